/*
 * Stand-in for yasea's SrsCameraView (net.ossrs.yasea), the camera preview surface of the RTMP
 * publisher. No camera is driven here: it is a plain dark area where the preview would be.
 */
package net.ossrs.yasea;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;

public class SrsCameraView extends View {

    public SrsCameraView(Context context) {
        this(context, null);
    }

    public SrsCameraView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.BLACK);
    }
}
