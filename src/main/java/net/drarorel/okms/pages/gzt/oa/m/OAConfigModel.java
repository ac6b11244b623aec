/*
 * Holds the OA menu configuration as a list of titled groups, each holding menu entries
 * (OAModelBean) that may carry their own sub-lists (ListBean). getOAConfig fetches that list
 * asynchronously through RetrofitUtils and reports to an OAConfigCallBack. Its single
 * success(Object) method receives either the response content or Boolean false, so callers tell
 * the two outcomes apart by the value's type. All three classes are Serializable, which lets
 * WorkMenuMannageAcitivity receive a whole list of groups through an Intent extra.
 */
package net.drarorel.okms.pages.gzt.oa.m;

import android.util.Log;

import java.io.Serializable;
import java.util.List;

import net.drarorel.okms.pages.api.JYFapis;
import net.drarorel.okms.pages.api.RetrofitUtils;
import net.drarorel.okms.retrofitdemon.BaseBean;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/*
 * OA 菜单配置请求
 * */
public class OAConfigModel implements Serializable {

    /**
     * Group name; WorkMenuMannageAcitivity treats the group titled "常用应用" as the user's common
     * menus and matches entries' OriginGroup against this value.
     */
    private String Title;
    /**
     * Entries of the group; may be null, and WorkMenuMannageAcitivity appends entries to this list
     * in place.
     */
    private List<OAModelBean> OAModel;

    /**
     * Returns at once, and the outcome arrives later through callBack, which must not be null
     * because each branch that reports dereferences it.
     */
    public static void getOAConfig(final OAConfigCallBack callBack) {
        RetrofitUtils.getInstance().createClass(JYFapis.class)
                .getOAConfig()
                .enqueue(new Callback<BaseBean<List<OAConfigModel>>>() {
                    @Override
                    public void onResponse(Call<BaseBean<List<OAConfigModel>>> call, Response<BaseBean<List<OAConfigModel>>> response) {
                        if (response.isSuccessful()) {
                            if (response.body() != null) {
                                callBack.success(response.body().getContent());
                            }
                        } else {
                            // An HTTP error status is reported as plain false, with no status code
                            // or error body, the same value the network-failure branch sends.
                            callBack.success(false);
                        }
                    }

                    @Override
                    public void onFailure(Call<BaseBean<List<OAConfigModel>>> call, Throwable t) {
                        // String.valueOf turns a null exception message into the text "null"
                        // before it is logged.
                        callBack.success(false);
                        Log.e("getOAConfig-Throwable", String.valueOf(t.getMessage()));
                    }
                });
    }

    public String getTitle() {
        return Title;
    }

    public void setTitle(String Title) {
        this.Title = Title;
    }

    public List<OAModelBean> getOAModel() {
        return OAModel;
    }

    public void setOAModel(List<OAModelBean> OAModel) {
        this.OAModel = OAModel;
    }

    /**
     * One menu entry. When it sits in the common group, OriginGroup names the regular group it
     * comes from.
     */
    public static class OAModelBean implements Serializable {

        private String ID;
        private String Title;
        private String Icon;
        private int ListTemplate;
        private String List_First_API;
        private String List_Second_API;
        private String AddPageUrl;
        private String H5Url;
        /**
         * Boxed, so getOpenH5 returns null when the value was never set, and unboxing it directly
         * in a condition would then throw NullPointerException.
         */
        private Boolean OpenH5;
        /**
         * Title of the group this entry belongs to; WorkMenuMannageAcitivity re-adds each common
         * entry to the group whose Title equals this value.
         */
        private String OriginGroup;
        /**
         * Sub-lists of the entry. A field may share its name with the type List because Java keeps
         * variable names and type names apart.
         */
        private List<ListBean> List;

        public String getID() {
            return ID;
        }

        public void setID(String ID) {
            this.ID = ID;
        }

        public String getTitle() {
            return Title;
        }

        public void setTitle(String Title) {
            this.Title = Title;
        }

        public String getIcon() {
            return Icon;
        }

        public void setIcon(String Icon) {
            this.Icon = Icon;
        }

        public int getListTemplate() {
            return ListTemplate;
        }

        public void setListTemplate(int ListTemplate) {
            this.ListTemplate = ListTemplate;
        }

        public String getList_First_API() {
            return List_First_API;
        }

        public void setList_First_API(String List_First_API) {
            this.List_First_API = List_First_API;
        }

        public String getList_Second_API() {
            return List_Second_API;
        }

        public void setList_Second_API(String List_Second_API) {
            this.List_Second_API = List_Second_API;
        }

        public String getAddPageUrl() {
            return AddPageUrl;
        }

        public void setAddPageUrl(String AddPageUrl) {
            this.AddPageUrl = AddPageUrl;
        }

        public String getH5Url() {
            return H5Url;
        }

        public void setH5Url(String H5Url) {
            this.H5Url = H5Url;
        }

        public Boolean getOpenH5() {
            return OpenH5;
        }

        public void setOpenH5(Boolean OpenH5) {
            this.OpenH5 = OpenH5;
        }

        public List<ListBean> getList() {
            return List;
        }

        public void setList(List<ListBean> List) {
            this.List = List;
        }

        public String getOriginGroup() {
            return OriginGroup;
        }

        public void setOriginGroup(String OriginGroup) {
            this.OriginGroup = OriginGroup;
        }

        /**
         * One sub-list inside an entry, with its own title, icon, list endpoint and search-bar
         * settings.
         */
        public static class ListBean implements Serializable {

            private String Title;
            private String ListIcon;
            private String List_API;
            /**
             * Primitive, so it reads false when never set.
             */
            private boolean ShowSearchBar;
            private String SearchPlaceHolder;

            public String getTitle() {
                return Title;
            }

            public void setTitle(String Title) {
                this.Title = Title;
            }

            public String getListIcon() {
                return ListIcon;
            }

            public void setListIcon(String ListIcon) {
                this.ListIcon = ListIcon;
            }

            public String getList_API() {
                return List_API;
            }

            public void setList_API(String List_API) {
                this.List_API = List_API;
            }

            public boolean isShowSearchBar() {
                return ShowSearchBar;
            }

            public void setShowSearchBar(boolean ShowSearchBar) {
                this.ShowSearchBar = ShowSearchBar;
            }

            public String getSearchPlaceHolder() {
                return SearchPlaceHolder;
            }

            public void setSearchPlaceHolder(String SearchPlaceholder) {
                this.SearchPlaceHolder = SearchPlaceholder;
            }
        }
    }

    /**
     * One callback for both outcomes: bean is the request content on success, or an autoboxed
     * Boolean false on error or failure, so implementations should test instanceof Boolean first.
     */
    public interface OAConfigCallBack {
        void success(Object bean);
    }
}
