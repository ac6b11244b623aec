/*
 * Binds a list of FileItem entries to a ListView and inflates one of two row layouts, depending on
 * whether each entry is a file or a directory. getItemViewType sorts entries by isFile, and
 * getViewTypeCount tells the ListView there are two layouts, so it hands back recycled rows of the
 * right kind. getView then fills the row. For file rows, the icon is chosen by the rule set
 * through setAdapterType, and getUriByName maps known extensions to bundled drawables. The adapter
 * reads the caller's list directly on every call, not a copy.
 */
package com.study.fileselectlibrary.adapter;

import android.content.Context;
import android.net.Uri;
import android.text.format.DateFormat;
import android.text.format.Formatter;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.study.fileselectlibrary.R;
import com.study.fileselectlibrary.bean.FileItem;
import com.study.fileselectlibrary.emnu.Type;

import java.io.File;
import java.util.List;

public class LvAdapter extends BaseAdapter {
    private final List<FileItem> list;
    private final Context context;
    /**
     * Starts as DEFAULT. getView reads it each time it binds a file row, so only rows bound after
     * a change use the new icon rule.
     */
    private Type adapterType = Type.DEFAULT;

    public LvAdapter(Context context, List<FileItem> list) {
        this.context = context;
        this.list = list;
    }

    public void setAdapterType(Type type) {
        adapterType = type;
    }


    @Override
    public int getCount() {
        // A null list counts as zero rows.
        return list != null ? list.size() : 0;
    }

    @Override
    public FileItem getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    //2.知道类型有多少个
    @Override
    public int getViewTypeCount() {
        // BaseAdapter's default is 1, so this returns 2, which covers the values 0 and 1 from
        // getItemViewType. Every type returned there must stay below this count.
        return super.getViewTypeCount() + 1;//再多一种
    }

    //1.告诉Listview我们界面有几种
    @Override
    public int getItemViewType(int position) {
        // Directories map to 0 and files to 1. getView uses the same numbers to pick the layout
        // and the binding branch.
        FileItem item = list.get(position);
        if (item.isFile()) {
            //文件
            return 1;
        }
        //文件夹
        return 0;

    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // The ListView only passes back a convertView of this same view type, so a non-null one
        // already has the matching layout and is reused without inflating.
        int type = getItemViewType(position);//复用的真实样式是传递进来的
        
        if (convertView == null) {
            switch (type) {
                case 0:
                    //文件夹
                    convertView = View.inflate(context, R.layout.list_directory_item, null);
                    break;
                case 1:
                    //文件
                    convertView = View.inflate(context, R.layout.list_file_item, null);
                    break;
            }
        }
        // Directory rows only get the name that is set after the switch. File rows also get an
        // icon, size, time and checkbox.
        FileItem fileItem = list.get(position);

        //赋值

        String fileName = fileItem.getName();

        switch (type) {
            case 0:
                //文件夹


                break;
            case 1:
                //文件

                SimpleDraweeView iv = convertView.findViewById(R.id.iv);

                // OTHER shows a zip drawable for names ending in ".zip", an extension icon for
                // other dotted names, and otherwise loads the file from its path. AUDIO always
                // shows one bundled drawable. DOCUMENT and DEFAULT use the extension icon when the
                // name has a dot, and the file path otherwise.
                switch (adapterType) {
                    case OTHER:
                        if (fileName.endsWith(".zip")) {
                            iv.setImageURI(Uri.parse("res:///" + R.drawable.okms_zip));
                        } else if (fileName.contains(".")) {
                            iv.setImageURI(getUriByName(fileName));
                        } else {
                            iv.setImageURI(Uri.fromFile(new File(fileItem.getPath())));
                        }
                        break;
                    case AUDIO:

                        iv.setImageURI(Uri.parse("res:///" + R.drawable.okms_mp4));
                        break;
                    case DOCUMENT:
                        if (fileName.contains(".")) {
                            iv.setImageURI(getUriByName(fileName));//针对特地格式进行加载
                        }else {
                            iv.setImageURI(Uri.fromFile(new File(fileItem.getPath())));
                        }


                        break;
                    case DEFAULT:
                        Log.e("fileName", fileName);
                        if (fileName.contains(".")) {
                            iv.setImageURI(getUriByName(fileName));//针对特地格式进行加载
                        }else {
                            iv.setImageURI(Uri.fromFile(new File(fileItem.getPath())));
                        }
                        break;
                    default:
                        iv.setImageURI(Uri.fromFile(new File(fileItem.getPath())));
                    break;
                }

                //文件大小
                TextView tv_size = convertView.findViewById(R.id.tv_size);
                long fileSize = fileItem.getFileSize();
                // Formatter.formatFileSize turns the byte count into text with a unit suffix
                // chosen by the platform.
                tv_size.setText(Formatter.formatFileSize(context, fileItem.getFileSize()));
                Log.e("fileSize", fileSize + ",,," + Formatter.formatFileSize(context, fileItem.getFileSize()));

                //最后修改时间
                TextView tv_time = convertView.findViewById(R.id.tv_time);
                long lastModifyTime = fileItem.getLastModifyTime();
                // lastModifyTime is read as milliseconds since the epoch and shown in the device's
                // time zone as year-month-day with 24-hour time.
                tv_time.setText(DateFormat.format("yyyy-MM-dd HH:mm:ss", lastModifyTime));
                CheckBox checkBox = convertView.findViewById(R.id.cb);
                //是否选中，回显
                boolean checked = fileItem.isChecked();
                // The checkbox is set in both cases, so a recycled row never keeps the previous
                // entry's state.
                if (checked) {
                    checkBox.setChecked(true);
                } else {
                    checkBox.setChecked(false);
                }
                break;
        }
        TextView fileNameTv = convertView.findViewById(R.id.tv_name);

        // Only the text before the first "=" is shown. For example, "report=123.pdf" shows
        // "report", and names without "=" are shown whole.
        if (fileName.contains("=")) {
            int i = fileName.indexOf("=");
            String substring = fileName.substring(0, i);
            fileNameTv.setText(substring);
        } else {
            fileNameTv.setText(fileName);
        }
        return convertView;
    }


    /**
     * Takes the substring from the last "." to the end, so "a.b.PDF" gives ".PDF". Matching is
     * exact, so only the spellings listed map to a drawable, and any other extension, such as
     * ".Pdf" or ".pptx", returns null. Every caller first checks that the name contains ".", so
     * lastIndexOf never returns -1 here.
     */
    private Uri getUriByName(String fileName) {
        int i = fileName.lastIndexOf(".");
        int length = fileName.length();
        String substring = fileName.substring(i, length);
        Uri uri = null;
        switch (substring) {
            case ".txt":
                uri = Uri.parse("res:///" + R.drawable.okms_txt);
                break;
            case ".doc":
                uri = Uri.parse("res:///" + R.drawable.okms_word);
                break;
            case ".DOC":
                uri = Uri.parse("res:///" + R.drawable.okms_word);
                break;
            case ".docx":
                uri = Uri.parse("res:///" + R.drawable.okms_word);
                break;
            case ".DOCX":
                uri = Uri.parse("res:///" + R.drawable.okms_word);
                break;
            case ".wps":
                uri = Uri.parse("res:///" + R.drawable.okms_word);
                break;
            case ".ppt":
                uri = Uri.parse("res:///" + R.drawable.okms_ppt);
                break;
            case ".PPTX":
                uri = Uri.parse("res:///" + R.drawable.okms_ppt);
                break;
            case ".XLS":
                uri = Uri.parse("res:///" + R.drawable.okms_xls);
                break;
            case ".xls":
                uri = Uri.parse("res:///" + R.drawable.okms_xls);
                break;
            case ".xlsx":
                uri = Uri.parse("res:///" + R.drawable.okms_xls);
                break;
            case ".pdf":
                uri = Uri.parse("res:///" + R.drawable.okms_pdf);
                break;
            case ".PDF":
                uri = Uri.parse("res:///" + R.drawable.okms_pdf);
                break;
            case ".caj":
                uri = Uri.parse("res:///" + R.drawable.okms_caj);
                break;
            case ".CAJ":
                uri = Uri.parse("res:///" + R.drawable.okms_caj);
                break;
            case ".gif":
                uri = Uri.parse("res:///" + R.drawable.okms_gif);
                break;
        }
        return uri;
    }
}
