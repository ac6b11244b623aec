/*
 * Reads a latitude, longitude and text from the intent, writes the text under the map, and centres
 * the map on the point at zoom 17 with one marker titled with that text. The map view needs the
 * activity's lifecycle calls passed on to it, so each override forwards its own.
 */
package net.drarorel.okms.pages.qz.map;

import android.os.Bundle;
import android.widget.TextView;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.MarkerOptions;

import net.drarorel.okms.R;
import net.drarorel.okms.pages.base.BaseActivity;

/**
 * Shows a place sent in a chat: the map centred on the extras "latitude"/"longitude" (double)
 * with a marker, and its address ("content") below.
 */
public class MapLocationActivity extends BaseActivity {

    private MapView mapView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_map_location);
        mapView = findViewById(R.id.map_view_location);
        // Must get the saved state before getMap() is used, so that the map can restore itself
        // after recreation.
        mapView.onCreate(savedInstanceState);
        baseHeader.setTitle("位置信息");

        double latitude = getIntent().getDoubleExtra("latitude", 0);
        // Missing extras default to 0, which puts the camera and marker at latitude 0, longitude
        // 0.
        double longitude = getIntent().getDoubleExtra("longitude", 0);
        String content = getIntent().getStringExtra("content");

        TextView textContent = findViewById(R.id.text_map_location_content);
        // A null address is shown as empty text, while the marker title below still receives the
        // raw value.
        textContent.setText(content == null ? "" : content);

        LatLng latLng = new LatLng(latitude, longitude);
        AMap aMap = mapView.getMap();
        aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 17.0f));
        aMap.addMarker(new MarkerOptions().position(latLng).title(content)
                .icon(BitmapDescriptorFactory.defaultMarker(0.0f)));
    }

    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the map's state into the same bundle that onCreate later passes to
        // mapView.onCreate.
        mapView.onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Lets the map view release its resources when the screen is gone.
        mapView.onDestroy();
    }
}
