/*
 * Drives the scan flow from the main screen's header menu into the scanner and back. The first
 * test brings up the scanner's preview surface itself, reads the fragment's camera through
 * reflection, and feeds it one preview frame holding a generated QR code. It then checks the
 * web-page intent that the main screen starts with the scanned address. Further results are handed
 * straight to the main screen to check how the token and the app parameter are appended, or left
 * off for another host. The second test picks a blank image from the album and expects the
 * decode-failure toast. returnTo relays the finished scanner's result to the main screen, and
 * frame builds the camera bytes.
 */
package net.drarorel.okms.wo;

import static net.drarorel.okms.TestApp.withText;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.net.Uri;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.uuzuche.lib_zxing.activity.CaptureFragment;

import net.drarorel.okms.OKMSApp;
import net.drarorel.okms.R;
import net.drarorel.okms.TestApp;
import net.drarorel.okms.pages.base.IndexActivity;
import net.drarorel.okms.pages.base.QRcodeScanActivity;
import net.drarorel.okms.pages.base.TitleBar;
import net.drarorel.okms.pages.gzt.RabbitWebViewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class ScanTest {

    @Test
    public void aScannedAddressOpensInTheWebPageWithTheToken() throws Exception {
        IndexActivity index = TestApp.loginAs("zhangsan", "zs123456");
        // Returns the start-for-result request, so its intent can both launch the scanner and
        // receive the result later.
        ShadowActivity.IntentForResult scan = openScanner(index);
        QRcodeScanActivity scanner = TestApp.start(QRcodeScanActivity.class, scan.intent);
        // The device's part: the preview surface comes up and the camera hands over a frame with the code.
        CaptureFragment capture = (CaptureFragment) scanner.getSupportFragmentManager().findFragmentById(R.id.fl_qrcode_scan_container);
        SurfaceView surface = (SurfaceView) capture.getView();
        // The fake surface holder does not call its callbacks by itself, so surfaceCreated is
        // fired on each registered callback, standing in for the device.
        for (SurfaceHolder.Callback c : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) c.surfaceCreated(surface.getHolder());
        // The fragment's camera is read through reflection with setAccessible, so the test can
        // reach its shadow and push a frame.
        Field field = CaptureFragment.class.getDeclaredField("camera");
        field.setAccessible(true);
        Camera camera = (Camera) field.get(capture);
        // The frame is sized to the camera's preview size, so its bytes match the dimensions the
        // decoder reads.
        Camera.Size size = camera.getParameters().getPreviewSize();
        shadowOf(camera).invokePreviewCallback(frame("http://127.0.0.1/page?id=7", size.width, size.height));

        Intent web = returnTo(index, scan, scanner, RabbitWebViewActivity.class);
        String token = OKMSApp.getInstance().user.getToken();
        // The scanned address already has a query (?id=7), so the token and app parameters are
        // appended with &.
        assertEquals("http://127.0.0.1/page?id=7&accesstoken=" + token + "&app=okms", web.getStringExtra("url"));
        assertEquals("扫描详情", web.getStringExtra("title"));
        // An address without a query gets one.
        shadowOf(index).receiveResult(scan.intent, Activity.RESULT_OK,
                new Intent().putExtra("result_type", 1).putExtra("result_string", "http://127.0.0.1/page"));
        assertEquals("http://127.0.0.1/page?accesstoken=" + token + "&app=okms",
                Me.started(RabbitWebViewActivity.class).getStringExtra("url"));
        // An address on another host opens as it is: the token goes to the app's own server only.
        shadowOf(index).receiveResult(scan.intent, Activity.RESULT_OK,
                new Intent().putExtra("result_type", 1).putExtra("result_string", "http://other.example/page?id=7"));
        assertEquals("http://other.example/page?id=7", Me.started(RabbitWebViewActivity.class).getStringExtra("url"));
    }

    @Test
    public void aPictureWithoutACodeGivesTheFailureMessage() throws Exception {
        IndexActivity index = TestApp.loginAs("zhangsan", "zs123456");
        ShadowActivity.IntentForResult scan = openScanner(index);
        QRcodeScanActivity scanner = TestApp.start(QRcodeScanActivity.class, scan.intent);
        // Taps the view whose text is 相册, which starts an image picker for a result.
        withText(scanner.getWindow().getDecorView(), "相册").performClick();
        ShadowActivity.IntentForResult pick = shadowOf(scanner).getNextStartedActivityForResult();
        // A new 64×64 ARGB_8888 bitmap has all pixels zero, so the PNG written here contains no
        // code.
        File picture = new File(scanner.getCacheDir(), "blank.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            android.graphics.Bitmap.createBitmap(64, 64, android.graphics.Bitmap.Config.ARGB_8888)
                    .compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        }
        // Returns the file's URI to the scanner, as the picker would.
        shadowOf(scanner).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));

        // No next screen is named here, because a failed decode is checked by its toast.
        returnTo(index, scan, scanner, null);
        assertEquals("解析二维码失败", ShadowToast.getTextOfLatestToast());
    }

    /** The header's "+" menu, then 扫一扫. */
    private static ShadowActivity.IntentForResult openScanner(IndexActivity index) {
        // Finds the header's action by its drawable, then reads the popup menu that the tap
        // opened.
        actionView(index.baseHeader, R.drawable.icon_home_more).performClick();
        ListView menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.home_menu_list);
        menu.performItemClick(null, 0, 0);
        ShadowActivity.IntentForResult scan = shadowOf(index).getNextStartedActivityForResult();
        // The scan is started for result with request code 101, which the main screen's result
        // handling is tied to.
        assertEquals(101, scan.requestCode);
        return scan;
    }

    /** Hands the scanner's result back to the main screen, and returns what that starts (when a screen is named). */
    private static Intent returnTo(IndexActivity index, ShadowActivity.IntentForResult scan, Activity scanner, Class<?> next) {
        // Runs pending work first, so the scanner has set its result and called finish before they
        // are read.
        TestApp.idle();
        assertEquals(true, scanner.isFinishing());
        shadowOf(index).receiveResult(scan.intent, shadowOf(scanner).getResultCode(), shadowOf(scanner).getResultIntent());
        return next == null ? null : Me.started(next);
    }

    /** A camera preview frame (its luminance plane) that shows a QR code of the text. */
    private static byte[] frame(String text, int width, int height) throws Exception {
        // Encodes a square code with the frame's shorter side; for example, 640×480 gives a
        // 480×480 code in the top-left corner.
        BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, Math.min(width, height), Math.min(width, height));
        // Sized for a preview frame of width×height luminance bytes plus half as many chroma
        // bytes; 640×480 gives 460800 bytes, of which the first 307200 are luminance. The chroma
        // part is left at zero.
        byte[] frame = new byte[width * height * 3 / 2];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                // Dark modules become 0 and everything else, including the area outside the code,
                // becomes 255.
                frame[y * width + x] = x < code.getWidth() && y < code.getHeight() && code.get(x, y) ? 0 : (byte) 255;
            }
        }
        return frame;
    }

    private static View actionView(TitleBar bar, int drawable) {
        // Matches the view whose tag is a TitleBar.Action carrying the given drawable.
        return find(bar, v -> v.getTag() instanceof TitleBar.Action && ((TitleBar.Action) v.getTag()).getDrawable() == drawable);
    }

    /**
     * Depth-first search that tests a view before its children and returns the first match, or
     * null.
     */
    private static View find(View view, java.util.function.Predicate<View> match) {
        if (match.test(view)) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), match);
                if (found != null) return found;
            }
        }
        return null;
    }
}
