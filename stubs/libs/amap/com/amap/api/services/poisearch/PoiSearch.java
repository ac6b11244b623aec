// Stand-in for AMap's search SDK PoiSearch: a nearby-places search asked of the app's backend (the places it holds
// within the bound, nearest first), else done with the platform Geocoder (addresses around the bound's centre),
// filtered by keyword, city and radius, sorted by distance and paged; the result is handed to the listener on the
// main thread with AMap's code 1000 on success.
package com.amap.api.services.poisearch;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class PoiSearch {
    /** AMap's code of a successful search. */
    private static final int CODE_SUCCESS = 1000;
    /** AMap's code of a search that could not reach its service. */
    private static final int CODE_SERVICE_ERROR = 1804;
    /** How many addresses the Geocoder is asked for around the centre. */
    private static final int MAX_CANDIDATES = 100;

    private final Context context;
    private final Query query;
    private SearchBound bound;
    private OnPoiSearchListener listener;

    public PoiSearch(Context context, Query query) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.query = query;
    }

    public void setOnPoiSearchListener(OnPoiSearchListener listener) {
        this.listener = listener;
    }

    public void setBound(SearchBound bound) {
        this.bound = bound;
    }

    public void searchPOIAsyn() {
        Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            ArrayList<PoiItem> page = new ArrayList<>();
            int code = CODE_SUCCESS;
            try {
                page = search();
            } catch (Exception e) {
                code = CODE_SERVICE_ERROR;
            }
            PoiResult result = new PoiResult(query, page);
            int finalCode = code;
            main.post(() -> {
                if (listener != null) listener.onPoiSearched(result, finalCode);
            });
        }, "PoiSearch").start();
    }

    private ArrayList<PoiItem> search() throws Exception {
        ArrayList<PoiItem> found = new ArrayList<>();
        if (bound == null) return found;
        LatLonPoint center = bound.center;
        ArrayList<PoiItem> served = searchServer(center);
        if (served != null) return served;
        List<Address> addresses = Geocoder.isPresent() ? new Geocoder(context, Locale.getDefault())
                .getFromLocation(center.getLatitude(), center.getLongitude(), MAX_CANDIDATES) : null;
        if (addresses == null || addresses.isEmpty()) {
            // nothing known around the point: the point itself is the one place found
            if (query.keyword.isEmpty() && query.pageNum == 0) {
                found.add(new PoiItem("当前位置", String.format(Locale.US, "(%.6f,%.6f)",
                        center.getLatitude(), center.getLongitude()), "", query.city, ""));
            }
            return found;
        }
        List<double[]> distances = new ArrayList<>();
        for (Address a : addresses) {
            LatLonPoint point = a.hasLatitude() && a.hasLongitude()
                    ? new LatLonPoint(a.getLatitude(), a.getLongitude()) : center;
            float[] d = new float[1];
            Location.distanceBetween(center.getLatitude(), center.getLongitude(),
                    point.getLatitude(), point.getLongitude(), d);
            if (d[0] > bound.radius) continue;
            String title = a.getFeatureName() != null ? a.getFeatureName() : a.getAddressLine(0);
            if (!query.keyword.isEmpty() && (title == null || !title.contains(query.keyword))) continue;
            if (!query.city.isEmpty() && a.getLocality() != null && !a.getLocality().equals(query.city)) continue;
            String snippet = a.getThoroughfare() != null ? a.getThoroughfare()
                    + (a.getSubThoroughfare() != null ? a.getSubThoroughfare() : "") : "";
            distances.add(new double[]{d[0], found.size()});
            found.add(new PoiItem(title, snippet, a.getAdminArea(), a.getLocality(), a.getSubLocality()));
        }
        ArrayList<PoiItem> ordered = new ArrayList<>();
        if (bound.isDistanceSort) Collections.sort(distances, (x, y) -> Double.compare(x[0], y[0]));
        for (double[] entry : distances) ordered.add(found.get((int) entry[1]));
        int from = query.pageNum * query.pageSize;
        ArrayList<PoiItem> page = new ArrayList<>();
        for (int i = from; i < ordered.size() && i < from + query.pageSize; i++) page.add(ordered.get(i));
        return page;
    }

    /**
     * The places that the app's backend (its "server_address" setting) holds around the point, nearest first;
     * null when no backend answers.
     */
    private ArrayList<PoiItem> searchServer(LatLonPoint center) {
        int id = context.getResources().getIdentifier("server_address", "string", context.getPackageName());
        if (id == 0) return null;
        try {
            String url = context.getString(id) + "/place/around?location=" + center.getLatitude() + "," + center.getLongitude()
                    + "&radius=" + bound.radius + "&keywords=" + URLEncoder.encode(query.keyword, "UTF-8")
                    + "&offset=" + query.pageSize + "&page=" + query.pageNum;
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(3000);
            connection.setReadTimeout(3000);
            if (connection.getResponseCode() != 200) return null;
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try (InputStream in = connection.getInputStream()) {
                byte[] buffer = new byte[4096];
                for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
            }
            JSONArray places = new JSONObject(out.toString("UTF-8")).optJSONArray("Content");
            if (places == null) return null;
            ArrayList<PoiItem> found = new ArrayList<>();
            for (int i = 0; i < places.length(); i++) {
                JSONObject p = places.getJSONObject(i);
                found.add(new PoiItem(p.optString("name"), p.optString("address"), p.optString("province"),
                        p.optString("city"), p.optString("district")));
            }
            return found;
        } catch (Exception e) {
            return null;
        }
    }

    public interface OnPoiSearchListener {
        void onPoiSearched(PoiResult result, int code);

        void onPoiItemSearched(PoiItem item, int code);
    }

    /** What to look for: keyword and city (empty = any; the place type is not used); page size and 0-based page number. */
    public static class Query {
        private final String keyword;
        private final String city;
        private int pageSize = 20;
        private int pageNum = 0;

        public Query(String keyword, String type, String city) {
            this.keyword = keyword == null ? "" : keyword;
            this.city = city == null ? "" : city;
        }

        public void setPageSize(int pageSize) {
            this.pageSize = pageSize;
        }

        public void setPageNum(int pageNum) {
            this.pageNum = pageNum;
        }
    }

    /** A circle around a point, in metres; isDistanceSort orders the places nearest first. */
    public static class SearchBound {
        private final LatLonPoint center;
        private final int radius;
        private final boolean isDistanceSort;

        public SearchBound(LatLonPoint center, int radius, boolean isDistanceSort) {
            this.center = center;
            this.radius = radius;
            this.isDistanceSort = isDistanceSort;
        }
    }
}
