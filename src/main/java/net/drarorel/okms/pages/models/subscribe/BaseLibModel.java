/*
 * Holds a paged response whose Content list carries LibModel entries, plus status and count
 * fields.
 */
package net.drarorel.okms.pages.models.subscribe;

import java.util.ArrayList;

public class BaseLibModel {

    public String Success;
    public int Total;
    public int Count;
    public String Message;
    public ArrayList<LibModel> Content;

}
