/*
 * The player's progress and the caller's wish are kept apart: mCurrentState is what the player has
 * reached, mTargetState is what start, pause, release or stopPlayback last asked for. The
 * listeners set in openVideo move mCurrentState and, once the player is prepared, replay a pending
 * seek and start. The MediaPlayerControl methods act on the player only in a playback state and
 * otherwise just record the request. The surface holder is shared between the surface callbacks
 * and openVideo, so a player made before its surface exists is attached in surfaceCreated.
 * setVideoURI and resume each build a new player after releasing any old one.
 */
package net.drarorel.okms.widgets.media;

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.FrameLayout;
import android.widget.MediaController;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

/**
 * Plays a video (file path, file or network uri) through an IjkMediaPlayer on a SurfaceView
 * fitted to the video's aspect ratio. start() before the player is ready starts playback once it
 * is prepared. A tap shows or hides the media controller, and the header listener is told whether
 * it is shown (also when the controller hides itself).
 */
public class IjkVideoView extends FrameLayout implements MediaController.MediaPlayerControl {
    /**
     * isInPlaybackState counts PREPARED, PLAYING, PAUSED and PLAYBACK_COMPLETED as ready, and
     * ERROR, IDLE and PREPARING as not ready.
     */
    private static final int STATE_ERROR = -1;
    private static final int STATE_IDLE = 0;
    private static final int STATE_PREPARING = 1;
    private static final int STATE_PREPARED = 2;
    private static final int STATE_PLAYING = 3;
    private static final int STATE_PAUSED = 4;
    private static final int STATE_PLAYBACK_COMPLETED = 5;

    /**
     * Told whether the media controller is shown, so the screen can show or hide its video header
     * with it.
     */
    public interface toggleMediaHeaderVisiblity {
        void setMediaHeaderVisiblity(boolean isShow);
    }

    private Uri mUri;
    /**
     * Set only by this class and by the player's prepared, completion and error listeners.
     */
    private int mCurrentState = STATE_IDLE;
    /**
     * Survives release(false), which is how a start() asked for before or during loading carries
     * over to the new player.
     */
    private int mTargetState = STATE_IDLE;
    private IMediaPlayer mMediaPlayer;
    private SurfaceHolder mSurfaceHolder;
    /**
     * Zero from openVideo until the player reports a size; while either side is zero the surface
     * takes its parent's size without aspect fitting.
     */
    private int mVideoWidth;
    private int mVideoHeight;
    /**
     * Milliseconds asked for through seekTo while not ready; the prepared listener applies it, and
     * 0 means nothing is pending.
     */
    private int mSeekWhenPrepared;
    /**
     * Reset to 0 for each new player and updated by its buffering listener.
     */
    private int mCurrentBufferPercentage;
    private AndroidMediaController mMediaController;
    private IMediaPlayer.OnInfoListener mOnInfoListener;
    private IMediaPlayer.OnErrorListener mOnErrorListener;
    private toggleMediaHeaderVisiblity mToggleMediaHeaderVisiblity;
    private final SurfaceView mSurfaceView;

    public IjkVideoView(Context context) {
        this(context, null);
    }

    public IjkVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.BLACK);
        mSurfaceView = new SurfaceView(context) {
            @Override
            protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
                // getDefaultSize takes the spec size for EXACTLY or AT_MOST and the video size for
                // UNSPECIFIED.
                int width = getDefaultSize(mVideoWidth, widthMeasureSpec);
                int height = getDefaultSize(mVideoHeight, heightMeasureSpec);
                if (mVideoWidth > 0 && mVideoHeight > 0) {
                    // Cross products compare the two aspect ratios without division; the wider one
                    // decides which side shrinks. A 1920x1080 video in 1080x1080 gets 1080x607,
                    // and a 720x1280 video gets 607x1080.
                    if (mVideoWidth * height > width * mVideoHeight) {
                        height = width * mVideoHeight / mVideoWidth;
                    } else {
                        width = height * mVideoWidth / mVideoHeight;
                    }
                }
                setMeasuredDimension(width, height);
            }
        };
        mSurfaceView.getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                // Kept so that later players can be given this surface in openVideo.
                mSurfaceHolder = holder;
                if (mMediaPlayer != null) {
                    mMediaPlayer.setDisplay(holder);
                }
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                // Cleared and detached so that no player goes on drawing into the surface being
                // destroyed.
                mSurfaceHolder = null;
                if (mMediaPlayer != null) {
                    mMediaPlayer.setDisplay(null);
                }
            }
        });
        // The surface's onMeasure shrinks one side, and CENTER gravity places the result in the
        // middle of the black background.
        addView(mSurfaceView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
    }

    public void setMediaController(AndroidMediaController controller) {
        if (mMediaController != null) {
            // Hiding the old controller runs its own hide listener, which reports hidden to the
            // header listener.
            mMediaController.hide();
        }
        mMediaController = controller;
        controller.setMediaPlayer(this);
        // Runs on every hide of the bar, including its own timeout and the hides on completion and
        // error.
        controller.setOnHideListener(() -> {
            if (mToggleMediaHeaderVisiblity != null) {
                mToggleMediaHeaderVisiblity.setMediaHeaderVisiblity(false);
            }
        });
        controller.setAnchorView(this);
        // Disabled until the player is ready; the prepared listener enables it.
        controller.setEnabled(isInPlaybackState());
    }

    public void setOnInfoListener(IMediaPlayer.OnInfoListener listener) {
        mOnInfoListener = listener;
    }

    public void setOnErrorListener(IMediaPlayer.OnErrorListener listener) {
        mOnErrorListener = listener;
    }

    public void settoggleMediaHeaderVisiblity(toggleMediaHeaderVisiblity listener) {
        mToggleMediaHeaderVisiblity = listener;
    }

    public void setVideoPath(String path) {
        setVideoURI(Uri.parse(path));
    }

    public void setVideoURI(Uri uri) {
        mUri = uri;
        // A seek still pending for the previous video is dropped, but mTargetState is kept, so an
        // earlier start() also starts the new video.
        mSeekWhenPrepared = 0;
        openVideo();
        requestLayout();
        invalidate();
    }

    private void openVideo() {
        // Without a uri there is nothing to open, so resume() before setVideoURI does nothing.
        if (mUri == null) {
            return;
        }
        // false keeps mTargetState, so a pending start is not lost.
        release(false);
        mCurrentBufferPercentage = 0;
        mVideoWidth = 0;
        mVideoHeight = 0;
        IMediaPlayer player = new IjkMediaPlayer();
        mMediaPlayer = player;
        player.setOnPreparedListener(mp -> {
            // Set before seekTo and start below, because both check isInPlaybackState and would
            // only record the request again.
            mCurrentState = STATE_PREPARED;
            mVideoWidth = mp.getVideoWidth();
            mVideoHeight = mp.getVideoHeight();
            mSurfaceView.requestLayout();
            if (mMediaController != null) {
                mMediaController.setEnabled(true);
            }
            // The seek comes before start so that playback begins at the stored position.
            if (mSeekWhenPrepared != 0) {
                seekTo(mSeekWhenPrepared);
            }
            if (mTargetState == STATE_PLAYING) {
                start();
            }
        });
        // Every size change redoes the aspect fit of the surface.
        player.setOnVideoSizeChangedListener((mp, width, height, sarNum, sarDen) -> {
            mVideoWidth = width;
            mVideoHeight = height;
            mSurfaceView.requestLayout();
        });
        player.setOnCompletionListener(mp -> {
            // COMPLETED counts as a playback state, so the controller can still seek and start.
            mCurrentState = STATE_PLAYBACK_COMPLETED;
            mTargetState = STATE_PLAYBACK_COMPLETED;
            setKeepScreenOn(false);
            if (mMediaController != null) {
                mMediaController.hide();
            }
        });
        player.setOnErrorListener((mp, what, extra) -> {
            mCurrentState = STATE_ERROR;
            mTargetState = STATE_ERROR;
            setKeepScreenOn(false);
            if (mMediaController != null) {
                mMediaController.hide();
            }
            // With no app listener the error counts as handled; otherwise the app listener's
            // answer is returned.
            return mOnErrorListener == null || mOnErrorListener.onError(mp, what, extra);
        });
        // Reports false when no listener is set.
        player.setOnInfoListener((mp, what, extra) -> mOnInfoListener != null && mOnInfoListener.onInfo(mp, what, extra));
        player.setOnBufferingUpdateListener((mp, percent) -> mCurrentBufferPercentage = percent);
        try {
            player.setDataSource(getContext(), mUri);
            // mSurfaceHolder is null if the surface is not created yet; surfaceCreated attaches it
            // later.
            player.setDisplay(mSurfaceHolder);
            player.prepareAsync();
            // prepareAsync returns at once; the state stays PREPARING until the prepared listener
            // runs.
            mCurrentState = STATE_PREPARING;
        } catch (Exception e) {
            // Errors while opening go to the app listener with MEDIA_ERROR_UNKNOWN and extra 0.
            mCurrentState = STATE_ERROR;
            mTargetState = STATE_ERROR;
            if (mOnErrorListener != null) {
                mOnErrorListener.onError(player, IMediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
            }
        }
        if (mMediaController != null) {
            // At this point the state is PREPARING or ERROR, so the controller is disabled here in
            // both cases.
            mMediaController.setEnabled(isInPlaybackState());
        }
    }

    /**
     * Releases the player; clearTargetState also forgets a pending start.
     */
    public void release(boolean clearTargetState) {
        // Does nothing without a player; otherwise the state goes back to IDLE, and with false the
        // target state stays for the next player.
        if (mMediaPlayer != null) {
            mMediaPlayer.release();
            mMediaPlayer = null;
            mCurrentState = STATE_IDLE;
            if (clearTargetState) {
                mTargetState = STATE_IDLE;
            }
            setKeepScreenOn(false);
        }
    }

    public void stopPlayback() {
        if (mMediaPlayer != null) {
            // Unlike release, it stops the player first and always clears the target state.
            mMediaPlayer.stop();
            mMediaPlayer.release();
            mMediaPlayer = null;
            mCurrentState = STATE_IDLE;
            mTargetState = STATE_IDLE;
            setKeepScreenOn(false);
        }
    }

    /**
     * Opens the current video again after its player was released.
     */
    public void resume() {
        // release does not save the position, so the video reopens from 0 unless seekTo was called
        // in between; a kept PLAYING target restarts it.
        if (mMediaPlayer == null) {
            openVideo();
        }
    }

    @Override
    public void start() {
        if (isInPlaybackState()) {
            mMediaPlayer.start();
            mCurrentState = STATE_PLAYING;
            setKeepScreenOn(true);
        }
        // Recorded even when not ready, so the prepared listener can start playback later.
        mTargetState = STATE_PLAYING;
    }

    @Override
    public void pause() {
        if (isInPlaybackState() && mMediaPlayer.isPlaying()) {
            mMediaPlayer.pause();
            mCurrentState = STATE_PAUSED;
            setKeepScreenOn(false);
        }
        // Also replaces a pending PLAYING target, so a pause during loading stops the later auto
        // start.
        mTargetState = STATE_PAUSED;
    }

    @Override
    public boolean isPlaying() {
        return isInPlaybackState() && mMediaPlayer.isPlaying();
    }

    @Override
    public int getDuration() {
        // Duration -1 and position 0 mean the player is not ready yet.
        return isInPlaybackState() ? (int) mMediaPlayer.getDuration() : -1;
    }

    @Override
    public int getCurrentPosition() {
        return isInPlaybackState() ? (int) mMediaPlayer.getCurrentPosition() : 0;
    }

    @Override
    public void seekTo(int msec) {
        if (isInPlaybackState()) {
            mMediaPlayer.seekTo(msec);
            mSeekWhenPrepared = 0;
        } else {
            mSeekWhenPrepared = msec;
        }
    }

    @Override
    public int getBufferPercentage() {
        return mMediaPlayer != null ? mCurrentBufferPercentage : 0;
    }

    @Override
    public boolean canPause() {
        return true;
    }

    @Override
    public boolean canSeekBackward() {
        return true;
    }

    @Override
    public boolean canSeekForward() {
        return true;
    }

    @Override
    public int getAudioSessionId() {
        return 0;
    }

    /**
     * A player in PREPARING, ERROR or IDLE must not be asked for position, duration or seeks.
     */
    private boolean isInPlaybackState() {
        return mMediaPlayer != null && mCurrentState != STATE_ERROR && mCurrentState != STATE_IDLE
                && mCurrentState != STATE_PREPARING;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // The bar toggles on finger down, and the header listener is told the controller's state
        // after the toggle.
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN && isInPlaybackState() && mMediaController != null) {
            if (mMediaController.isShowing()) {
                mMediaController.hide();
            } else {
                mMediaController.show();
            }
            if (mToggleMediaHeaderVisiblity != null) {
                mToggleMediaHeaderVisiblity.setMediaHeaderVisiblity(mMediaController.isShowing());
            }
        }
        // Returning false passes the gesture on to the parent views.
        return false;
    }
}
