/*
 * Hosts a camera capture fragment and an album picker, and both feed the same analyze callback.
 * Camera scans report through the fragment. Album images go through onActivityResult, where
 * getPath turns the picked URI into a path for CodeUtils.analyzeBitmap. Either way,
 * finishWithResult packs the outcome into extras and closes the screen. The activity result code
 * is RESULT_OK for success and failure alike, so callers must read the result type from the
 * extras.
 */
package net.drarorel.okms.pages.base;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;

import com.uuzuche.lib_zxing.activity.CaptureFragment;
import com.uuzuche.lib_zxing.activity.CodeUtils;

import net.drarorel.okms.R;

/**
 * 扫一扫：相机扫描二维码，或从相册选择图片识别；结果以 result_type（1 成功，2 失败）和 result_string 返回
 */
public class QRcodeScanActivity extends BaseActivity {
    private static final int REQUEST_IMAGE = 1;

    /**
     * Shared by the camera fragment and album decoding so that both paths end in finishWithResult.
     */
    private final CodeUtils.AnalyzeCallback analyzeCallback = new CodeUtils.AnalyzeCallback() {
        @Override
        public void onAnalyzeSuccess(Bitmap bitmap, String result) {
            finishWithResult(CodeUtils.RESULT_SUCCESS, result);
        }

        @Override
        public void onAnalyzeFailed() {
            // A failed decode returns an empty string, not null, as the result text.
            finishWithResult(CodeUtils.RESULT_FAILED, "");
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qrcode_scan);
        baseHeader.setTitle("扫一扫");
        baseHeader.addAction(new TitleBar.TextAction("相册") {
            @Override
            public void performAction(View view) {
                Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                intent.setType("image/*");
                startActivityForResult(intent, REQUEST_IMAGE);
            }
        });
        CaptureFragment captureFragment = new CaptureFragment();
        captureFragment.setAnalyzeCallback(analyzeCallback);
        getSupportFragmentManager().beginTransaction().replace(R.id.fl_qrcode_scan_container, captureFragment).commit();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker or a reply without a URI leaves the scanner open and reports nothing.
        if (requestCode == REQUEST_IMAGE && resultCode == RESULT_OK && data != null && data.getData() != null) {
            CodeUtils.analyzeBitmap(getPath(data.getData()), analyzeCallback);
        }
    }

    private String getPath(Uri uri) {
        // File URIs already carry the path. Other URIs are queried for the MediaStore DATA column.
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        String[] projection = {MediaStore.Images.Media.DATA};
        try (Cursor cursor = getContentResolver().query(uri, projection, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached when the query returns no row, returns null or throws; it falls back to the
        // URI's own path component.
        return uri.getPath();
    }

    private void finishWithResult(int type, String result) {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putInt(CodeUtils.RESULT_TYPE, type);
        bundle.putString(CodeUtils.RESULT_STRING, result);
        intent.putExtras(bundle);
        // RESULT_OK is set even for a failed decode, because the outcome lives in the result type
        // extra.
        setResult(RESULT_OK, intent);
        finish();
    }
}
