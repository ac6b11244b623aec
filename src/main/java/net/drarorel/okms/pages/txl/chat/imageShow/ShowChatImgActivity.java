/*
 * Shows chat images full screen: it reads the address array and start index from its Intent and
 * hands them to an ImimageShowFragment. It registers on the default EventBus in onCreate and
 * unregisters in onDestroy, and it closes itself when a page tap posts "imgOnclick".
 */
package net.drarorel.okms.pages.txl.chat.imageShow;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Window;
import android.view.WindowManager;

import net.drarorel.okms.R;
import net.drarorel.okms.util.matisse.internal.entity.SelectionSpec;
import net.drarorel.okms.util.matisse.internal.utils.Platform;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 聊天查看图片
 * */
public class ShowChatImgActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The theme is set before setContentView so that the inflated views take it up.
        setTheme(SelectionSpec.getInstance().themeId);
        setContentView(R.layout.activity_show_chat_img_layout);
        EventBus.getDefault().register(this);
        if (Platform.hasKitKat()) {
            Window w = getWindow();
            w.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        //imgs为 图片数组
        String[] imgs = getIntent().getStringArrayExtra("chatImgArray");
        // Defaults to 0, which opens the first image, when the extra is missing.
        int selectIndex = getIntent().getIntExtra("setSelectIndex", 0);

        ImimageShowFragment imimageShowFragment = new ImimageShowFragment(imgs);
        imimageShowFragment.setSelectIndex(selectIndex);

        getSupportFragmentManager()
                .beginTransaction()
                .add(R.id.chat_img_fragment_container, imimageShowFragment)
                .commit();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(String str) {
        // Other String events posted on the shared bus also arrive here and are ignored.
        if (str.equals("imgOnclick")) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
