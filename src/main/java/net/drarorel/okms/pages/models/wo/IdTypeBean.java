/*
 * A name and a checked flag; the constructor sets only the flag, so name stays null until setName.
 */
package net.drarorel.okms.pages.models.wo;

/**
 * 证件类型选项：名称与是否选中
 */
public class IdTypeBean {
    private String name;
    private boolean checked;

    public IdTypeBean(boolean checked) {
        this.checked = checked;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
