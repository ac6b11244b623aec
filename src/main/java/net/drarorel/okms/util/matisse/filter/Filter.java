package net.drarorel.okms.util.matisse.filter;

import android.content.Context;

import net.drarorel.okms.util.matisse.internal.entity.Item;

/**
 * Decides whether a media item may be selected.
 */
public abstract class Filter {
    /**
     * The reason shown to the user when the item cannot be selected, or null when it can.
     */
    public abstract String filter(Context context, Item item);
}
