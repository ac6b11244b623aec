/*
 * Holds one navigation entry as a set of string, int and list properties with plain getters and
 * setters and no logic of its own, plus a nested DbInfoListBean type for the elements of
 * DbInfoList. Nothing in either class checks or derives a value, so every getter returns exactly
 * what was last stored. MoreNavigationModel receives an instance wrapped in a BaseBean from a
 * network call. Both levels override toString to render every field.
 */
package net.drarorel.okms.pages.gzt.search.searchStore.bean;

import java.util.ArrayList;
import java.util.List;

public class WorkGetNavigationBean {

    /**
     * String fields start as null and int fields as 0 until a setter runs, so an unset Id, IsUse
     * or Sort cannot be told from a real 0.
     */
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
     * Starts null, unlike arrayList, so callers must check DbInfoList and DbList for null before
     * iterating.
     */
    private List<DbInfoListBean> DbInfoList;
    private List<String> DbList;
    /**
     * Raw ArrayList with no element type, created empty with the object, so getArrayList returns a
     * list rather than null unless setArrayList is given null; callers must cast the elements
     * themselves.
     */
    private ArrayList arrayList = new ArrayList<>();

    /**
     * Returns the held list itself, so adding to the result changes what this bean reports and
     * what toString prints.
     */
    public ArrayList getArrayList() {
        return arrayList;
    }

    /**
     * Replaces the reference outright with no copy and no null check, so later changes to the
     * caller's list show through this bean.
     */
    public void setArrayList(ArrayList arrayList) {
        this.arrayList = arrayList;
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
     * Keeps the caller's list reference. The elements are WorkGetNavigationBean.DbInfoListBean,
     * which is a distinct type from the class of the same name inside WorkKnowLedgeBean, so a list
     * of one cannot be passed as the other.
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
     * A null String is wrapped in the same quotes as a real value. For example, with Id set to 3
     * and Descript never set, the output contains Descript='null', Id=3, so the text alone cannot
     * tell null from the string "null".
     */
    @Override
    public String toString() {
        // DbInfoList, DbList, the String fields and arrayList are concatenated as they are, so
        // null prints as "null".
        return "WorkGetNavigationBean{" +
                "DBPrex='" + DBPrex + '\'' +
                ", DbCodes='" + DbCodes + '\'' +
                ", Descript='" + Descript + '\'' +
                ", Id=" + Id +
                ", IsUse=" + IsUse +
                ", NavigationName='" + NavigationName + '\'' +
                ", OrgId='" + OrgId + '\'' +
                ", PostTime='" + PostTime + '\'' +
                ", Sort=" + Sort +
                ", DbInfoList=" + DbInfoList +
                ", DbList=" + DbList +
                ", arrayList=" + arrayList +
                '}';
    }

    /**
     * Static nested type, so instances exist without an outer WorkGetNavigationBean. It has the
     * same null and 0 defaults as the outer fields and nothing beyond accessors and toString.
     */
    public static class DbInfoListBean {

        private String Code;
        private String DbCategory;
        private String DbCode;
        private String DbType;
        private String IndexTable;
        private int IsRelease;
        private String ShowName;
        private int ShowNameCode;
        private int Sort;
        private String DbShowName;
        private String IndustryCode;
        private String IndustryName;
        private String ProductCode;
        private String Url;

        public String getShowImageName() {
            return ShowImageName;
        }

        public void setShowImageName(String showImageName) {
            ShowImageName = showImageName;
        }

        /**
         * Declared after its accessors, which Java allows because fields are visible anywhere in
         * the class body; the order has no effect.
         */
        private String ShowImageName;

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

        public String getDbShowName() {
            return DbShowName;
        }

        public void setDbShowName(String DbShowName) {
            this.DbShowName = DbShowName;
        }

        public String getIndustryCode() {
            return IndustryCode;
        }

        public void setIndustryCode(String IndustryCode) {
            this.IndustryCode = IndustryCode;
        }

        public String getIndustryName() {
            return IndustryName;
        }

        public void setIndustryName(String IndustryName) {
            this.IndustryName = IndustryName;
        }

        public String getProductCode() {
            return ProductCode;
        }

        public void setProductCode(String ProductCode) {
            this.ProductCode = ProductCode;
        }

        public String getUrl() {
            return Url;
        }

        public void setUrl(String Url) {
            this.Url = Url;
        }

        @Override
        public String toString() {
            // Renders all fifteen fields in declaration order, quoting Strings and leaving ints
            // bare. For example, with only IsRelease set to 1, the output begins
            // DbInfoListBean{Code='null', DbCategory='null' and later shows IsRelease=1.
            return "DbInfoListBean{" +
                    "Code='" + Code + '\'' +
                    ", DbCategory='" + DbCategory + '\'' +
                    ", DbCode='" + DbCode + '\'' +
                    ", DbType='" + DbType + '\'' +
                    ", IndexTable='" + IndexTable + '\'' +
                    ", IsRelease=" + IsRelease +
                    ", ShowName='" + ShowName + '\'' +
                    ", ShowNameCode=" + ShowNameCode +
                    ", Sort=" + Sort +
                    ", DbShowName='" + DbShowName + '\'' +
                    ", IndustryCode='" + IndustryCode + '\'' +
                    ", IndustryName='" + IndustryName + '\'' +
                    ", ProductCode='" + ProductCode + '\'' +
                    ", Url='" + Url + '\'' +
                    ", ShowImageName='" + ShowImageName + '\'' +
                    '}';
        }
    }
}
