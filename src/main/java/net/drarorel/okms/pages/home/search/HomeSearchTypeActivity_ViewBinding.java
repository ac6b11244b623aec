/*
 * Binds the activity's result list and search field by id and routes clicks on the cancel view to
 * OnClick through a debouncing listener. unbind clears those fields and the click listener, and a
 * second call throws IllegalStateException.
 */
package net.drarorel.okms.pages.home.search;

import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import net.drarorel.okms.R;

public class HomeSearchTypeActivity_ViewBinding implements Unbinder {
  private HomeSearchTypeActivity target;

  private View view2131297738;

  @UiThread
  public HomeSearchTypeActivity_ViewBinding(HomeSearchTypeActivity target) {
    // Uses the window's decor view as the root for all view lookups.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public HomeSearchTypeActivity_ViewBinding(final HomeSearchTypeActivity target, View source) {
    this.target = target;

    View view;
    target.rv_home_search_list = Utils.findRequiredViewAsType(source, R.id.rv_home_search_list, "field 'rv_home_search_list'", RecyclerView.class);
    target.et_search_list = Utils.findRequiredViewAsType(source, R.id.et_home_search_list, "field 'et_search_list'", EditText.class);
    view = Utils.findRequiredView(source, R.id.tv_home_search_list_cancle, "method 'OnClick'");
    // Kept so unbind can remove the click listener it sets.
    view2131297738 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClick();
      }
    });
  }

  @Override
  public void unbind() {
    HomeSearchTypeActivity target = this.target;
    // A second unbind finds target null and fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rv_home_search_list = null;
    target.et_search_list = null;

    // Removing the listener stops the cancel view from calling into the activity after unbinding.
    view2131297738.setOnClickListener(null);
    view2131297738 = null;
  }
}
