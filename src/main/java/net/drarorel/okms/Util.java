/*
 * Static helpers for the app. They cover hashing strings to hex (SHA-1, MD5), a byte-wise keyed
 * scramble encoded as Base64, dp-to-pixel scaling, and regex cleanup of HTML and #emoji# markers.
 * They also decode image files at reduced size and resolve a content URI to a file path. No helper
 * keeps state between calls; each pattern and digest is built per call.
 */
package net.drarorel.okms;

import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Base64;

import java.security.MessageDigest;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Util {
    /**
     * Used by delHtmlTag. Its alternatives include any <...> tag and a newline character.
     */
    private static final String REGEX_SPACE = "<[^>]*>|\n|&nbsp%#$;";
    /**
     * 定义空格回车换行符
     */
    private static final String REGEX_SPACE_NEW = "[|\";/\\:*$%#@^&\n\t ]";



    /**
     * Scrambles the UTF-8 bytes of strkey one at a time and returns the result as unwrapped
     * Base64, or "" on any exception. Each output byte is the input byte XORed with the low 8 bits
     * of key>>>8. The next key is then computed from the output byte, so every byte depends on all
     * earlier ones.
     */
    public static String SimpleCrypto(String strkey, int key) {
        String str = "";
        try {
            byte[] a = strkey.getBytes("utf-8");
            int[] b = new int[a.length];
            byte[] c = new byte[a.length];
            for (int i = 0; i < a.length; i++) {
                // Because >>> binds tighter than ^, the shifted key is XORed in. The byte cast
                // then &0xFF keeps b[i] in 0..255. With key 0, the first byte passes through
                // unchanged.
                b[i] = (byte) (a[i] ^ key >>> 8) & 0xFF;
                // Example: with key 0 and input 'A' (65), the next key is 65*52845+22719 =
                // 3457644. The second byte is therefore XORed with (3457644>>>8)&0xFF = 194.
                key = ((b[i] + key) & 0xFF) * 52845 + 22719;
                c[i] = (byte) b[i];
            }
            str = Base64.encodeToString(c, Base64.NO_WRAP);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
        return str;
    }

    /**
     * Hashes the bytes from getBytes() in the platform default charset. It returns 40 lowercase
     * hex characters, or "" if hashing throws.
     */
    public static String SHA1(String decript) {
        try {
            MessageDigest digest = java.security.MessageDigest.getInstance("SHA-1");
            digest.update(decript.getBytes());
            byte messageDigest[] = digest.digest();
            // Create Hex String
            StringBuffer hexString = new StringBuffer();
            // 字节数组转换为 十六进制 数
            for (int i = 0; i < messageDigest.length; i++) {
                String shaHex = Integer.toHexString(messageDigest[i] & 0xFF);
                // Pads single-digit bytes, for example 0x0a gives "0a", so each byte takes exactly
                // two characters.
                if (shaHex.length() < 2) {
                    hexString.append(0);
                }
                hexString.append(shaHex);
            }
            return hexString.toString();

        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Same charset rule as SHA1. Returns 32 lowercase hex characters through toHexString, or "" on
     * failure.
     */
    public static String MD5(String strObj) {
        try {
            // Create MD5 Hash
            MessageDigest digest = java.security.MessageDigest.getInstance("MD5");
            digest.update(strObj.getBytes());
            byte messageDigest[] = digest.digest();
            return new String(toHexString(messageDigest));

        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * A null array gives null, and an empty array gives "". Each byte becomes two lowercase
     * digits: -1 gives "ff" and 10 gives "0a".
     */
    public static String toHexString(byte[] bytes) {
        if (bytes == null) {
            return null;
        } else {
            StringBuilder stringBuilder = new StringBuilder(bytes.length * 2);
            for (int i = 0; i < bytes.length; i++) {
                String shaHex = Integer.toString(bytes[i] & 0xFF, 16);
                if (shaHex.length() == 1) {
                    shaHex = "0" + shaHex;
                }
                stringBuilder.append(shaHex);
            }
            return stringBuilder.toString();
        }
    }


    public static float dip2px(float f) {
        // Uses the system display density, not an app context. The added 0.5 is kept in the
        // returned float, so a caller casting to int gets round-to-nearest. For example, density
        // 2.0 and 10.3 dp give 21.1, which casts to 21.
        return Resources.getSystem().getDisplayMetrics().density * f + 0.5f;
    }


    public static String delHtmlTag(String htmlStr) {

        Pattern p;
        Matcher m;
        // 定义HTML标签及换行的正则表达式
        p = Pattern.compile(REGEX_SPACE, Pattern.CASE_INSENSITIVE);
        // The pattern is compiled on every call. Example: "<p>Hi</p>\n" becomes "Hi" after the
        // replacement and trim.
        m = p.matcher(htmlStr);
        htmlStr = m.replaceAll(""); // 过滤HTML标签及换行

        return htmlStr.trim(); // 返回文本字符串
    }
    /**
     * Matches # around one or more CJK ideographs in U+4E00..U+9FA5 or ASCII letters. "#smile#"
     * matches, while "#123#" and "##" do not.
     */
    private static final String REGEX_EXP = "#[\\u4e00-\\u9fa5a-zA-Z]+#";

    /**
     * 表情内容正则匹配
     * @param htmlStr
     * @return
     */
    public  static  String exToText(String htmlStr){
        Pattern p;
        Matcher m;
        // 定义表情的正则表达式
        p = Pattern.compile(REGEX_EXP, Pattern.CASE_INSENSITIVE);
        m = p.matcher(htmlStr);
        htmlStr = m.replaceAll("[表情]"); // 将表情替换为文字

        return htmlStr;
    }


    /**
     * Decodes twice. The bounds-only pass fills outWidth and outHeight without loading pixels,
     * then the real decode uses the computed inSampleSize. The result is null when the file can't
     * be decoded.
     */
    public static Bitmap decodeSampledBitmapFromResource(String filePath,
                                                         int reqWidth, int reqHeight) {

        // 第一次解析将inJustDecodeBounds设置为true，来获取图片大小
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, options);
        // 调用上面定义的方法计算inSampleSize值
        options.inSampleSize = calculateInSampleSize(options, reqWidth,
                reqHeight);

        // 使用获取到的inSampleSize值再次解析图片
        options.inJustDecodeBounds = false;
        Bitmap bitmap = BitmapFactory.decodeFile(filePath, options);

        return bitmap;
    }

    public static int calculateInSampleSize(BitmapFactory.Options options,
                                            int reqWidth, int reqHeight) {
        // 源图片的高度和宽度
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;
        // An image already within both limits keeps sample size 1.
        if (height > reqHeight || width > reqWidth) {
            // 计算出实际宽高和目标宽高的比率
            final int heightRatio = Math.round((float) height / (float) reqHeight);
            final int widthRatio = Math.round((float) width / (float) reqWidth);
            // 选择宽和高中最小的比率作为inSampleSize的值，这样可以保证最终图片的宽和高一定都会大于等于目标的宽和高。
            inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;
        }
        return inSampleSize;
    }

    public static String getRealPathFromURI(Context context, Uri contentUri) {
        Cursor cursor = context.getContentResolver().query(contentUri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
        if (cursor == null) {
            // A null cursor falls back to the URI's own path component.
            return contentUri.getPath();
        } else {
            // Expects at least one row. With an empty cursor, getString throws, and the cursor
            // is still closed.
            try {
                cursor.moveToFirst();
                int idx = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
                return cursor.getString(idx);
            } finally {
                cursor.close();
            }
        }

    }

    /**
     * 空判断，为null或空串的情况下返回空字串，否则返回原字串
     */
    public static String examineStringIsEmpty(String str) {
        return TextUtils.isEmpty(str) ? "" : str;
    }
}
