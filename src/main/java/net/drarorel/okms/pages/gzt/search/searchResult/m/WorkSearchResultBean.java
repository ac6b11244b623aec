/*
 * Holds one knowledge search hit, as delivered in the BaseBean list from the search requests. It
 * is plain data with a getter and setter per field and no checks. Unset counts read as 0 and unset
 * strings as null, which is why the view holder null-checks Creator, Summary and KeyWords.
 */
package net.drarorel.okms.pages.gzt.search.searchResult.m;

public class WorkSearchResultBean {

    private int CitedTimes;
    private int CollectTimes;
    /**
     * May hold several names separated by ';'. The row shows only the first, plus "等", and hides
     * the line when the value is null, ";" or "null".
     */
    private String Creator;
    private String Date;
    private String DbPrexfix;
    private String DocType;
    /**
     * Shown as the decimal text of the count, like ViewTimes.
     */
    private int DownloadedTimes;
    private String Id;
    private String ImageUrl;
    /**
     * Free text whose tags may be separated by ';', ';;', ASCII or full-width commas, or
     * full-width semicolons. The row normalizes these before splitting.
     */
    private String KeyWords;
    /**
     * Row taps append "&" parameters to this URL, so it should already contain a query string.
     */
    private String ResourceUrl;
    private String SourceType;
    /**
     * A null or empty value hides the summary line.
     */
    private String Summary;
    private String Title;
    private int ViewTimes;

    public int getCitedTimes() {
        return CitedTimes;
    }

    public void setCitedTimes(int CitedTimes) {
        this.CitedTimes = CitedTimes;
    }

    public int getCollectTimes() {
        return CollectTimes;
    }

    public void setCollectTimes(int CollectTimes) {
        this.CollectTimes = CollectTimes;
    }

    public String getCreator() {
        return Creator;
    }

    public void setCreator(String Creator) {
        this.Creator = Creator;
    }

    public String getDate() {
        return Date;
    }

    public void setDate(String Date) {
        this.Date = Date;
    }

    public String getDbPrexfix() {
        return DbPrexfix;
    }

    public void setDbPrexfix(String DbPrexfix) {
        this.DbPrexfix = DbPrexfix;
    }

    public String getDocType() {
        return DocType;
    }

    public void setDocType(String DocType) {
        this.DocType = DocType;
    }

    public int getDownloadedTimes() {
        return DownloadedTimes;
    }

    public void setDownloadedTimes(int DownloadedTimes) {
        this.DownloadedTimes = DownloadedTimes;
    }

    public String getId() {
        return Id;
    }

    public void setId(String Id) {
        this.Id = Id;
    }

    public String getImageUrl() {
        return ImageUrl;
    }

    public void setImageUrl(String ImageUrl) {
        this.ImageUrl = ImageUrl;
    }

    public String getKeyWords() {
        return KeyWords;
    }

    public void setKeyWords(String KeyWords) {
        this.KeyWords = KeyWords;
    }

    public String getResourceUrl() {
        return ResourceUrl;
    }

    public void setResourceUrl(String ResourceUrl) {
        this.ResourceUrl = ResourceUrl;
    }

    public String getSourceType() {
        return SourceType;
    }

    public void setSourceType(String SourceType) {
        this.SourceType = SourceType;
    }

    public String getSummary() {
        return Summary;
    }

    public void setSummary(String Summary) {
        this.Summary = Summary;
    }

    public String getTitle() {
        return Title;
    }

    public void setTitle(String Title) {
        this.Title = Title;
    }

    public int getViewTimes() {
        return ViewTimes;
    }

    public void setViewTimes(int ViewTimes) {
        this.ViewTimes = ViewTimes;
    }
}
