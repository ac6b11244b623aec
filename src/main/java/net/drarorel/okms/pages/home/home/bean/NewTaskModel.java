/*
 * Holds one task record with ids for the task, sender, receiver, template and workflow, integer
 * type, state, approval, node, operation and book codes, time strings, a URL and a list of chapter
 * states. Every field is public and also has a getter and setter, so code may read or write either
 * way and both reach the same field. Nothing validates values; unset references are null, ints 0
 * and the start-node flag false.
 */
package net.drarorel.okms.pages.home.home.bean;

import java.util.List;

public class NewTaskModel {

    public String ID;
    public String TaskId;
    public String Name;
    /**
     * Type, State, ApproveType, NodeType, OprationType and BookType are ints defaulting to 0, so
     * an unset code reads the same as a code of 0.
     */
    public int Type;
    public int State;
    public String FromUserID;
    public String ToUserID;
    /**
     * PostTime, StartTime and EndTime are kept as Strings; nothing here parses them or checks that
     * StartTime comes before EndTime.
     */
    public String PostTime;
    public String StartTime;
    public String EndTime;
    public String Extend;
    public String Url;
    /**
     * ApproveComment, BusinessTemplateName and BusinessItemName are typed Object, so reading them
     * as text needs an instanceof check before casting.
     */
    public Object ApproveComment;
    public int ApproveType;
    /**
     * Read and written through isStartNode and setStartNode, whose names drop the Is prefix of the
     * field; it defaults to false.
     */
    public boolean IsStartNode;
    public int NodeType;
    public String FileCode;
    public int OprationType;
    public String BusinessTemplateID;
    public Object BusinessTemplateName;
    public String WorkflowID;
    public int BookType;
    public String FromDepartent;
    public String Sponsorer;
    public Object BusinessItemName;
    /**
     * The wildcard type lets callers read elements only as Object and add nothing but null through
     * this reference; setChapterStateList stores the given list itself, not a copy.
     */
    public List<?> ChapterStateList;

    public int getOprationType() {
        return OprationType;
    }

    /**
     * Assigns without this. because the parameter differs from the field by case; the same pattern
     * holds for each setter from here through setUrl.
     */
    public void setOprationType(int oprationType) {
        OprationType = oprationType;
    }

    public String getBusinessTemplateID() {
        return BusinessTemplateID;
    }

    public void setBusinessTemplateID(String businessTemplateID) {
        BusinessTemplateID = businessTemplateID;
    }

    public Object getBusinessTemplateName() {
        return BusinessTemplateName;
    }

    public void setBusinessTemplateName(Object businessTemplateName) {
        BusinessTemplateName = businessTemplateName;
    }

    public String getWorkflowID() {
        return WorkflowID;
    }

    public void setWorkflowID(String workflowID) {
        WorkflowID = workflowID;
    }

    public Object getApproveComment() {
        return ApproveComment;
    }

    public void setApproveComment(Object approveComment) {
        ApproveComment = approveComment;
    }

    public int getApproveType() {
        return ApproveType;
    }

    public void setApproveType(int approveType) {
        ApproveType = approveType;
    }

    public boolean isStartNode() {
        return IsStartNode;
    }

    public void setStartNode(boolean startNode) {
        IsStartNode = startNode;
    }

    public int getNodeType() {
        return NodeType;
    }

    public void setNodeType(int nodeType) {
        NodeType = nodeType;
    }

    public String getFileCode() {
        return FileCode;
    }

    public void setFileCode(String fileCode) {
        FileCode = fileCode;
    }

    public int getBookType() {
        return BookType;
    }

    public void setBookType(int bookType) {
        BookType = bookType;
    }

    public String getFromDepartent() {
        return FromDepartent;
    }

    public void setFromDepartent(String fromDepartent) {
        FromDepartent = fromDepartent;
    }

    public String getSponsorer() {
        return Sponsorer;
    }

    public void setSponsorer(String sponsorer) {
        Sponsorer = sponsorer;
    }

    public Object getBusinessItemName() {
        return BusinessItemName;
    }

    public void setBusinessItemName(Object businessItemName) {
        BusinessItemName = businessItemName;
    }

    public String getUrl() {
        return Url;
    }

    public void setUrl(String url) {
        Url = url;
    }

    public String getID() {
        return ID;
    }

    /**
     * From here on each setter takes a parameter with the field's exact name, so it must assign
     * through this., or the assignment would only change the parameter.
     */
    public void setID(String ID) {
        this.ID = ID;
    }

    public String getTaskId() {
        return TaskId;
    }

    public void setTaskId(String TaskId) {
        this.TaskId = TaskId;
    }

    public String getName() {
        return Name;
    }

    public void setName(String Name) {
        this.Name = Name;
    }

    public int getType() {
        return Type;
    }

    public void setType(int Type) {
        this.Type = Type;
    }

    public int getState() {
        return State;
    }

    public void setState(int State) {
        this.State = State;
    }

    public String getFromUserID() {
        return FromUserID;
    }

    public void setFromUserID(String FromUserID) {
        this.FromUserID = FromUserID;
    }

    public String getToUserID() {
        return ToUserID;
    }

    public void setToUserID(String ToUserID) {
        this.ToUserID = ToUserID;
    }

    public String getPostTime() {
        return PostTime;
    }

    public void setPostTime(String PostTime) {
        this.PostTime = PostTime;
    }

    public String getStartTime() {
        return StartTime;
    }

    public void setStartTime(String StartTime) {
        this.StartTime = StartTime;
    }

    public String getEndTime() {
        return EndTime;
    }

    public void setEndTime(String EndTime) {
        this.EndTime = EndTime;
    }

    public String getExtend() {
        return Extend;
    }

    public void setExtend(String Extend) {
        this.Extend = Extend;
    }

    public List<?> getChapterStateList() {
        return ChapterStateList;
    }

    public void setChapterStateList(List<?> ChapterStateList) {
        this.ChapterStateList = ChapterStateList;
    }
}
