package net.drarorel.okms.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaScannerConnection;
import android.os.Environment;

import com.study.fileselectlibrary.db.PictureSaveDaoManage;
import com.study.fileselectlibrary.db.PictureSaveInfo;

import net.drarorel.okms.OKMSApp;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

import okhttp3.Response;

/**
 * Keeps the pictures received in chats: saves them to the gallery folder and records them.
 * Both calls do network or disk work and run off the main thread.
 */
public class SaveImgToGalleryUtils {
    private static final String FOLDER = "okms";

    /**
     * Downloads the picture (with the user's token) and saves it as "<filecode>.jpg" in the
     * pictures folder, where the gallery finds it; returns the picture or null on failure.
     */
    public static Bitmap getBitMBitmap(String url, String filecode, Context context) {
        Bitmap bitmap = null;
        Response response = null;
        try {
            response = OKMSApp.getInstance().getOkHttp().newCall(OKMSApp.getInstance().getRequest(url)).execute();
            if (!response.isSuccessful() || response.body() == null) {
                return null;
            }
            InputStream in = response.body().byteStream();
            bitmap = BitmapFactory.decodeStream(in);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (response != null) {
                response.close();
            }
        }
        if (bitmap != null) {
            saveToGallery(context, bitmap, filecode + ".jpg");
            if (!getPictureFile(context, filecode + ".jpg").exists()) {
                return null;
            }
        }
        return bitmap;
    }

    /**
     * Records that the picture with this file code was saved, under the given index.
     */
    public static void saveImgToDb(int index, String filecode, String url, Context context) {
        PictureSaveDaoManage.getInstance(context).insert(new PictureSaveInfo(index, filecode, url));
    }

    private static File getPictureFile(Context context, String name) {
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), FOLDER);
        if (!dir.exists() && !dir.mkdirs()) {
            // No access to the shared folder: keep the picture in the app's own pictures folder.
            dir = new File(context.getExternalFilesDir(Environment.DIRECTORY_PICTURES), FOLDER);
            if (!dir.exists()) {
                dir.mkdirs();
            }
        }
        return new File(dir, name);
    }

    private static void saveToGallery(Context context, Bitmap bitmap, String name) {
        File file = getPictureFile(context, name);
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();
        } catch (Exception e) {
            e.printStackTrace();
            file.delete();
            return;
        } finally {
            try {
                if (out != null) out.close();
            } catch (Exception ignored) {
            }
        }
        MediaScannerConnection.scanFile(context, new String[]{file.getAbsolutePath()}, new String[]{"image/jpeg"}, null);
    }
}
