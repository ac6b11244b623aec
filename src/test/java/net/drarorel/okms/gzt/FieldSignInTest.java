package net.drarorel.okms.gzt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import net.drarorel.okms.R;
import net.drarorel.okms.TestApp;
import net.drarorel.okms.pages.qz.map.MapSignActivity;
import net.drarorel.okms.pages.qz.map.MapSignRecordActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1400dp")
public class FieldSignInTest {

    /** The sign-in screen, opened from its tile with the location permission granted and a fix near Tian'anmen. */
    static MapSignActivity signInScreen(String user, String password) {
        View grid = WorkTabTest.workTab(user, password);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.CAMERA);
        LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(39.9042);
        here.setLongitude(116.3976);
        here.setTime(System.currentTimeMillis());
        shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
        Intent open = WorkTabTest.clickTile(grid, "外出签到");
        MapSignActivity sign = TestApp.start(MapSignActivity.class, open);
        RecyclerView places = sign.findViewById(R.id.recycler_map_sign);
        TestApp.waitUntil("the nearby places load", () -> places.getAdapter() != null && places.getAdapter().getItemCount() == 3);
        return sign;
    }

    static JsonObject lastSign() {
        JsonArray signs = TestApp.server().array("signs");
        return signs == null || signs.size() == 0 ? null : signs.get(signs.size() - 1).getAsJsonObject();
    }

    @Test
    public void signInStoresPlaceReasonAndPhotoThenTheRecordsShowIt() throws IOException {
        MapSignActivity sign = signInScreen("wangwu", "ww123456");
        String texts = TestApp.texts(sign);
        assertTrue(texts, texts.contains("天安门广场\n北京市北京市东城区东长安街\n✓\n中国国家博物馆"));
        sign.findViewById(R.id.image_map_sign_photo).performClick();
        Intent camera = shadowOf(sign).getNextStartedActivityForResult().intent;
        try (FileOutputStream out = new FileOutputStream(new File(sign.getExternalCacheDir(), "map_photo_image.png"))) {
            out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', 1, 2, 3});
        }
        shadowOf(sign).receiveResult(camera, Activity.RESULT_OK, null);
        TestApp.idle();
        ((EditText) sign.findViewById(R.id.edit_map_sign_unit)).setText("拜访客户");
        sign.findViewById(R.id.rela_map_sign).performClick();
        TestApp.waitUntil("the sign-in is confirmed", () -> "签到成功".equals(ShadowToast.getTextOfLatestToast()));
        JsonObject stored = lastSign();
        assertEquals("拜访客户", stored.get("AccessUnitMsg").getAsString());
        assertEquals("北京市北京市东城区东长安街", stored.get("Address").getAsString());
        assertEquals("116.3976,39.9042", stored.get("Coordinate").getAsString());
        assertTrue(stored.get("SignImg").getAsString().startsWith("http://oa.example/api/file/File/Download?fileId="));

        Intent records = TestApp.nextStarted();
        assertEquals(MapSignRecordActivity.class.getName(), records.getComponent().getClassName());
        MapSignRecordActivity record = TestApp.start(MapSignRecordActivity.class, records);
        TestApp.waitUntil("today's sign-in is listed", () -> TestApp.texts(record).contains("王五\n" + stored.get("PostTime").getAsString().substring(11) + "\n北京市北京市东城区东长安街\n外出理由：拜访客户"));
        GridView month = record.findViewById(R.id.sign_record_gridview);
        TestApp.waitUntil("today is marked", () -> {
            int marked = 0;
            for (int i = 0; i < month.getChildCount(); i++) {
                if (month.getChildAt(i).findViewById(R.id.image_schedule_month_mark).getVisibility() == View.VISIBLE) marked++;
            }
            return marked == 1;
        });
    }

    @Test
    public void tileAsksForLocationAndOpensTheMapOnceGranted() {
        View grid = WorkTabTest.workTab("wangwu", "ww123456");
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", WorkTabTest.clickTile(grid, "外出签到").getAction());
        Activity index = (Activity) grid.getContext();
        ShadowActivity.PermissionsRequest asked = shadowOf(index).getLastRequestedPermission();
        assertEquals(Manifest.permission.ACCESS_COARSE_LOCATION, asked.requestedPermissions[0]);
        index.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        assertEquals(MapSignActivity.class.getName(), TestApp.nextStarted().getComponent().getClassName());
    }

    @Test
    public void emptyReasonIsRefusedWithTheAppsMessage() {
        MapSignActivity sign = signInScreen("wangwu", "ww123456");
        JsonObject before = lastSign();
        sign.findViewById(R.id.rela_map_sign).performClick();
        TestApp.waitUntil("the refusal shows", () -> "定位失败，无法签到".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(before, lastSign());
    }
}
