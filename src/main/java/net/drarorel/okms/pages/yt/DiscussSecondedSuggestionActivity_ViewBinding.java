/*
 * Fills the activity's five view fields by id and clears them again. The one-argument constructor
 * searches the window's decor view. Each lookup throws if the id is missing or the view has a
 * different type. unbind nulls every field and works once only: a second call throws because
 * target is already null.
 */
package net.drarorel.okms.pages.yt;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import net.drarorel.okms.R;

public class DiscussSecondedSuggestionActivity_ViewBinding implements Unbinder {
  private DiscussSecondedSuggestionActivity target;

  public DiscussSecondedSuggestionActivity_ViewBinding(DiscussSecondedSuggestionActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public DiscussSecondedSuggestionActivity_ViewBinding(DiscussSecondedSuggestionActivity target,
      View source) {
    this.target = target;

    // The list comes from the id rv_discuss_seconded_reply, whose name differs from the field's.
    target.rv_discuss_reply = Utils.findRequiredViewAsType(source, R.id.rv_discuss_seconded_reply, "field 'rv_discuss_reply'", RecyclerView.class);
    target.pnl_speak_tip = Utils.findRequiredViewAsType(source, R.id.pnl_speak_tip, "field 'pnl_speak_tip'", RelativeLayout.class);
    target.lbl_tip = Utils.findRequiredViewAsType(source, R.id.lbl_tip, "field 'lbl_tip'", TextView.class);
    target.lbl_volume = Utils.findRequiredViewAsType(source, R.id.lbl_volume, "field 'lbl_volume'", TextView.class);
    target.pnl_volume = Utils.findRequiredViewAsType(source, R.id.pnl_volume, "field 'pnl_volume'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    DiscussSecondedSuggestionActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rv_discuss_reply = null;
    target.pnl_speak_tip = null;
    target.lbl_tip = null;
    target.lbl_volume = null;
    target.pnl_volume = null;
  }
}
