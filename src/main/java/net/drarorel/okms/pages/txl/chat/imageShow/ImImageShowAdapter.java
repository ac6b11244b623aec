/*
 * Pages through views that were all built beforehand: a view is added to the pager when its page
 * is needed and removed when the pager drops it, while the list keeps it for reuse. A tap on an
 * image or outside it posts "imgOnclick" on the default EventBus, which ShowChatImgActivity takes
 * as the signal to close.
 */
package net.drarorel.okms.pages.txl.chat.imageShow;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

import net.drarorel.okms.util.photoview.PhotoView;
import net.drarorel.okms.util.photoview.PhotoViewAttacher;

import org.greenrobot.eventbus.EventBus;

public class ImImageShowAdapter extends PagerAdapter {

    protected Context context;
    protected List<PhotoView> images;

    public ImImageShowAdapter(Context context, List<PhotoView> imageViews) {
        this.context = context;
        this.images = imageViews;
    }

    @Override
    public int getCount() {
        // A null list counts as zero pages, so the pager never calls instantiateItem on it.
        return images != null ? images.size() : 0;
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        // An identity check is enough because instantiateItem returns the page view itself as the
        // key.
        return view == o;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        container.addView(images.get(position));
        images.get(position).setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {
            @Override
            public void onPhotoTap(View view, float v, float v1) {
                EventBus.getDefault().post("imgOnclick");
            }

            @Override
            public void onOutsidePhotoTap() {
                EventBus.getDefault().post("imgOnclick");
            }
        });
        return images.get(position);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView(images.get(position));
    }


}
