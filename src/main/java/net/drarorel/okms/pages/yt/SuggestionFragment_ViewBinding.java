/*
 * Looks up the five annotated views by id in the inflated layout and stores them in the fragment's
 * fields, throwing if any is missing or of the wrong type. The refresh layout isn't bound here,
 * since the fragment finds it itself. ButterKnife.bind in the fragment produces this object, and
 * the fragment's onDestroy calls unbind.
 */
package net.drarorel.okms.pages.yt;

import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import net.drarorel.okms.R;

public class SuggestionFragment_ViewBinding implements Unbinder {
  private SuggestionFragment target;

  @UiThread
  public SuggestionFragment_ViewBinding(SuggestionFragment target, View source) {
    this.target = target;

    target.rv_discussSuggstion = Utils.findRequiredViewAsType(source, R.id.rv_discussSuggstion, "field 'rv_discussSuggstion'", RecyclerView.class);
    target.pnl_speak_tip = Utils.findRequiredViewAsType(source, R.id.pnl_speak_tip, "field 'pnl_speak_tip'", RelativeLayout.class);
    target.lbl_tip = Utils.findRequiredViewAsType(source, R.id.lbl_tip, "field 'lbl_tip'", TextView.class);
    target.lbl_volume = Utils.findRequiredViewAsType(source, R.id.lbl_volume, "field 'lbl_volume'", TextView.class);
    target.pnl_volume = Utils.findRequiredViewAsType(source, R.id.pnl_volume, "field 'pnl_volume'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    SuggestionFragment target = this.target;
    // A second unbind throws, because target is cleared on the first call; after unbinding, the
    // fragment's view fields are null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rv_discussSuggstion = null;
    target.pnl_speak_tip = null;
    target.lbl_tip = null;
    target.lbl_volume = null;
    target.pnl_volume = null;
  }
}
