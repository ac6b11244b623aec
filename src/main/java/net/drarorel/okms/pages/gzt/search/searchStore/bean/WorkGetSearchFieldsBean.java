/*
 * Describes one searchable field: an operator, a field name, a nested FieldTextBean with display
 * text, and a Frequency flag, plus content, title, status and an isCheck flag.
 * WorkGetNavigationBeanVM receives a list of these inside a BaseBean. Both classes implement
 * Serializable, so an instance, including its nested text, can be serialized as a whole.
 */
package net.drarorel.okms.pages.gzt.search.searchStore.bean;

import java.io.Serializable;

public class WorkGetSearchFieldsBean implements Serializable {
    /**
     * Starts false and is printed last by toString under the name isCheck.
     */
    private boolean isCheck;

    public boolean isCheck() {
        return isCheck;
    }

    public void setCheck(boolean check) {
        isCheck = check;
    }

    private String DefaultOperater;
    private String FieldName;
    private FieldTextBean FieldText;
    private boolean Frequency;
    /**
     * Public and without accessors, unlike the private fields above. They start null and toString
     * quotes them, so an unset one prints as 'null'.
     */
    public String content;
    public String title;
    public String status;

    public String getDefaultOperater() {
        return DefaultOperater;
    }

    public void setDefaultOperater(String DefaultOperater) {
        this.DefaultOperater = DefaultOperater;
    }

    public String getFieldName() {
        return FieldName;
    }

    public void setFieldName(String FieldName) {
        this.FieldName = FieldName;
    }

    public FieldTextBean getFieldText() {
        return FieldText;
    }

    public void setFieldText(FieldTextBean FieldText) {
        this.FieldText = FieldText;
    }

    public boolean isFrequency() {
        return Frequency;
    }

    public void setFrequency(boolean Frequency) {
        this.Frequency = Frequency;
    }

    @Override
    public String toString() {
        // FieldText may be null; string concatenation prints it as "null".
        return "WorkGetSearchFieldsBean{" +
                "DefaultOperater='" + DefaultOperater + '\'' +
                ", FieldName='" + FieldName + '\'' +
                ", FieldText=" + FieldText +
                ", Frequency=" + Frequency +
                ", content='" + content + '\'' +
                ", title='" + title + '\'' +
                ", status='" + status + '\'' +
                ", isCheck=" + isCheck +
                '}';
    }

    /**
     * Must stay Serializable because FieldText is a non-transient field of the outer class;
     * serializing an outer instance holding a non-serializable FieldTextBean would throw
     * NotSerializableException.
     */
    public static class FieldTextBean implements Serializable {

        private String Language;
        private String ShowText;
        private String zh;

        public String getLanguage() {
            return Language;
        }

        public void setLanguage(String Language) {
            this.Language = Language;
        }

        public String getShowText() {
            return ShowText;
        }

        public void setShowText(String ShowText) {
            this.ShowText = ShowText;
        }

        public String getZh() {
            return zh;
        }

        public void setZh(String zh) {
            this.zh = zh;
        }

        @Override
        public String toString() {
            return "FieldTextBean{" +
                    "Language='" + Language + '\'' +
                    ", ShowText='" + ShowText + '\'' +
                    ", zh='" + zh + '\'' +
                    '}';
        }
    }
}
