/*
 * Stand-in for yasea's SrsRecordHandler (net.ossrs.yasea): passes MP4 recording events to a
 * listener. The stand-in publisher records nothing, so nothing reports through it.
 */
package net.ossrs.yasea;

import java.io.IOException;

public class SrsRecordHandler {

    public interface SrsRecordListener {
        void onRecordPause();

        void onRecordResume();

        void onRecordStarted(String msg);

        void onRecordFinished(String msg);

        void onRecordIOException(IOException e);

        void onRecordIllegalArgumentException(IllegalArgumentException e);
    }

    private final SrsRecordListener listener;

    public SrsRecordHandler(SrsRecordListener listener) {
        this.listener = listener;
    }
}
