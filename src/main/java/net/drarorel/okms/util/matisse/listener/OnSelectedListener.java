package net.drarorel.okms.util.matisse.listener;

import android.net.Uri;

import java.util.List;

public interface OnSelectedListener {
    /**
     * Called each time the selection changes, with the selected items in selection order.
     */
    void onSelected(List<Uri> uriList, List<String> pathList);
}
