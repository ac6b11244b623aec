/*
 * Assigns DiscussActivity's drawer, root, menu, tab, pager and voice-tip views from their ids
 * through ButterKnife, and sets them back to null on unbind. The one-argument constructor searches
 * the activity's decor view. Each lookup fails if its id is missing or the view has a different
 * type. unbind works once: a second call throws because target has already been cleared.
 */
package net.drarorel.okms.pages.yt;

import android.support.annotation.UiThread;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import net.drarorel.okms.R;

public class DiscussActivity_ViewBinding implements Unbinder {
  private DiscussActivity target;

  @UiThread
  public DiscussActivity_ViewBinding(DiscussActivity target) {
    // The decor view is the window's root, so every id in the activity's layout can be found under
    // it.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public DiscussActivity_ViewBinding(DiscussActivity target, View source) {
    this.target = target;

    // The quoted field description is used only in the error raised when the view is missing or
    // has the wrong type.
    target.mDrawerLayout = Utils.findRequiredViewAsType(source, R.id.discuss_drawer_layout, "field 'mDrawerLayout'", DrawerLayout.class);
    target.rv_discuss_main = Utils.findRequiredViewAsType(source, R.id.rv_discuss_main, "field 'rv_discuss_main'", RelativeLayout.class);
    target.ll_discussMenue = Utils.findRequiredViewAsType(source, R.id.ll_discussMenue, "field 'll_discussMenue'", LinearLayout.class);
    target.tb_discuss = Utils.findRequiredViewAsType(source, R.id.tb_discuss_detail, "field 'tb_discuss'", TabLayout.class);
    target.vp_discuss = Utils.findRequiredViewAsType(source, R.id.vp_discuss_detail, "field 'vp_discuss'", ViewPager.class);
    target.lbl_tip = Utils.findRequiredViewAsType(source, R.id.lbl_tip, "field 'lbl_tip'", TextView.class);
    target.pnl_speak_tip = Utils.findRequiredViewAsType(source, R.id.pnl_speak_tip, "field 'pnl_speak_tip'", RelativeLayout.class);
    target.lbl_volume = Utils.findRequiredViewAsType(source, R.id.lbl_volume, "field 'lbl_volume'", TextView.class);
    target.pnl_volume = Utils.findRequiredViewAsType(source, R.id.pnl_volume, "field 'pnl_volume'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    DiscussActivity target = this.target;
    // Clearing target first makes this guard reject a repeated unbind.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields drops the activity's references to its views after unbinding.
    target.mDrawerLayout = null;
    target.rv_discuss_main = null;
    target.ll_discussMenue = null;
    target.tb_discuss = null;
    target.vp_discuss = null;
    target.lbl_tip = null;
    target.pnl_speak_tip = null;
    target.lbl_volume = null;
    target.pnl_volume = null;
  }
}
