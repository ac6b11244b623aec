package net.drarorel.okms.util.matisse;

import android.content.Context;

import net.drarorel.okms.util.matisse.filter.Filter;
import net.drarorel.okms.util.matisse.internal.entity.Item;

/**
 * Refuses GIF images smaller than the given width and height or larger than the given size in
 * bytes. Other images pass.
 */
public class GifSizeFilter extends Filter {
    private final int mMinWidth;
    private final int mMinHeight;
    private final int mMaxSize;

    public GifSizeFilter(int minWidth, int minHeight, int maxSizeInBytes) {
        mMinWidth = minWidth;
        mMinHeight = minHeight;
        mMaxSize = maxSizeInBytes;
    }

    @Override
    public String filter(Context context, Item item) {
        if (!"image/gif".equalsIgnoreCase(item.mimeType)) {
            return null;
        }
        if (item.width < mMinWidth || item.height < mMinHeight) {
            return "GIF图片尺寸不能小于" + mMinWidth + "x" + mMinHeight;
        }
        if (item.size > mMaxSize) {
            return "GIF图片不能大于" + (mMaxSize / 1024 / 1024) + "M";
        }
        return null;
    }
}
