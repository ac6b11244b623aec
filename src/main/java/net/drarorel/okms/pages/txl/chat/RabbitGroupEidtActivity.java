/*
 * Lets the user edit a group's name, summary and picture. The name, summary, picture URL and group
 * id come in as intent extras. The title-bar action returns only the edited name and summary, with
 * result code 999, and then finishes. Picking a picture is a separate flow: tapping the photo
 * label opens the Matisse picker, and onActivityResult shows the chosen image, copies it into the
 * cache directory and uploads it at once as a multipart request to one of two endpoints, chosen by
 * the length of the group id. A successful upload posts an EventBus string and clears Glide's
 * caches.
 */
package net.drarorel.okms.pages.txl.chat;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.List;

import net.drarorel.okms.R;
import net.drarorel.okms.pages.api.RetrofitUtils;
import net.drarorel.okms.pages.api.ZWJapis;
import net.drarorel.okms.pages.base.BaseActivity;
import net.drarorel.okms.pages.base.TitleBar;
import net.drarorel.okms.pages.txl.chat.bean.EditGroupPhotoBean;
import net.drarorel.okms.retrofitdemon.BaseBean;
import net.drarorel.okms.util.CircleTransform;
import net.drarorel.okms.util.matisse.GifSizeFilter;
import net.drarorel.okms.util.matisse.Matisse;
import net.drarorel.okms.util.matisse.MimeType;
import net.drarorel.okms.util.matisse.engine.impl.GlideEngine;
import net.drarorel.okms.util.matisse.internal.entity.CaptureStrategy;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class RabbitGroupEidtActivity extends BaseActivity {

    private EditText nameEdit;
    private EditText summaryEdit;
    private ImageView header;
    private TextView tv_rabbit_group_Photo_info;

    /**
     * Request code that links the picker launched in initUserPhoto to the check in
     * onActivityResult; both places must use this same value.
     */
    private static final int REQUEST_CODE_CHOOSE_EditSelfGroupPhoto = 31;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rabbit_group_eidt);

        // initView must run first because it binds tv_rabbit_group_Photo_info, and initUserPhoto
        // attaches its click listener to that view.
        initView();
        initUserPhoto();
    }

    private void initUserPhoto() {

        tv_rabbit_group_Photo_info.setOnClickListener((View.OnClickListener) v -> {

            // Opens the picker for a single image (maxSelectable 1), with camera capture through
            // the given file provider authority; the picked path comes back to onActivityResult
            // under REQUEST_CODE_CHOOSE_EditSelfGroupPhoto.
            Matisse.from(RabbitGroupEidtActivity.this)
                    .choose(MimeType.ofImage(), false)
                    .countable(true)
                    .capture(true)
                    .captureStrategy(new CaptureStrategy(true, "net.drarorel.okcs.dev.fileprovider", "test"))
                    .maxSelectable(1)
                    .addFilter(new GifSizeFilter(320, 320, 5 * 1024 * 1024))
                    .gridExpectedSize(getResources().getDimensionPixelSize(R.dimen.grid_expected_size))
                    .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
                    .thumbnailScale(0.65f)
                    .imageEngine(new GlideEngine())
                    .setOnSelectedListener((uriList, pathList) -> {
                    })
                    .showSingleMediaType(true)
                    .originalEnable(true)
                    .maxOriginalSize(10)
                    .autoHideToolbarOnSingleTap(true)
                    .setOnCheckedListener(isChecked -> {
                    })
                    .forResult(REQUEST_CODE_CHOOSE_EditSelfGroupPhoto);
        });
    }

    private void initView() {

        baseHeader.setTitle("编辑群信息");

        nameEdit = findViewById(R.id.rabbit_group_info_edit_name);
        summaryEdit = findViewById(R.id.rabbit_group_info_edit_summary);
        header = findViewById(R.id.rabbit_group_info_edit_groupHeader);
        tv_rabbit_group_Photo_info = findViewById(R.id.rabbit_group_info_totalTV);

        // Prefills both fields from the caller's extras; a missing extra gives null, which setText
        // shows as empty text.
        nameEdit.setText(getIntent().getStringExtra("title"));
        summaryEdit.setText(getIntent().getStringExtra("summary"));

        // groupId is kept for upLoadPhoto, which sends it with the photo and uses its length to
        // pick the endpoint.
        groupId=getIntent().getStringExtra("groupId");
Log.e("getGroupId",groupId);

        // The header extra arrives URL-encoded and is decoded before loading; with
        // DiskCacheStrategy.NONE the picture is not served from Glide's disk cache.
        Glide.with(RabbitGroupEidtActivity.this)
                .load(URLDecoder.decode(getIntent().getStringExtra("header")))
                .transform(new CircleTransform(RabbitGroupEidtActivity.this))
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .into(header);

        // Only the name and summary are returned here; the picture was already uploaded when it
        // was picked, so finishing does not wait on that upload.
        baseHeader.addAction(new TitleBar.TextAction("完成") {
            @Override
            public void performAction(View view) {
                Intent mIntent = new Intent();//将新群名和新群简介传回
                mIntent.putExtra("title", nameEdit.getText().toString());
                mIntent.putExtra("summary", summaryEdit.getText().toString());
                // The caller must check for result code 999, not RESULT_OK, to read the edited
                // title and summary.
                RabbitGroupEidtActivity.this.setResult(999, mIntent);
                finish();
            }
        });

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Ignores results from other requests, cancelled picks and a null intent.
        if (requestCode == REQUEST_CODE_CHOOSE_EditSelfGroupPhoto && resultCode == RESULT_OK && data != null) {
            List<String> uriPaths = Matisse.obtainPathResult(data);
            if (uriPaths.size() > 0) {

                // Shows the picked file as a circle right away, before the upload result is known.
                Glide.with(RabbitGroupEidtActivity.this)
                        .load(uriPaths.get(0))
                        .transform(new CircleTransform(RabbitGroupEidtActivity.this))
                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                        .into(header);

                String path = uriPaths.get(0);
                upLoadPhoto(path);
            }
        }
    }

    private String groupId;
    /**
     * Copies the picked file, wraps the copy as a multipart part named file with a fixed file
     * name, adds groupid as a plain-text part and posts them asynchronously; Retrofit on Android
     * delivers these callbacks on the main thread, which is why they can show toasts directly.
     */
    private void upLoadPhoto(String path) {
        String compressImg = compressImg(path);
        // A null path means copying into the cache failed, so nothing is sent.
        if (compressImg == null) {
            Toast.makeText(RabbitGroupEidtActivity.this, "上传失败请稍后再试", Toast.LENGTH_SHORT).show();
            return;
        }

        File file = new File(compressImg);
        RequestBody requestFile =
                RequestBody.create(MediaType.parse("multipart/form-data"), file);

// MultipartBody.Part is used to send also the actual file name
        MultipartBody.Part body =
                MultipartBody.Part.createFormData("file", "file.jpeg", requestFile);


        HashMap<String, RequestBody> tokenMap = new HashMap<>();

        tokenMap.put("groupid", toRequestBody(groupId));
        // Ids of 30 characters or fewer go to the self-group endpoint, which replies with a
        // BaseBean; longer ids, e.g. a 32-character id, go to the group-logo endpoint, which
        // replies with an EditGroupPhotoBean. Both requests send the same map and file part.
        if(groupId.length()<=30){

            RetrofitUtils.getInstance().createClass(ZWJapis.class)
                    .postEditSelfGroupPhotoData(tokenMap, body).enqueue(new Callback<BaseBean>() {
                @Override
                public void onResponse(Call<BaseBean> call, Response<BaseBean> response) {
                    BaseBean data = response.body();
                    // A null body, which Retrofit gives for a non-2xx response, ends the callback
                    // without any toast.
                    if (data == null) return;

                    if (!data.isSuccess()) {
                        Toast.makeText(RabbitGroupEidtActivity.this, "上传失败请稍后再试", Toast.LENGTH_SHORT).show();
                    } else {

                        // getContent is cast to String for logging, so content of any other type
                        // would throw ClassCastException here.
                        Log.e("headUrl", (String) data.getContent());
                        Toast.makeText(RabbitGroupEidtActivity.this, "修改头像成功", Toast.LENGTH_SHORT).show();
                        // Subscribers listening for the string updateGroupPhoto can reload their
                        // copy of the picture.
                        EventBus.getDefault().post("updateGroupPhoto");
                        // Glide requires clearDiskCache to run off the main thread and clearMemory
                        // to run on it, hence the worker thread that then posts back to the UI
                        // thread.
                        new Thread(() -> {
                            Glide.get(RabbitGroupEidtActivity.this).clearDiskCache();
                            RabbitGroupEidtActivity.this.runOnUiThread(() -> {
                                Glide.get(getApplicationContext()).clearMemory();
                            });
                        }).start();

                    }

                }

                @Override
                public void onFailure(Call<BaseBean> call, Throwable t) {
                    Toast.makeText(RabbitGroupEidtActivity.this, "上传失败请稍后再试", Toast.LENGTH_SHORT).show();
                }

            });
        }else {

            RetrofitUtils.getInstance().createClass(ZWJapis.class)
                    .postEditGroupLogoData(tokenMap, body).enqueue(new Callback<EditGroupPhotoBean>() {
                @Override
                public void onResponse(Call<EditGroupPhotoBean> call, Response<EditGroupPhotoBean> response) {
                    EditGroupPhotoBean data = response.body();
                    if (data == null) return;

                    // This endpoint reports success through isData rather than isSuccess.
                    if (data.isData()) {

                        Toast.makeText(RabbitGroupEidtActivity.this, "修改头像成功", Toast.LENGTH_SHORT).show();
                        EventBus.getDefault().post("updateGroupPhoto");
                        new Thread(() -> {
                            Glide.get(RabbitGroupEidtActivity.this).clearDiskCache();
                            RabbitGroupEidtActivity.this.runOnUiThread(() -> {
                                Glide.get(getApplicationContext()).clearMemory();
                            });
                        }).start();

                    }else{
                        Toast.makeText(RabbitGroupEidtActivity.this, "上传失败请稍后再试", Toast.LENGTH_SHORT).show();
                    }

                }

                @Override
                public void onFailure(Call<EditGroupPhotoBean> call, Throwable t) {
                    Toast.makeText(RabbitGroupEidtActivity.this, "上传失败请稍后再试", Toast.LENGTH_SHORT).show();
                }

            });
        }
    }

    /**
     * 将所选图片复制到缓存目录
     * @param path
     * @return
     */
    private  String compressImg(String path) {

        // No compression happens here: the picked file is copied byte for byte into one fixed
        // cache file, output_image.jpg, so each pick overwrites the previous copy.
        File oldFile =new File(path);
        File file = new File( getCacheDir(),"output_image.jpg");

        try {
            if(file.exists()){//初期会为空，所以要做个判断
                file.delete();
            }

            file.createNewFile();

            // append is false, so the copy overwrites the file; a false return, or a
            // FileNotFoundException from opening the source (caught below), both give null.
            if (!writeFileFromIS(file,new FileInputStream(oldFile),false)) {
                return null;
            }



        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        // upLoadPhoto wraps this absolute path as the file to upload.
        return file.getAbsolutePath();


    }

    /**
     * use io Stream to write file.
     *
     * @param file        file.
     * @param is          input stream.
     * @param append      True to append, false to overwrite.
     * @return {@code true}: success<br>{@code false}: fail
     */
    public static boolean writeFileFromIS(final File file,
                                          final InputStream is,
                                          final boolean append) {
        OutputStream os = null;
        try {
            os = new BufferedOutputStream(new FileOutputStream(file, append));
            byte data[] = new byte[8192];
            int len;
            // Copies in chunks of up to 8192 bytes until read returns -1 at end of stream; a
            // 20000-byte file, for example, takes reads of 8192, 8192 and 3616 bytes.
            while ((len = is.read(data, 0, 8192)) != -1) {
                os.write(data, 0, len);
            }
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            // Both streams are closed whether the copy succeeded or failed, and the input is
            // closed even if opening the output threw; errors on close are only printed and do not
            // change the returned result.
            try {
                is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            try {
                if (os != null) {
                    os.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Wraps a string as a text/plain part so Retrofit sends it as a form field next to the file.
     */
    private RequestBody toRequestBody(String value) {
        return RequestBody.create(MediaType.parse("text/plain"), value);
    }

}
