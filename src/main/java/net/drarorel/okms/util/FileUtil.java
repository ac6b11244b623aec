/*
 * Helpers for local files and for picked content Uris. getPath turns a Uri into a readable path by
 * trying, in order: the plain file path, then the path known to the external storage, downloads or
 * media document providers, then the _data column of a plain content Uri, and last a copy of the
 * content in the app's cache directory. getDataColumn and copyToCache serve only that chain.
 * getFileSize and getFileName work directly on File objects and paths.
 */
package net.drarorel.okms.util;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;

public class FileUtil {

    /**
     * The last part of a path ("a/b/c.txt" gives "c.txt"); "" for null or a path ending in "/".
     */
    public static String getFileName(String path) {
        if (path == null) {
            return "";
        }
        int index = path.lastIndexOf('/');
        // Without any '/' the whole string is the name.
        return index < 0 ? path : path.substring(index + 1);
    }

    /**
     * Size in bytes of a file, or the total of the files in a directory.
     */
    public static long getFileSize(File file) throws Exception {
        if (file == null || !file.exists()) {
            // A missing file throws instead of counting as zero, and inside a directory that error
            // stops the whole total.
            throw new java.io.FileNotFoundException(String.valueOf(file));
        }
        if (file.isDirectory()) {
            long size = 0;
            File[] children = file.listFiles();
            // listFiles gives null when the directory can't be read; such a directory counts as 0
            // bytes.
            if (children != null) {
                for (File child : children) {
                    size += getFileSize(child);
                }
            }
            return size;
        }
        FileInputStream in = new FileInputStream(file);
        try {
            // The channel's size is the file's length in bytes, found without reading the content.
            return in.getChannel().size();
        } finally {
            in.close();
        }
    }

    /**
     * A file system path for a picked Uri: file Uris give their path, media and document Uris the
     * path the provider records; where there is none the content is copied into the app's cache.
     */
    public static String getPath(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        if (ContentResolver.SCHEME_FILE.equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }
        if (DocumentsContract.isDocumentUri(context, uri)) {
            String authority = uri.getAuthority();
            String docId = DocumentsContract.getDocumentId(uri);
            if ("com.android.externalstorage.documents".equals(authority)) {
                String[] split = docId.split(":");
                // Only the primary volume is resolved: an id such as "primary:Download/a.pdf"
                // becomes the external storage root plus "/Download/a.pdf". Ids of other volumes
                // fall through to the cache copy.
                if ("primary".equalsIgnoreCase(split[0]) && split.length > 1) {
                    return Environment.getExternalStorageDirectory() + "/" + split[1];
                }
            } else if ("com.android.providers.downloads.documents".equals(authority)) {
                if (docId.startsWith("raw:")) {
                    // A "raw:" id already holds an absolute path after its 4-character prefix.
                    return docId.substring(4);
                }
                try {
                    Uri contentUri = ContentUris.withAppendedId(
                            Uri.parse("content://downloads/public_downloads"), Long.parseLong(docId));
                    String path = getDataColumn(context, contentUri, null, null);
                    if (path != null) {
                        return path;
                    }
                } catch (NumberFormatException ignored) {
                }
            } else if ("com.android.providers.media.documents".equals(authority)) {
                String[] split = docId.split(":");
                Uri contentUri = null;
                if ("image".equals(split[0])) {
                    contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                } else if ("video".equals(split[0])) {
                    contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                } else if ("audio".equals(split[0])) {
                    contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                }
                if (contentUri != null && split.length > 1) {
                    // The part after the colon is the row id within the chosen media table,
                    // matched through the _id selection.
                    String path = getDataColumn(context, contentUri, "_id=?", new String[]{split[1]});
                    if (path != null) {
                        return path;
                    }
                }
            }
        } else if (ContentResolver.SCHEME_CONTENT.equalsIgnoreCase(uri.getScheme())) {
            String path = getDataColumn(context, uri, null, null);
            if (path != null) {
                return path;
            }
        }
        // Reached whenever no earlier branch returned a path, including document Uris from any
        // other provider.
        return copyToCache(context, uri);
    }

    private static String getDataColumn(Context context, Uri uri, String selection, String[] selectionArgs) {
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA},
                    selection, selectionArgs, null);
            // Only the first row is read; an empty result, a missing _data column or a query error
            // gives null.
            if (cursor != null && cursor.moveToFirst()) {
                int index = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
                if (index >= 0) {
                    return cursor.getString(index);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    private static String copyToCache(Context context, Uri uri) {
        InputStream in = null;
        FileOutputStream out = null;
        try {
            in = context.getContentResolver().openInputStream(uri);
            if (in == null) {
                return null;
            }
            String name = getFileName(uri.getPath());
            // The cache file is named after the last segment of the Uri's path, or after the
            // current time in milliseconds when that segment is empty. An existing cache file with
            // that name is overwritten.
            File file = new File(context.getCacheDir(), name.length() > 0 ? name : String.valueOf(System.currentTimeMillis()));
            out = new FileOutputStream(file);
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            return file.getAbsolutePath();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            try {
                if (in != null) in.close();
                if (out != null) out.close();
            } catch (Exception ignored) {
            }
        }
    }
}
