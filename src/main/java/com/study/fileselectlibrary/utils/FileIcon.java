/*
 * Maps a file name's extension to a drawable id, falling back to the generic icon for null names
 * or unknown extensions.
 */
package com.study.fileselectlibrary.utils;

import com.study.fileselectlibrary.R;

import java.util.Locale;

/**
 * 按文件扩展名选择列表图标
 */
public class FileIcon {
    public static int selectFileIcon(String fileName) {
        if (fileName == null) {
            return R.drawable.type_other;
        }
        // Lowercased with a fixed locale, so "REPORT.PDF" matches "pdf" whatever the device
        // language.
        String name = fileName.toLowerCase(Locale.ROOT);
        int dot = name.lastIndexOf('.');
        // Only text after the last dot counts: "a.tar.gz" gives "gz" and the default icon, and a
        // name without a dot or ending in a dot gives an empty extension, also the default.
        String ext = dot >= 0 ? name.substring(dot + 1) : "";
        switch (ext) {
            case "txt":
                return R.drawable.okms_txt;
            case "doc":
            case "docx":
            case "wps":
                return R.drawable.okms_word;
            case "ppt":
            case "pptx":
                return R.drawable.okms_ppt;
            case "xls":
            case "xlsx":
                return R.drawable.okms_xls;
            case "pdf":
                return R.drawable.okms_pdf;
            case "caj":
                return R.drawable.okms_caj;
            case "gif":
            case "jpg":
            case "jpeg":
            case "png":
                // All four image types share one icon, as do mp3 and mp4 below.
                return R.drawable.okms_gif;
            case "mp3":
            case "mp4":
                return R.drawable.okms_mp4;
            case "zip":
            case "rar":
                return R.drawable.okms_zip;
            default:
                return R.drawable.type_other;
        }
    }
}
