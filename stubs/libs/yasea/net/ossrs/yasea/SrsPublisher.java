/*
 * Stand-in for yasea's SrsPublisher (net.ossrs.yasea), which publishes the device camera over
 * RTMP. A camera publisher is a device service and is not rebuilt: this keeps the settings and
 * the chosen camera, and startPublish reports to the RTMP listener that the connection is
 * attempted and that publishing is not available.
 */
package net.ossrs.yasea;

import com.github.faucamp.simplertmp.RtmpHandler;

import java.io.IOException;

public class SrsPublisher {
    private final SrsCameraView cameraView;
    private SrsEncodeHandler encodeHandler;
    private SrsRecordHandler recordHandler;
    private RtmpHandler rtmpHandler;
    private int previewWidth, previewHeight;
    private int outputWidth, outputHeight;
    private boolean hdMode;
    private int cameraId;
    private boolean cameraStarted;
    private String publishUrl;

    public SrsPublisher(SrsCameraView view) {
        cameraView = view;
    }

    public void setEncodeHandler(SrsEncodeHandler handler) {
        encodeHandler = handler;
    }

    public void setRecordHandler(SrsRecordHandler handler) {
        recordHandler = handler;
    }

    public void setRtmpHandler(RtmpHandler handler) {
        rtmpHandler = handler;
    }

    public void setPreviewResolution(int width, int height) {
        previewWidth = width;
        previewHeight = height;
    }

    public void setOutputResolution(int width, int height) {
        outputWidth = width;
        outputHeight = height;
    }

    public void setVideoHDMode() {
        hdMode = true;
    }

    public int getCamraId() {
        return cameraId;
    }

    public void switchCameraFace(int id) {
        cameraId = id;
    }

    public void startCamera() {
        cameraStarted = true;
    }

    public void stopCamera() {
        cameraStarted = false;
    }

    public void startPublish(String rtmpUrl) {
        publishUrl = rtmpUrl;
        if (rtmpHandler != null) {
            rtmpHandler.notifyRtmpConnecting("connecting " + rtmpUrl);
            rtmpHandler.notifyRtmpIOException(new IOException("RTMP publishing is not available"));
        }
    }

    public void stopPublish() {
        if (publishUrl != null && rtmpHandler != null) {
            rtmpHandler.notifyRtmpStopped();
        }
        publishUrl = null;
    }

    public void stopRecord() {
    }
}
