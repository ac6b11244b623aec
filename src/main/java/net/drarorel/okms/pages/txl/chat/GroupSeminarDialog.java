/*
 * Shows a dialog anchored to the bottom of the screen that lists chat discussions. The constructor
 * copies each RabbitChatDiscussModel, including its newest note, into a DiscussListModel. It then
 * calls initView, which inflates the layout, binds the copied list to a vertical RecyclerView
 * through DiscussListAdapter and sets it as content. Finally setHeight resizes the window. The
 * list is filled before initView runs, so the adapter gets the complete list.
 */
package net.drarorel.okms.pages.txl.chat;

import android.app.Dialog;
import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import java.util.ArrayList;
import java.util.List;

import net.drarorel.okms.R;
import net.drarorel.okms.pages.adapters.DiscussListAdapter;
import net.drarorel.okms.pages.home.home.bean.DiscussListModel;
import net.drarorel.okms.pages.txl.chat.bean.RabbitChatDiscussModel;

public class GroupSeminarDialog extends Dialog {



    private DiscussListAdapter discussListAdapter;
    private RecyclerView recyclerView;
    /**
     * Raw list of the converted DiscussListModel items. It is filled in the constructor and handed
     * as is to DiscussListAdapter, so it must be complete before initView is called.
     */
    private ArrayList arrayList=new ArrayList();
    private Context mContext;

    /**
     * Every model must carry a newest note, because getNewestNote() is dereferenced for each
     * copied field. An empty input list gives a dialog with an empty list.
     */
    public GroupSeminarDialog(Context context, List<RabbitChatDiscussModel> discussModelList){
        super(context, R.style.DialogStyle);
        this.mContext=context;
        // Convert chat discussion models into the list models used by DiscussListAdapter
        for( int i=0;i<discussModelList.size();i++){
            RabbitChatDiscussModel rabbitChatDiscussModel=discussModelList.get(i);
            DiscussListModel discussListModel=new DiscussListModel();
            discussListModel.setId(rabbitChatDiscussModel.getId());
            discussListModel.setLiteratureId(rabbitChatDiscussModel.getLiteratureId());
            discussListModel.setTitle(rabbitChatDiscussModel.getTitle());
            discussListModel.setEndTime(rabbitChatDiscussModel.getEndTime());
            discussListModel.setNewCount(rabbitChatDiscussModel.getNewCount());
            discussListModel.setCreateUserId(rabbitChatDiscussModel.getCreateUserId());
            discussListModel.setOrderTime(rabbitChatDiscussModel.getOrderTime());
            discussListModel.setCreatrRealName(rabbitChatDiscussModel.getCreatrRealName());
            // A new NewestNoteBean is built for each item, so the converted model holds its own
            // note object rather than the chat model's.
            DiscussListModel.NewestNoteBean newestNoteBean=new DiscussListModel.NewestNoteBean();
            newestNoteBean.setAuthor(rabbitChatDiscussModel.getNewestNote().getAuthor());
            newestNoteBean.setContent(rabbitChatDiscussModel.getNewestNote().getContent());
            newestNoteBean.setId(rabbitChatDiscussModel.getNewestNote().getId());
            newestNoteBean.setAuthorId(rabbitChatDiscussModel.getNewestNote().getAuthorId());
            newestNoteBean.setSourceId(rabbitChatDiscussModel.getNewestNote().getSourceId());
            newestNoteBean.setCreateTime(rabbitChatDiscussModel.getNewestNote().getCreateTime());
            newestNoteBean.setModifyTime(rabbitChatDiscussModel.getNewestNote().getModifyTime());
            discussListModel.setNewestNote(newestNoteBean);
            arrayList.add(discussListModel);
        }
        initView();
    }

    private void initView() {
        // Inflated with no parent view; the window's size and placement are set afterwards by
        // setHeight, not by the layout.
        View view= LayoutInflater.from(mContext).inflate(R.layout.dialog_group_seminar_layout,null);
        recyclerView=view.findViewById(R.id.dialog_group_seminar_recyclerView);
        LinearLayoutManager layoutManager=new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL,false);
        recyclerView.setLayoutManager(layoutManager);
        discussListAdapter = new DiscussListAdapter(arrayList,mContext);
        recyclerView.setAdapter(discussListAdapter);
        setContentView(view);
        setHeight();
    }


    /**
     * Example: on a 1080x1920 screen the window becomes 1080 pixels wide and 1420 pixels tall,
     * sitting against the bottom edge.
     */
    private void setHeight(){
        Window window = this.getWindow();
        // Full width, screen height minus 500px, anchored at the bottom
        DisplayMetrics d = mContext.getResources().getDisplayMetrics();
        WindowManager.LayoutParams p = window.getAttributes();
        p.width  = d.widthPixels;
            p.height = d.heightPixels-500;
        window.setAttributes(p);
        window.setGravity(Gravity.BOTTOM);
    }
}
