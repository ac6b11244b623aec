/*
 * Bottom dialog listing phone numbers for one person. Tapping a row hands that number string to
 * the registered listener, and the cancel text dismisses the dialog. setListData copies the
 * numbers into the dialog's own list and installs a new adapter over that same list. Because of
 * this, the click handler's list.get(position) matches the row shown. The window spans the screen
 * width at the bottom and is sized in onCreate.
 */
package net.drarorel.okms.pages.txl.chat;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.drarorel.okms.R;

public class CallPhoneDialog extends Dialog {
    private Context mContext;
    private TextView tv_callPhoneName;
    private TextView tv_cancle;
    private ListView lv_callPhoneNum;
    /**
     * The dialog owns this list and the adapter gets the same reference. The click handler and the
     * rows therefore index one list.
     */
    private List<String> list = new ArrayList<>();
    private CallPhoneAdapter callPhoneAdapter;
    public CallPhoneDialog(Context context) {
        super(context, R.style.DialogStyle);
        this.mContext = context;
        initView();
    }

    private void initView() {
        View inflate =
                LayoutInflater.from(mContext).inflate(R.layout.dialog_call_phone_layout, null);
        tv_callPhoneName = inflate.findViewById(R.id.tv_callPhone_toPersonName);
        tv_cancle = inflate.findViewById(R.id.tv_cancle_callNum);
        lv_callPhoneNum = inflate.findViewById(R.id.lv_callPhoneNum);
        // The position indexes the dialog's list. A listener must be registered before the first
        // tap.
        lv_callPhoneNum.setOnItemClickListener((parent, view, position, id) -> {
            String s = list.get(position);
            // The dialog stays open after a tap, and the listener decides what follows.
            onItemClickListenner.onItemClickListenner(s);
        });

        tv_cancle.setOnClickListener(v -> {
            dismiss();
        });
        setContentView(inflate);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setHeight();
        super.onCreate(savedInstanceState);
    }

    /**
     * An empty name leaves the header's layout text. listData must be non-null, and clearing first
     * makes repeated calls replace rather than append.
     */
    public void setListData(List<String> listData,String name){
        if(!TextUtils.isEmpty(name)){
            tv_callPhoneName.setText("要打电话给:" + name);
        }
        list.clear();
        list.addAll(listData);
        // A new adapter is built on every call, so the ListView always shows the current list.
        callPhoneAdapter = new CallPhoneAdapter(list);
        lv_callPhoneNum.setAdapter(callPhoneAdapter);
    }

    private void setHeight(){
        Window dialogWindow = getWindow();
        DisplayMetrics d = mContext.getResources().getDisplayMetrics(); // 获取屏幕宽、高用
        WindowManager.LayoutParams p = dialogWindow.getAttributes(); // 获取对话框当前的参数值
        // Only the width is forced, to the full screen width. The height comes from the layout.
        p.width =  d.widthPixels; // 宽度设置为屏幕宽度
        dialogWindow.setAttributes(p);
        dialogWindow.setGravity(Gravity.BOTTOM);
    }

    /**
     * Stays null until setOnItemClickListenner is called.
     */
    OnItemClickListenner onItemClickListenner;

    public void setOnItemClickListenner(OnItemClickListenner onItemClickListenner){
        this.onItemClickListenner = onItemClickListenner;
    }

    interface OnItemClickListenner {
        void onItemClickListenner(String item);
    }

    class CallPhoneAdapter extends BaseAdapter{

        /**
         * Keeps the list reference it is given rather than a copy.
         */
        public CallPhoneAdapter(List<String> list) {
            this.list = list;
        }

        List<String> list;
        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row id is simply its position.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View inflate = LayoutInflater.from(mContext).inflate(R.layout.item_call_phone_num_layout, parent, false);
            TextView tv_phone = inflate.findViewById(R.id.tv_item_callPhone_num);
            String phoneNum = list.get(position);
            // An empty number leaves the row's layout text in place.
            if(!TextUtils.isEmpty(phoneNum)){
                tv_phone.setText(phoneNum);
            }
            return inflate;
        }
    }
}
