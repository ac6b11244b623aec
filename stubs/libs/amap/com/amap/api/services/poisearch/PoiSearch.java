// Stand-in for AMap's search SDK PoiSearch: a nearby-places search done with the platform Geocoder (addresses around
// the bound's centre), filtered by keyword, city and radius, sorted by distance and paged; the result is handed to
// the listener on the main thread with AMap's code 1000 on success.
package com.amap.api.services.poisearch;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;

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
        if (bound == null || !Geocoder.isPresent()) return found;
        LatLonPoint center = bound.center;
        List<Address> addresses = new Geocoder(context, Locale.getDefault())
                .getFromLocation(center.getLatitude(), center.getLongitude(), MAX_CANDIDATES);
        if (addresses == null) return found;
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
