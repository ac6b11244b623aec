/*
 * Shows a preview of a local image and, when the user confirms, uploads the file and passes the
 * server's reply to a screen for choosing recipients. The confirm listener builds an ImMsgModel
 * that holds the local path, disables the button, and starts ShareTask with the activity, the
 * dialog and the model. ShareTask posts the file as multipart form data in the background, and on
 * success it replaces the model's msg with the server's Content. In onPostExecute it either
 * restores the button and shows a failure toast, or starts SelectSendObjectActivity with the model
 * list and dismisses the dialog.
 */
package net.drarorel.okms.widgets;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;

import net.drarorel.okms.OKMSApp;
import net.drarorel.okms.R;
import net.drarorel.okms.Util;
import net.drarorel.okms.pages.txl.chat.RabbitChatActivity;
import net.drarorel.okms.pages.txl.chat.SelectSendObjectActivity;
import net.drarorel.okms.pages.txl.chat.bean.ImMsgModel;
import net.drarorel.okms.util.AppUtil;
import net.drarorel.okms.util.TimeUtil;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;

public class PhotoShareDialog extends Dialog {
    private ImageView imageView;
    private Button btnCancel;
    private Button btnConfirm;
    private Activity mActivity;
    private String path;
    /**
     * This points at the dialog itself, so the anonymous click listener can hand the dialog to
     * ShareTask.
     */
    private PhotoShareDialog mDialog = PhotoShareDialog.this;

    public PhotoShareDialog(Activity aty, String src) {
        super(aty, R.style.ShareDialog);
        this.mActivity = aty;
        this.path = src;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.dialog_photo_share);
        imageView = (ImageView) findViewById(R.id.text_photo_share_image);
        btnCancel = (Button) findViewById(R.id.btn_photo_share_cancel);
        btnConfirm = (Button) findViewById(R.id.btn_photo_share_confirm);
        // The preview is decoded from the file at path through Util, passing 160 and 200.
        Bitmap mBitmap = Util.decodeSampledBitmapFromResource(path, 160, 200);
        imageView.setImageBitmap(mBitmap);

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ImMsgModel selectModel = new ImMsgModel();
                selectModel.fromuid = OKMSApp.getInstance().user.getUserId();
                selectModel.fromrealname = OKMSApp.getInstance().user.getRealName();
                long time = System.currentTimeMillis();
                // The current time in milliseconds becomes both ids, so 1234567890123 gives the
                // string "1234567890123" for id1 and id0.
                selectModel.id1 = "" + time;//本地id
                selectModel.id0 = selectModel.id1;//设置其一样
                // msgtime is formatted from whole seconds, so the milliseconds are dropped.
                // showTime is then parsed back from that string with the same pattern.
                selectModel.msgtime = TimeUtil.TimeStamp2Date(time / 1000L, "yyyy/MM/dd HH:mm:ss");
                selectModel.showTime = TimeUtil.getStringToDate(selectModel.msgtime, "yyyy/MM/dd HH:mm:ss");
                selectModel.success = 0;
                selectModel.msgtype = 1; //图片
                // msg and filename both start as the local path. The upload reads the file from
                // msg and later overwrites msg with the server's Content.
                selectModel.msg = path;
                selectModel.filename = path;

                btnConfirm.setText("图片上传中...");
                // The button stays disabled while the upload runs, which stops a second tap from
                // starting another upload. reSetView enables it again only after a failure.
                btnConfirm.setEnabled(false);
                new ShareTask(mActivity, mDialog, selectModel).execute();
            }
        });
    }

    private void reSetView() {
        btnConfirm.setText("分享");
        btnConfirm.setEnabled(true);
    }

    /**
     * The class is static and holds only weak references, so a running upload does not keep the
     * activity or the dialog alive. Either one may be gone by onPostExecute, which checks each for
     * null.
     */
    static class ShareTask extends AsyncTask<Void, Integer, Integer> {

        private ImMsgModel model;
        private WeakReference<Activity> weakAty;
        private WeakReference<PhotoShareDialog> weakDialog;
        /**
         * This list holds the one model added after a successful upload, and it is passed as
         * "models" to the next screen.
         */
        protected ArrayList<ImMsgModel> selectModels = new ArrayList<>();

        public ShareTask(Activity aty, PhotoShareDialog dialog, ImMsgModel m) {

            this.weakAty = new WeakReference<>(aty);
            this.weakDialog = new WeakReference<>(dialog);
            this.model = m;
        }

        @Override
        protected Integer doInBackground(Void... integers) {
            String responseStr = "";
            String webServiceUrl = OKMSApp.getInstance().user.serverIP;
            String post_tzpict_url = webServiceUrl + "/imwebapi/api/MainApi/UploadFileForShare";

            // The type taken from the filename serves twice: as the upload's file extension and as
            // the string given to MediaType.parse.
            String fileType1 = RabbitChatActivity.selectFileType(model.filename);//文件类型
            String suffix = "." + fileType1;

            MultipartBody.Builder reqBuilder = new MultipartBody.Builder().setType(MultipartBody.FORM);
            // The part's file name is the current Unix time in seconds plus the suffix, so
            // 1234567890 with type "jpg" gives "1234567890.jpg".
            reqBuilder.addFormDataPart("file", (int) (System.currentTimeMillis() / 1000) + suffix, RequestBody.create(MediaType.parse(fileType1), new File(model.msg)));

            try {
                // 创建RequestBody.
                RequestBody formBody = reqBuilder.build();
                String oAuthAccessToken = AppUtil.getOAuthAccessToken();
                //添加Header
                Request request = new Request.Builder()
                        .header("accesstoken",oAuthAccessToken)
                        .url(post_tzpict_url).post(formBody).build();

                OkHttpClient mOkHttpClient = new OkHttpClient();
                Response response = mOkHttpClient.newCall(request).execute();

                // The task returns 0 only when the HTTP call succeeds and the JSON has Success
                // true. A failed status, Success false or any exception all end in -1.
                if (response.isSuccessful()) {
                    try {
                        responseStr = response.body().string();

                        JSONObject json = new JSONObject(responseStr);
                        boolean success = json.optBoolean("Success");
                        if (success) {
                            String message = json.optString("Content");
                            model.msg = message;
                            selectModels.add(model);
                            return 0;
                        }
                    } catch (Exception e) { e.printStackTrace();
                        return -1;}
                }
                // This line is reached only when no model was accepted, because the success path
                // returns before it.
                response.close();
            } catch (Exception e) { e.printStackTrace();
                return -1;}

            return -1;
        }

        @Override
        protected void onPostExecute(Integer i) {
            super.onPostExecute(i);
            Activity aty = weakAty.get();
            PhotoShareDialog dialog = weakDialog.get();
            switch (i) {
                case -1:
                    if (dialog != null)
                        dialog.reSetView();
                    OKMSApp.getInstance().toast("图片发送失败");
                    break;
                case 0:
                    // When the activity is gone, nothing is started, and the dialog stays open
                    // with its button still disabled.
                    if (aty == null)
                        break;
                    Intent intent = new Intent(aty, SelectSendObjectActivity.class);
                    Bundle bundle = new Bundle();
                    if (selectModels != null)
                        bundle.putParcelableArrayList("models", selectModels);
                    intent.putExtras(bundle);
                    aty.startActivity(intent);
                    if (dialog != null)
                        dialog.dismiss();
                    break;
            }
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
        }
    }
}
