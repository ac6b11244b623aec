// Stand-in for ijkplayer's IjkMediaPlayer: plays through Android's MediaPlayer instead of the native ijk libraries, passing its events on to the IMediaPlayer listeners (OPEN_INPUT once the input is open, VIDEO_DECODED_START with the first rendered frame).
package tv.danmaku.ijk.media.player;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.SurfaceHolder;

import java.io.IOException;

/**
 * Has none of ijkplayer's setOption methods, so player, codec and format options cannot be set on
 * this class, whereas the library takes them before prepareAsync.
 */
public class IjkMediaPlayer implements IMediaPlayer {
    private final MediaPlayer player = new MediaPlayer();
    private OnPreparedListener onPreparedListener;
    private OnCompletionListener onCompletionListener;
    private OnBufferingUpdateListener onBufferingUpdateListener;
    private OnVideoSizeChangedListener onVideoSizeChangedListener;
    private OnErrorListener onErrorListener;
    private OnInfoListener onInfoListener;

    /** Android's MediaPlayer is part of the platform, so there is no native library to load; a loader given is not needed. */
    public static void loadLibrariesOnce(IjkLibLoader libLoader) {
    }

    /** The native profiler of ijkplayer; the platform player has none, so this only marks the call. */
    public static void native_profileBegin(String libName) {
    }

    public static void native_profileEnd() {
    }

    public IjkMediaPlayer() {
        player.setOnPreparedListener(mp -> {
            info(MEDIA_INFO_OPEN_INPUT, 0);
            if (onPreparedListener != null) {
                onPreparedListener.onPrepared(this);
            }
        });
        player.setOnCompletionListener(mp -> {
            if (onCompletionListener != null) {
                onCompletionListener.onCompletion(this);
            }
        });
        player.setOnBufferingUpdateListener((mp, percent) -> {
            if (onBufferingUpdateListener != null) {
                onBufferingUpdateListener.onBufferingUpdate(this, percent);
            }
        });
        player.setOnVideoSizeChangedListener((mp, width, height) -> {
            if (onVideoSizeChangedListener != null) {
                // The sample aspect ratio is always passed as 1:1, since MediaPlayer reports none;
                // ijkplayer passes the stream's own values here.
                onVideoSizeChangedListener.onVideoSizeChanged(this, width, height, 1, 1);
            }
        });
        player.setOnErrorListener((mp, what, extra) -> {
            boolean handled = onErrorListener != null && onErrorListener.onError(this, what, extra);
            if (!handled && onCompletionListener != null) {
                onCompletionListener.onCompletion(this);
            }
            return true;
        });
        player.setOnInfoListener((mp, what, extra) -> {
            boolean handled = info(what, extra);
            if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
                handled |= info(MEDIA_INFO_VIDEO_DECODED_START, extra);
            }
            return handled;
        });
    }

    private boolean info(int what, int extra) {
        return onInfoListener != null && onInfoListener.onInfo(this, what, extra);
    }

    @Override
    public void setDisplay(SurfaceHolder sh) {
        player.setDisplay(sh);
    }

    @Override
    public void setDataSource(Context context, Uri uri) throws IOException {
        player.setDataSource(context, uri);
    }

    @Override
    public void prepareAsync() {
        player.prepareAsync();
    }

    @Override
    public void start() {
        player.start();
    }

    @Override
    public void stop() {
        player.stop();
    }

    @Override
    public void pause() {
        player.pause();
    }

    @Override
    public int getVideoWidth() {
        return player.getVideoWidth();
    }

    @Override
    public int getVideoHeight() {
        return player.getVideoHeight();
    }

    @Override
    public boolean isPlaying() {
        return player.isPlaying();
    }

    @Override
    public void seekTo(long msec) {
        player.seekTo((int) msec);
    }

    @Override
    public long getCurrentPosition() {
        return player.getCurrentPosition();
    }

    @Override
    public long getDuration() {
        return player.getDuration();
    }

    @Override
    public void release() {
        player.release();
    }

    @Override
    public void setOnPreparedListener(OnPreparedListener listener) {
        onPreparedListener = listener;
    }

    @Override
    public void setOnCompletionListener(OnCompletionListener listener) {
        onCompletionListener = listener;
    }

    @Override
    public void setOnBufferingUpdateListener(OnBufferingUpdateListener listener) {
        onBufferingUpdateListener = listener;
    }

    @Override
    public void setOnVideoSizeChangedListener(OnVideoSizeChangedListener listener) {
        onVideoSizeChangedListener = listener;
    }

    @Override
    public void setOnErrorListener(OnErrorListener listener) {
        onErrorListener = listener;
    }

    @Override
    public void setOnInfoListener(OnInfoListener listener) {
        onInfoListener = listener;
    }
}
