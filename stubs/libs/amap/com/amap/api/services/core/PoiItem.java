// Stand-in for AMap's search SDK PoiItem: one place found by a PoiSearch, with its province, city, district and
// street text.
package com.amap.api.services.core;

public class PoiItem {
    private final String title;
    private final String snippet;
    private final String provinceName;
    private final String cityName;
    private final String adName;

    public PoiItem(String title, String snippet, String provinceName, String cityName, String adName) {
        this.title = title == null ? "" : title;
        this.snippet = snippet == null ? "" : snippet;
        this.provinceName = provinceName == null ? "" : provinceName;
        this.cityName = cityName == null ? "" : cityName;
        this.adName = adName == null ? "" : adName;
    }

    public String getTitle() {
        return title;
    }

    public String getSnippet() {
        return snippet;
    }

    public String getProvinceName() {
        return provinceName;
    }

    public String getCityName() {
        return cityName;
    }

    public String getAdName() {
        return adName;
    }
}
