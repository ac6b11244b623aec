package net.drarorel.okms.pages.yt.entity;

import java.util.List;

/**
 * Reply of the creation server's project list (getMyProjects). Field names match the JSON keys.
 */
public class CoordinateCreateBean {

    private boolean Success;
    private int Total;
    private List<ContentBean> Content;

    public boolean isSuccess() {
        return Success;
    }

    public int getTotal() {
        return Total;
    }

    public List<ContentBean> getContent() {
        return Content;
    }

    /**
     * One project. ProjectType: 1 word, 2 mind map, 3 ppt, 4 excel, 5 docx.
     */
    public static class ContentBean {
        private String Id;
        private String Name;
        private String CreateTime;
        private int ProjectType;
        private ChargeManBean ChargeMan;
        private String DownLoadUrl;
        private String ShareReadUrl;

        public String getId() {
            return Id;
        }

        public String getName() {
            return Name;
        }

        public String getCreateTime() {
            return CreateTime;
        }

        public int getProjectType() {
            return ProjectType;
        }

        public ChargeManBean getChargeMan() {
            return ChargeMan;
        }

        public String getDownLoadUrl() {
            return DownLoadUrl;
        }

        public String getShareReadUrl() {
            return ShareReadUrl;
        }

        /**
         * The person in charge of the project: avatar URL (URL-encoded) and name.
         */
        public static class ChargeManBean {
            private String Logo;
            private String RealName;

            public String getLogo() {
                return Logo;
            }

            public String getRealName() {
                return RealName;
            }
        }
    }
}
