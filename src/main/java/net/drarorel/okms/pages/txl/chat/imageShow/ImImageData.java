/*
 * Turns an array of image addresses into PhotoView widgets, one for each entry in the same order,
 * each loaded by Glide with all disk caching on, so page i of the pager always shows imgs[i].
 */
package net.drarorel.okms.pages.txl.chat.imageShow;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.ArrayList;
import java.util.List;

import net.drarorel.okms.util.photoview.PhotoView;

public class ImImageData {
    public static List<PhotoView> getImages(Context context, String[] imgs) {
        List<PhotoView> imageViews = new ArrayList<>();
        // A null array fails here on imgs.length, and an empty array gives an empty list.
        for (int i=0 ;i<imgs.length;i++){
            PhotoView photoView = new PhotoView(context);
            Glide
                    .with(context)
                    .load(imgs[i])
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(photoView);
            imageViews.add(photoView);
        }
        return imageViews;
    }

    public String[] imgs;
}
