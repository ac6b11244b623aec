/*
 * Links the fragment's expandLv field to the list view with the outline id when constructed,
 * failing if that view is missing or of another type, and clears the field again on unbind.
 */
package net.drarorel.okms.pages.yt;

import android.view.View;
import android.widget.ExpandableListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import net.drarorel.okms.R;

public class OutLineFragment_ViewBinding implements Unbinder {
  private OutLineFragment target;

  public OutLineFragment_ViewBinding(OutLineFragment target, View source) {
    this.target = target;

    target.expandLv = Utils.findRequiredViewAsType(source, R.id.eplv_outline_discuss, "field 'expandLv'", ExpandableListView.class);
  }

  @Override
  public void unbind() {
    OutLineFragment target = this.target;
    // A second unbind throws, because the first one already set the target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.expandLv = null;
  }
}
