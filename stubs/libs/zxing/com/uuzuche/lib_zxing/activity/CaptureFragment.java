// Stand-in for uuzuche lib_zxing (com.uuzuche.lib_zxing), which no registry here serves: the scan helpers the app
// uses, decoding with the served com.google.zxing:core.
package com.uuzuche.lib_zxing.activity;

import android.hardware.Camera;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.google.zxing.PlanarYUVLuminanceSource;

/**
 * Camera preview that decodes each preview frame until a code is found, then reports it once.
 * Without a usable camera it only says so.
 */
public class CaptureFragment extends Fragment implements SurfaceHolder.Callback, Camera.PreviewCallback {
    private CodeUtils.AnalyzeCallback analyzeCallback;
    private Camera camera;
    private boolean reported;

    public void setAnalyzeCallback(CodeUtils.AnalyzeCallback callback) {
        analyzeCallback = callback;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // This is a bare preview surface with no viewfinder overlay. The library inflates a layout
        // that draws the scan frame.
        SurfaceView surfaceView = new SurfaceView(inflater.getContext());
        surfaceView.getHolder().addCallback(this);
        return surfaceView;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        try {
            camera = Camera.open();
            if (camera == null) {
                throw new IllegalStateException("no camera");
            }
            camera.setPreviewDisplay(holder);
            camera.setPreviewCallback(this);
            camera.startPreview();
        } catch (Exception e) {
            releaseCamera();
            if (getContext() != null) {
                Toast.makeText(getContext(), "无法打开相机", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        releaseCamera();
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera cam) {
        if (reported || data == null) {
            return;
        }
        Camera.Size size = cam.getParameters().getPreviewSize();
        // Each whole frame is decoded right inside the preview callback. The library passes frames
        // to a separate decode thread and crops them to the scan frame.
        String text = CodeUtils.decode(new PlanarYUVLuminanceSource(data, size.width, size.height,
                0, 0, size.width, size.height, false));
        if (text != null) {
            report(text);
        }
    }

    private void report(String text) {
        if (reported || analyzeCallback == null) {
            return;
        }
        reported = true;
        if (text != null) {
            // The bitmap argument is null here, where the library passes the captured barcode
            // image.
            analyzeCallback.onAnalyzeSuccess(null, text);
        } else {
            analyzeCallback.onAnalyzeFailed();
        }
    }

    private void releaseCamera() {
        if (camera != null) {
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    @Override
    public void onDestroyView() {
        releaseCamera();
        super.onDestroyView();
    }
}
