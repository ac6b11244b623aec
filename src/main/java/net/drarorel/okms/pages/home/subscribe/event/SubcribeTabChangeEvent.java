/*
 * Wraps a list of SubscribeSubjectModel items as the payload of a tab-change event; the
 * no-argument constructor leaves data null until setData is called.
 */
package net.drarorel.okms.pages.home.subscribe.event;

import java.util.ArrayList;

import net.drarorel.okms.pages.models.subscribe.SubscribeSubjectModel;

public class SubcribeTabChangeEvent {

    private ArrayList<SubscribeSubjectModel> data;

    public SubcribeTabChangeEvent(ArrayList<SubscribeSubjectModel> data) {
        this.data = data;

    }

    public SubcribeTabChangeEvent() {
    }

    public ArrayList<SubscribeSubjectModel> getData() {
        return data;
    }

    public void setData(ArrayList<SubscribeSubjectModel> data) {
        this.data = data;
    }
}
