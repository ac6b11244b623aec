/*
 * Stand-in for yasea's SrsEncodeHandler (net.ossrs.yasea): passes encoder events to a listener.
 * No encoder runs in this stand-in, so nothing reports through it.
 */
package net.ossrs.yasea;

public class SrsEncodeHandler {

    public interface SrsEncodeListener {
        void onNetworkWeak();

        void onNetworkResume();

        void onEncodeIllegalArgumentException(IllegalArgumentException e);
    }

    private final SrsEncodeListener listener;

    public SrsEncodeHandler(SrsEncodeListener listener) {
        this.listener = listener;
    }
}
