/*
 * Holds one media image as the picker lists it and returns it.
 */
package net.drarorel.okms.util.matisse.internal.entity;

import android.net.Uri;

/**
 * One image of the media store.
 */
public class Item {
    public final Uri uri;
    public final String path;
    public final String mimeType;
    /**
     * In bytes, as compared against originalMaxSize; a camera shot uses its file length.
     */
    public final long size;
    public final int width;
    /**
     * 0 for a camera shot, whose dimensions are not read.
     */
    public final int height;

    public Item(Uri uri, String path, String mimeType, long size, int width, int height) {
        this.uri = uri;
        this.path = path;
        this.mimeType = mimeType;
        this.size = size;
        this.width = width;
        this.height = height;
    }
}
