/*
 * A long press starts a MediaRecorder that writes AMR-NB to a file named by its start time, in an
 * audio folder under the cache. Touch events then drive a three-state machine whose label shows
 * the current state. mReady records whether recording really started and gates all stop handling,
 * so a failed start, or a tap without a long press, never touches the recorder. On release the
 * recorder is stopped and released first; then the file is deleted, rejected as too short, or
 * handed to the listener.
 */
package net.drarorel.okms.pages.base.audiorecord;

import android.content.Context;
import android.media.MediaRecorder;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.Button;
import android.widget.Toast;

import java.io.File;

/**
 * 按住说话按钮：长按开始录音（AMR 文件），松开结束并回调录音时长（秒）和文件路径；
 * 手指上移超出按钮取消发送，录音不足 1 秒不发送
 */
public class AudioRecorderButton extends Button {
    private static final int STATE_NORMAL = 1;
    private static final int STATE_RECORDING = 2;
    private static final int STATE_WANT_TO_CANCEL = 3;
    /**
     * In pixels, not dp: the vertical slack allowed above and below the button before a move
     * counts as cancelling.
     */
    private static final int DISTANCE_Y_CANCEL = 50;

    /**
     * 录音完成回调
     */
    public interface AudioFinishRecorderListener {
        void onFinish(long second, String filePath);
    }

    private AudioFinishRecorderListener mListener;
    private int mCurrentState = STATE_NORMAL;
    private boolean mReady;
    private MediaRecorder mRecorder;
    private String mFilePath;
    private long mStartTime;

    public AudioRecorderButton(Context context) {
        this(context, null);
    }

    public AudioRecorderButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        changeState(STATE_NORMAL);
        // Returns true even when start fails, marking the long click as consumed.
        setOnLongClickListener(v -> {
            mReady = startRecord();
            if (mReady) {
                changeState(STATE_RECORDING);
            }
            return true;
        });
    }

    public void setAudioFinishRecorderListener(AudioFinishRecorderListener listener) {
        mListener = listener;
    }

    private boolean startRecord() {
        try {
            // Uses the external cache when it is available and falls back to the internal cache
            // when getExternalCacheDir returns null.
            File dir = new File(getContext().getExternalCacheDir() != null ? getContext().getExternalCacheDir() : getContext().getCacheDir(), "audio");
            if (!dir.exists()) {
                dir.mkdirs();
            }
            mFilePath = new File(dir, System.currentTimeMillis() + ".amr").getAbsolutePath();
            mRecorder = new MediaRecorder();
            mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            mRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
            mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            mRecorder.setOutputFile(mFilePath);
            // MediaRecorder requires source, output format, encoder and output file to be set
            // before prepare, and prepare before start; otherwise it throws.
            mRecorder.prepare();
            mRecorder.start();
            // Taken after start() so that the measured duration excludes setup time.
            mStartTime = System.currentTimeMillis();
            return true;
        } catch (Exception e) {
            Log.e("AudioRecorderButton", "start record failed", e);
            // Frees a partly set-up recorder so that the next long press creates a fresh one.
            releaseRecorder();
            Toast.makeText(getContext(), "录音失败，请检查录音权限", Toast.LENGTH_SHORT).show();
            return false;
        }
    }

    private void releaseRecorder() {
        if (mRecorder != null) {
            try {
                // stop() throws when no valid audio has been captured yet. It is caught so that
                // release() still runs and the recorder field is cleared.
                mRecorder.stop();
            } catch (Exception e) {
                Log.e("AudioRecorderButton", "stop record failed", e);
            }
            mRecorder.release();
            mRecorder = null;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int x = (int) event.getX();
        int y = (int) event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_MOVE:
                // Moves matter only once recording has begun; the state flips between recording
                // and want-to-cancel as the finger leaves or re-enters the area.
                if (mCurrentState != STATE_NORMAL) {
                    changeState(wantToCancel(x, y) ? STATE_WANT_TO_CANCEL : STATE_RECORDING);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mReady) {
                    // The duration is measured before releaseRecorder, so stopping time is not
                    // counted.
                    long millis = System.currentTimeMillis() - mStartTime;
                    releaseRecorder();
                    // A gesture cancelled by the system, for example when a parent intercepts it,
                    // is always discarded, like a finger released outside the button.
                    if (mCurrentState == STATE_WANT_TO_CANCEL || event.getAction() == MotionEvent.ACTION_CANCEL) {
                        new File(mFilePath).delete();
                    } else if (millis < 1000) {
                        new File(mFilePath).delete();
                        Toast.makeText(getContext(), "录音时间太短", Toast.LENGTH_SHORT).show();
                    } else if (mListener != null) {
                        // Rounds to whole seconds: 1499 ms gives 1, and 1500 ms gives 2.
                        mListener.onFinish(Math.round(millis / 1000f), mFilePath);
                    }
                }
                // Reset on every up or cancel, even when recording never started, so the label
                // always returns to normal.
                mReady = false;
                changeState(STATE_NORMAL);
                break;
            default:
                break;
        }
        // Passing events on to Button keeps its long-press detection working, and that detection
        // is what starts recording.
        return super.onTouchEvent(event);
    }

    private boolean wantToCancel(int x, int y) {
        // Any horizontal exit cancels. Vertically there is 50px of slack, so with a height of 120
        // the y range from -50 to 170 keeps recording.
        if (x < 0 || x > getWidth()) {
            return true;
        }
        return y < -DISTANCE_Y_CANCEL || y > getHeight() + DISTANCE_Y_CANCEL;
    }

    private void changeState(int state) {
        mCurrentState = state;
        switch (state) {
            case STATE_RECORDING:
                setText("松开 结束");
                break;
            case STATE_WANT_TO_CANCEL:
                setText("松开手指，取消发送");
                break;
            default:
                setText("按住 说话");
                break;
        }
    }
}
