/*
 * Binds the fragment's RecyclerView field to the view home_fragment_recyclerView, failing if that
 * view is missing, and unbind nulls the field again.
 */
package net.drarorel.okms.pages.home.home;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import net.drarorel.okms.R;

public class NewHomeFragment_ViewBinding implements Unbinder {
    private NewHomeFragment target;

    public NewHomeFragment_ViewBinding(NewHomeFragment target, View source) {
        this.target = target;

        target.mRv = Utils.findRequiredViewAsType(source, R.id.home_fragment_recyclerView, "field 'mRv'", RecyclerView.class);
    }

    @Override
    public void unbind() {
        NewHomeFragment target = this.target;
        // Because the first call nulls target, a second unbind throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mRv = null;
    }
}
