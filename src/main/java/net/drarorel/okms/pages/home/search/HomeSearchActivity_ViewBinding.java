/*
 * Connects the seven search-screen labels to HomeSearchActivity.onClick and disconnects them
 * again. The constructor finds each label by id in the given root view and keeps it in a field. It
 * then gives the label a debouncing listener that hands the clicked view to the activity. unbind
 * reverses this by dropping the activity reference and clearing every listener, and it may run
 * only once.
 */
package net.drarorel.okms.pages.home.search;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import net.drarorel.okms.R;

public class HomeSearchActivity_ViewBinding implements Unbinder {
    /**
     * Activity that receives the clicks. unbind sets it to null, and that null marks the bindings
     * as already cleared.
     */
    private HomeSearchActivity target;

    /**
     * Each field keeps one bound label so unbind can remove its listener without looking the view
     * up again.
     */
    private View view7f090219;
    private View view7f090287;
    private View view7f0902aa;
    private View view7f0902af;
    private View view7f090299;
    private View view7f090295;
    private View view7f0902c0;

    public HomeSearchActivity_ViewBinding(HomeSearchActivity target) {
        // Uses the window's decor view as the lookup root, so every label id must exist somewhere
        // in the activity's content.
        this(target, target.getWindow().getDecorView());
    }

    public HomeSearchActivity_ViewBinding(final HomeSearchActivity target, View source) {
        this.target = target;

        View view;
        // findRequiredView throws when the id is absent from source, and the description string is
        // used in that error message.
        view = Utils.findRequiredView(source, R.id.tv_home_search_cancle, "method 'onClick'");
        view7f090219 = view;
        // DebouncingOnClickListener calls doClick only for a click that does not arrive while an
        // earlier click is still being handled, so a fast double tap opens one screen.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_home_search_group, "method 'onClick'");
        view7f090287 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_home_search_mutilChat, "method 'onClick'");
        view7f0902aa = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_home_search_linkMan, "method 'onClick'");
        view7f0902af = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_home_search_discuss, "method 'onClick'");
        view7f090299 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_home_search_lesson, "method 'onClick'");
        view7f090295 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_home_search_meeting, "method 'onClick'");
        view7f0902c0 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
    }

    @Override
    public void unbind() {
        HomeSearchActivity target = this.target;
        // A null target means unbind already ran, so a second call throws instead of clearing
        // twice.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        // Removing each listener drops the anonymous class that holds the activity, so the views
        // no longer keep it reachable.
        view7f090219.setOnClickListener(null);
        view7f090219 = null;
        view7f090287.setOnClickListener(null);
        view7f090287 = null;
        view7f0902aa.setOnClickListener(null);
        view7f0902aa = null;
        view7f0902af.setOnClickListener(null);
        view7f0902af = null;
        view7f090299.setOnClickListener(null);
        view7f090299 = null;
        view7f090295.setOnClickListener(null);
        view7f090295 = null;
        view7f0902c0.setOnClickListener(null);
        view7f0902c0 = null;
    }
}
