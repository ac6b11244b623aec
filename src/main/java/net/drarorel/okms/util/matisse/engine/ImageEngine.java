package net.drarorel.okms.util.matisse.engine;

import android.content.Context;
import android.net.Uri;
import android.widget.ImageView;

/**
 * Loads images into the picker's views.
 */
public interface ImageEngine {
    /**
     * Loads a square thumbnail of resize pixels, cropped to the center.
     */
    void loadThumbnail(Context context, int resize, ImageView imageView, Uri uri);
}
