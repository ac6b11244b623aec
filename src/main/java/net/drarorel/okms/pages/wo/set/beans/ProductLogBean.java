/*
 * Read-only holder for the product log JSON. The field names keep the JSON keys' capitals, and
 * each ContentBean is one release entry with version, date and summary strings.
 */
package net.drarorel.okms.pages.wo.set.beans;

import java.util.List;

/**
 * 产品日志（assets/product_log.json）：{"Content":[{"Version":"","Date":"","Summary":""}]}
 */
public class ProductLogBean {
    private List<ContentBean> Content;

    public List<ContentBean> getContent() {
        return Content;
    }

    public static class ContentBean {
        private String Version;
        private String Date;
        private String Summary;

        public String getVersion() {
            return Version;
        }

        public String getDate() {
            return Date;
        }

        public String getSummary() {
            return Summary;
        }
    }
}
