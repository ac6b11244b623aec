/*
 * Builds the whole popup in its constructor: one inflated row per tip, in list order. It then
 * sizes the popup to its content, makes it focusable and dims the activity at once, before the
 * popup is shown. backgroundAlpha writes the window's alpha attribute, so the dimming stays until
 * something calls it again with 1.
 */
package net.drarorel.okms.pages.yt.view;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.ArrayList;

import net.drarorel.okms.R;
import net.drarorel.okms.pages.yt.entity.DiscussTips;

/**
 * Popup listing the given tips (heading and text) over a dimmed screen; "知道了" closes it.
 */
public class DiscussTipsWindow extends PopupWindow {

    public DiscussTipsWindow(Activity activity, ArrayList<DiscussTips> tips) {
        super(activity);
        View view = LayoutInflater.from(activity).inflate(R.layout.window_discuss_tips, null);
        LinearLayout container = view.findViewById(R.id.linear_discuss_tips);
        for (DiscussTips tip : tips) {
            // Inflates the row against container with attachToRoot false, so the row's layout
            // params apply, and then adds it explicitly.
            View item = LayoutInflater.from(activity).inflate(R.layout.item_discuss_tips, container, false);
            ((TextView) item.findViewById(R.id.text_discuss_tips_title)).setText(tip.getTitle());
            ((TextView) item.findViewById(R.id.text_discuss_tips_content)).setText(tip.getContent());
            container.addView(item);
        }
        view.findViewById(R.id.text_discuss_tips_close).setOnClickListener(v -> dismiss());

        setContentView(view);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        // Fully transparent, so only the layout's own background shows.
        setBackgroundDrawable(new ColorDrawable(0x00000000));
        backgroundAlpha(activity, 0.5f);
    }

    /**
     * Dims (alpha below 1) or restores (1) the activity's window behind the popup.
     */
    public void backgroundAlpha(Activity activity, float bgAlpha) {
        // Edits the window's current attributes and writes them back; setAttributes is what makes
        // the new alpha take effect.
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.alpha = bgAlpha;
        activity.getWindow().setAttributes(lp);
    }
}
