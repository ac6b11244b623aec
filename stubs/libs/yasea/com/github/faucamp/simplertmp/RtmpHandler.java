/*
 * Stand-in for simplertmp's RtmpHandler (com.github.faucamp.simplertmp, bundled with yasea): it
 * passes RTMP connection events to a listener. RTMP publishing itself is not rebuilt here, so the
 * only events are the ones the SrsPublisher stand-in reports.
 */
package com.github.faucamp.simplertmp;

import java.io.IOException;
import java.net.SocketException;

public class RtmpHandler {

    public interface RtmpListener {
        void onRtmpConnecting(String msg);

        void onRtmpConnected(String msg);

        void onRtmpVideoStreaming();

        void onRtmpAudioStreaming();

        void onRtmpStopped();

        void onRtmpDisconnected();

        void onRtmpVideoFpsChanged(double fps);

        void onRtmpVideoBitrateChanged(double bitrate);

        void onRtmpAudioBitrateChanged(double bitrate);

        void onRtmpSocketException(SocketException e);

        void onRtmpIOException(IOException e);

        void onRtmpIllegalArgumentException(IllegalArgumentException e);

        void onRtmpIllegalStateException(IllegalStateException e);
    }

    private final RtmpListener listener;

    public RtmpHandler(RtmpListener listener) {
        this.listener = listener;
    }

    public void notifyRtmpConnecting(String msg) {
        listener.onRtmpConnecting(msg);
    }

    public void notifyRtmpStopped() {
        listener.onRtmpStopped();
    }

    public void notifyRtmpIOException(IOException e) {
        listener.onRtmpIOException(e);
    }
}
