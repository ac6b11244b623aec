/*
 * Holds one knowledge-store entry with the same navigation properties as WorkGetNavigationBean,
 * plus a second raw list, searchItems, and its own nested DbInfoListBean with a shorter set of
 * fields. KnowledgeStoreViewModel receives a list of these inside a BaseBean. There is no logic:
 * setters store what they are given and getters return it. Neither class overrides toString, so
 * printing an instance shows only the class name and a hash code.
 */
package net.drarorel.okms.pages.gzt.search.searchStore.bean;

import java.util.ArrayList;
import java.util.List;

public class WorkKnowLedgeBean {

    private String DBPrex;
    private String DbCodes;
    private String Descript;
    private int Id;
    private int IsUse;
    private String NavigationName;
    private String OrgId;
    private String PostTime;
    private int Sort;
    /**
     * Starts null; arrayList and searchItems are the only fields created non-null with the object.
     */
    private List<DbInfoListBean> DbInfoList;
    private List<String> DbList;
    private ArrayList arrayList = new ArrayList<>();
    /**
     * Raw list created empty, like arrayList. setSearchItems replaces the reference without
     * copying, and getSearchItems hands back the live list, so items added through the getter stay
     * in this bean.
     */
    private ArrayList searchItems = new ArrayList();

    public void setSearchItems(ArrayList searchItems) {
        this.searchItems = searchItems;
    }

    public ArrayList getSearchItems() {
        return searchItems;
    }

    public void setArrayList(ArrayList arrayList) {
        this.arrayList = arrayList;
    }

    public ArrayList getArrayList() {
        return arrayList;
    }

    public String getDBPrex() {
        return DBPrex;
    }

    public void setDBPrex(String DBPrex) {
        this.DBPrex = DBPrex;
    }

    public String getDbCodes() {
        return DbCodes;
    }

    public void setDbCodes(String DbCodes) {
        this.DbCodes = DbCodes;
    }

    public String getDescript() {
        return Descript;
    }

    public void setDescript(String Descript) {
        this.Descript = Descript;
    }

    public int getId() {
        return Id;
    }

    public void setId(int Id) {
        this.Id = Id;
    }

    public int getIsUse() {
        return IsUse;
    }

    public void setIsUse(int IsUse) {
        this.IsUse = IsUse;
    }

    public String getNavigationName() {
        return NavigationName;
    }

    public void setNavigationName(String NavigationName) {
        this.NavigationName = NavigationName;
    }

    public String getOrgId() {
        return OrgId;
    }

    public void setOrgId(String OrgId) {
        this.OrgId = OrgId;
    }

    public String getPostTime() {
        return PostTime;
    }

    public void setPostTime(String PostTime) {
        this.PostTime = PostTime;
    }

    public int getSort() {
        return Sort;
    }

    public void setSort(int Sort) {
        this.Sort = Sort;
    }

    public List<DbInfoListBean> getDbInfoList() {
        return DbInfoList;
    }

    /**
     * Takes a list of WorkKnowLedgeBean.DbInfoListBean, not the nested type of the same name in
     * WorkGetNavigationBean. The two share field names but cannot be assigned to each other.
     */
    public void setDbInfoList(List<DbInfoListBean> DbInfoList) {
        this.DbInfoList = DbInfoList;
    }

    public List<String> getDbList() {
        return DbList;
    }

    public void setDbList(List<String> DbList) {
        this.DbList = DbList;
    }

    /**
     * Has ten fields: the nine from Code to Sort that WorkGetNavigationBean.DbInfoListBean also
     * has, plus ShowImageName. It lacks DbShowName, IndustryCode, IndustryName, ProductCode and
     * Url.
     */
    public static class DbInfoListBean {

        private String Code;
        private String DbCategory;
        private String DbCode;
        private String DbType;
        private String IndexTable;
        /**
         * IsRelease, ShowNameCode and Sort are ints that read 0 until set, so 0 cannot be told
         * from an unset value.
         */
        private int IsRelease;
        private String ShowName;
        private int ShowNameCode;
        private int Sort;
        private String ShowImageName;

        public void setShowImageName(String showImageName) {
            ShowImageName = showImageName;
        }

        public String getShowImageName() {
            return ShowImageName;
        }

        public String getCode() {
            return Code;
        }

        public void setCode(String Code) {
            this.Code = Code;
        }

        public String getDbCategory() {
            return DbCategory;
        }

        public void setDbCategory(String DbCategory) {
            this.DbCategory = DbCategory;
        }

        public String getDbCode() {
            return DbCode;
        }

        public void setDbCode(String DbCode) {
            this.DbCode = DbCode;
        }

        public String getDbType() {
            return DbType;
        }

        public void setDbType(String DbType) {
            this.DbType = DbType;
        }

        public String getIndexTable() {
            return IndexTable;
        }

        public void setIndexTable(String IndexTable) {
            this.IndexTable = IndexTable;
        }

        public int getIsRelease() {
            return IsRelease;
        }

        public void setIsRelease(int IsRelease) {
            this.IsRelease = IsRelease;
        }

        public String getShowName() {
            return ShowName;
        }

        public void setShowName(String ShowName) {
            this.ShowName = ShowName;
        }

        public int getShowNameCode() {
            return ShowNameCode;
        }

        public void setShowNameCode(int ShowNameCode) {
            this.ShowNameCode = ShowNameCode;
        }

        public int getSort() {
            return Sort;
        }

        public void setSort(int Sort) {
            this.Sort = Sort;
        }
    }
}
