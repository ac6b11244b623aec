/*
 * Loads picker thumbnails with Glide as square, center-cropped bitmaps.
 */
package net.drarorel.okms.util.matisse.engine.impl;

import android.content.Context;
import android.net.Uri;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import net.drarorel.okms.util.matisse.engine.ImageEngine;

/**
 * ImageEngine over Glide 3.
 */
public class GlideEngine implements ImageEngine {

    @Override
    public void loadThumbnail(Context context, int resize, ImageView imageView, Uri uri) {
        // override fixes the decoded size at resize by resize pixels, and asBitmap loads an
        // animated image as a still frame.
        Glide.with(context)
                .load(uri)
                .asBitmap()
                .override(resize, resize)
                .centerCrop()
                .into(imageView);
    }
}
