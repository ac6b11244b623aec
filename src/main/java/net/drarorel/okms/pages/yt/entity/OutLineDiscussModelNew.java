/*
 * Holds one top-level outline entry: an id, a parent reference, a title, an order number, a child
 * flag and a list of ChildrenBean nodes. ChildrenBean repeats the same shape and holds its own
 * ChildrenBean list, so the tree can nest to any depth. OutLineOneLeverExpandedAdapter shows the
 * top level's title and hands its Children list to the nested second-level adapter.
 */
package net.drarorel.okms.pages.yt.entity;

import java.util.List;

public class OutLineDiscussModelNew {

    /**
     * Id : string
     * ParentId : string
     * CataTitle : string
     * OrderNum : 1
     * IsChild : 1
     * Children : []
     */

    private String Id;
    /**
     * Typed Object, so callers must check for null and for a String before comparing ids.
     */
    private Object ParentId;
    private String CataTitle;
    private int OrderNum;
    /**
     * An int flag, not a boolean; nothing here ties it to whether Children is empty.
     */
    private int IsChild;
    /**
     * Null when never set, yet OutLineOneLeverExpandedAdapter reads its size when it builds a
     * group's child row, so that path needs a list, even an empty one.
     */
    private List<ChildrenBean> Children;

    public String getId() {
        return Id;
    }

    public void setId(String Id) {
        this.Id = Id;
    }

    public Object getParentId() {
        return ParentId;
    }

    public void setParentId(Object ParentId) {
        this.ParentId = ParentId;
    }

    public String getCataTitle() {
        return CataTitle;
    }

    public void setCataTitle(String CataTitle) {
        this.CataTitle = CataTitle;
    }

    public int getOrderNum() {
        return OrderNum;
    }

    public void setOrderNum(int OrderNum) {
        this.OrderNum = OrderNum;
    }

    public int getIsChild() {
        return IsChild;
    }

    public void setIsChild(int IsChild) {
        this.IsChild = IsChild;
    }

    public List<ChildrenBean> getChildren() {
        return Children;
    }

    public void setChildren(List<ChildrenBean> Children) {
        this.Children = Children;
    }

    /**
     * Same fields as the outer class, so one node type serves every level below the top.
     */
    public static class ChildrenBean {
        /**
         * Id : string
         * ParentId : string
         * CataTitle : string
         * OrderNum : 1
         * IsChild : 1
         * Children : []
         */

        private String Id;
        private Object ParentId;
        private String CataTitle;
        private int OrderNum;
        private int IsChild;
        /**
         * Public, unlike the other fields, so it can be read or replaced directly as well as
         * through the getter and setter.
         */
        public List<ChildrenBean> Children;

        public String getId() {
            return Id;
        }

        public void setId(String Id) {
            this.Id = Id;
        }

        public Object getParentId() {
            return ParentId;
        }

        public void setParentId(Object ParentId) {
            this.ParentId = ParentId;
        }

        public String getCataTitle() {
            return CataTitle;
        }

        public void setCataTitle(String CataTitle) {
            this.CataTitle = CataTitle;
        }

        public int getOrderNum() {
            return OrderNum;
        }

        public void setOrderNum(int OrderNum) {
            this.OrderNum = OrderNum;
        }

        public int getIsChild() {
            return IsChild;
        }

        public void setIsChild(int IsChild) {
            this.IsChild = IsChild;
        }

        public List<ChildrenBean> getChildren() {
            return Children;
        }

        public void setChildren(List<ChildrenBean> Children) {
            this.Children = Children;
        }
    }
}
