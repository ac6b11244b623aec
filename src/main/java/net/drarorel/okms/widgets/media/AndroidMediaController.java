package net.drarorel.okms.widgets.media;

import android.content.Context;

import net.drarorel.okms.pages.base.BaseMediaController;

/**
 * The playback bar of IjkVideoView: BaseMediaController's bar (play/pause, optional fast forward
 * and rewind, progress, times, full screen) shown at the bottom of the video view.
 */
public class AndroidMediaController extends BaseMediaController {
    private Runnable mOnHide;

    /**
     * useFastForward adds the rewind and fast forward buttons.
     */
    public AndroidMediaController(Context context, boolean useFastForward) {
        super(context, useFastForward);
    }

    /**
     * Run each time the bar goes from shown to hidden, also when it hides itself after a while.
     */
    void setOnHideListener(Runnable onHide) {
        mOnHide = onHide;
    }

    @Override
    public void hide() {
        boolean wasShowing = isShowing();
        super.hide();
        if (wasShowing && mOnHide != null) {
            mOnHide.run();
        }
    }
}
