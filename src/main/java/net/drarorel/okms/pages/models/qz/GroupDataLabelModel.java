/*
 * Holds a label's ID, name and post time, set either directly or through the three-argument
 * constructor.
 */
package net.drarorel.okms.pages.models.qz;

public class GroupDataLabelModel {
    public GroupDataLabelModel(){
    }
    public String ID;
    public String Name;
    public String PostTime;

    public GroupDataLabelModel(String id,String name,String postTime){
        ID=id;
        Name=name;
        PostTime=postTime;
    }
}
