/*
 * Builds Retrofit service interfaces against the current server address with one shared OkHttp
 * client. createClass recomputes the address on each call and rebuilds the Retrofit instance only
 * when the address changed, so a new user or server takes effect on the next interface created.
 * Each request passes through an interceptor that adds the current user's token, read when the
 * request is sent rather than when the client is built. Callbacks run on the main thread, and
 * responseCheck turns an HTTP error into a failed BaseBean.
 */
package net.drarorel.okms.pages.api;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.io.IOException;
import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;

import net.drarorel.okms.OKMSApp;
import net.drarorel.okms.R;
import net.drarorel.okms.retrofitdemon.BaseBean;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Retrofit 封装：以当前用户的 serverIP 为 baseUrl 创建各接口类，请求头带上 accesstoken。
 */
public class RetrofitUtils {
    /**
     * Volatile so the double-checked getInstance publishes a fully built object.
     */
    private static volatile RetrofitUtils instance;
    /** 回调在主线程执行，LiveData.setValue 与界面更新都要求主线程 */
    private static final Executor MAIN_THREAD = new Executor() {
        // Handler on the main looper; each callback is posted to its queue.
        private final Handler handler = new Handler(Looper.getMainLooper());

        @Override
        public void execute(Runnable command) {
            handler.post(command);
        }
    };
    private Retrofit retrofit;
    /**
     * The address retrofit was last built for, compared on each createClass call.
     */
    private String baseUrl;
    /**
     * Built once and reused by every rebuilt Retrofit instance, so timeouts and the interceptor
     * stay the same when the address changes.
     */
    private OkHttpClient client;

    private RetrofitUtils() {
    }

    public static RetrofitUtils getInstance() {
        if (instance == null) {
            synchronized (RetrofitUtils.class) {
                if (instance == null) {
                    instance = new RetrofitUtils();
                }
            }
        }
        return instance;
    }

    /**
     * 服务器地址：登录后为用户的 serverIP，未登录时为 res/values 中配置的 server_address
     */
    public static String serverAddress() {
        OKMSApp app = OKMSApp.getInstance();
        // A missing user or empty serverIP falls back to the resource value.
        String server = app.user == null ? null : app.user.serverIP;
        if (TextUtils.isEmpty(server)) {
            server = app.getString(R.string.server_address);
        }
        return server;
    }

    public <T> T createClass(Class<T> clazz) {
        String url = serverAddress();
        // Retrofit requires a base URL ending in '/'; normalising here also makes the same address
        // with and without the slash compare equal, so it causes no rebuild.
        if (!url.endsWith("/")) {
            url = url + "/";
        }
        synchronized (this) {
            // Rebuilds only on first use or an address change; interfaces created earlier keep
            // their old address.
            if (retrofit == null || !url.equals(baseUrl)) {
                baseUrl = url;
                retrofit = new Retrofit.Builder()
                        .baseUrl(url)
                        .client(getClient())
                        .callbackExecutor(MAIN_THREAD)
                        .addConverterFactory(GsonConverterFactory.create())
                        .build();
            }
            return retrofit.create(clazz);
        }
    }

    /**
     * Called only inside createClass's lock, so only one client is created.
     */
    private OkHttpClient getClient() {
        if (client == null) {
            client = new OkHttpClient.Builder()
                    .connectTimeout(30, TimeUnit.SECONDS)
                    .readTimeout(30, TimeUnit.SECONDS)
                    .writeTimeout(30, TimeUnit.SECONDS)
                    .addInterceptor(new Interceptor() {
                        @Override
                        public okhttp3.Response intercept(Chain chain) throws IOException {
                            return chain.proceed(prepare(chain.request()));
                        }
                    })
                    .build();
        }
        return client;
    }

    /**
     * 加上 accesstoken 头
     */
    private Request prepare(Request request) {
        Request.Builder builder = request.newBuilder();
        OKMSApp app = OKMSApp.getInstance();
        String token = app.user == null ? null : app.user.getToken();
        // A header the call already set is kept, and with no token the request goes out unchanged.
        if (!TextUtils.isEmpty(token) && request.header("accesstoken") == null) {
            builder.header("accesstoken", token);
        }
        return builder.build();
    }

    /**
     * HTTP 成功时返回响应体（可能为 null），否则返回 Success=false、Message 为错误信息的结果
     */
    @SuppressWarnings("unchecked")
    public static <T extends BaseBean> T responseCheck(Response<T> response) {
        // A null response gives null, not a failed bean.
        if (response == null) {
            return null;
        }
        if (response.isSuccessful()) {
            // Only the HTTP status is checked; the body may be null or carry Success=false from
            // the server.
            return response.body();
        }
        // The unchecked cast hands callers a plain BaseBean typed as T, so only BaseBean getters
        // are meaningful on it; e.g. a 404 gives Success=false and a message containing 404.
        BaseBean bean = new BaseBean();
        bean.setSuccess(false);
        bean.setMessage("请求失败(" + response.code() + ")");
        return (T) bean;
    }
}
