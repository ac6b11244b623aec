/*
 * Shows FileOpenInfo records in a ListView with a single row layout: name, a readable size, a date
 * string, an icon and a checked state. getView reuses any recycled row, fills the text fields from
 * the record, sets the icon from FileIcon.selectFileIcon and formats the size with
 * formatKMGByBytes. The list is read directly on every call, not copied.
 */
package com.study.fileselectlibrary.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.study.fileselectlibrary.R;
import com.study.fileselectlibrary.db.FileOpenInfo;
import com.study.fileselectlibrary.utils.FileIcon;

import java.text.DecimalFormat;
import java.util.List;

public class OkCSFileAdapter extends BaseAdapter {

    private Context context;
    private List<FileOpenInfo> list;

    public OkCSFileAdapter(Context context, List<FileOpenInfo> list) {
        this.context = context;
        this.list = list;
    }


    @Override
    public int getCount() {
        // A null list yields zero rows.
        return list != null ? list.size() : 0;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // There is only one layout, so any recycled view can be filled again as is.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_okcs_file_layout, null);
        }
        FileOpenInfo fileInfo = list.get(position);

        TextView fileNameTv = convertView.findViewById(R.id.tv_name);
        TextView fileSize = convertView.findViewById(R.id.tv_size);
        TextView fileTime = convertView.findViewById(R.id.tv_time);
        ImageView iv = convertView.findViewById(R.id.iv);

        if (null != fileInfo) {
            fileSize.setText(formatKMGByBytes(fileInfo.getFileSize()));
            String fileName = fileInfo.getName();
            if (!TextUtils.isEmpty(fileName)) {
                // Like the other list adapter, the name is cut at the first "=". For example,
                // "plan=7.doc" shows "plan".
                if (fileName.contains("=")) {
                    int i = fileName.indexOf("=");
                    String substring = fileName.substring(0, i);
                    fileNameTv.setText(substring);
                } else {
                    fileNameTv.setText(fileName);
                }
            } else {
                // Empty names and dates are set to "" explicitly, so a recycled row does not keep
                // the text of an earlier record.
                fileNameTv.setText("");
            }
            String dataDate = fileInfo.getDataDate();
            if (!TextUtils.isEmpty(dataDate)) {
                fileTime.setText(dataDate);
            } else {
                fileTime.setText("");
            }
        }


        iv.setImageDrawable(context.getResources().getDrawable(R.drawable.type_other));
        CheckBox checkBox = convertView.findViewById(R.id.cb);

        iv.setImageResource(FileIcon.selectFileIcon(fileInfo.getName()));

        // The checkbox is set both ways so recycled rows reflect this record only.
        if (fileInfo.getIsChecked()) {
            checkBox.setChecked(true);
        } else {
            checkBox.setChecked(false);
        }
        return convertView;
    }

    /**
     * The substrings are tested in order and the first match wins, and contains looks anywhere in
     * the name. So "a.docx" matches ".doc", and "x.doc.txt" returns the doc drawable rather than
     * the txt one. getView uses FileIcon.selectFileIcon, not this method.
     */
    public int selectFileIcon(String fileName) {
        if (fileName.contains(".doc")) {
            return R.drawable.type_doc;
        } else if (fileName.contains(".ppt")) {
            return R.drawable.type_ppt;
        } else if (fileName.contains(".pdf")) {
            return R.drawable.type_other;
        } else if (fileName.contains(".caj")) {
            return R.drawable.type_other;
        } else if (fileName.contains(".txt")) {
            return R.drawable.type_txt;
        } else if (fileName.contains(".xls")) {
            return R.drawable.type_other;
        } else if (fileName.contains(".mp3")) {
            return R.drawable.type_other;
        } else if (fileName.contains(".mp4")) {
            return R.drawable.type_other;
        } else if (fileName.contains(".zip") || fileName.contains(".rar")) {
            return 0;
        } else if (fileName.contains(".wps")){
            return R.drawable.type_doc;
        } else {
            return R.drawable.type_other;
        }
    }

    /**
     * Uses binary units, each step 1024 times the last, and checks the largest threshold first.
     * The pattern "###.00" always prints two decimals: 1536 gives "1.50KB" and 3·1024³ gives
     * "3.00GB". Sizes below 1024 print the whole count, so 512 gives "512B", and zero or negative
     * sizes give "0B".
     */
    private String formatKMGByBytes(long sizeOfByte) {
        StringBuffer buff = new StringBuffer();
        DecimalFormat decimalFormat = new DecimalFormat("###.00");

        // GB
        if (sizeOfByte >= 1024 * 1024 * 1024) {
            double gb = sizeOfByte / 1024D / 1024D / 1024D;
            buff.append(decimalFormat.format(gb)).append("GB");
        } else

            // MB
            if (sizeOfByte >= 1024 * 1024) {
                double mb = sizeOfByte / 1024D / 1024D;
                buff.append(decimalFormat.format(mb)).append("MB");
            } else
                // KB
                if (sizeOfByte >= 1024) {
                    double kb = sizeOfByte / 1024D;
                    buff.append(decimalFormat.format(kb)).append("KB");
                } else
                    //空文件
                    if (sizeOfByte < 1024) {
                        if (sizeOfByte <= 0)
                            buff.append("0B");
                        else {
                            buff.append((int) sizeOfByte).append("B");
                        }

                    }
        return buff.toString();//文件大小
    }

}
