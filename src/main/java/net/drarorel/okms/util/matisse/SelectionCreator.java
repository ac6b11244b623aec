package net.drarorel.okms.util.matisse;

import android.app.Activity;
import android.content.Intent;

import java.util.Set;

import net.drarorel.okms.util.matisse.engine.ImageEngine;
import net.drarorel.okms.util.matisse.filter.Filter;
import net.drarorel.okms.util.matisse.internal.entity.CaptureStrategy;
import net.drarorel.okms.util.matisse.internal.entity.SelectionSpec;
import net.drarorel.okms.util.matisse.listener.OnCheckedListener;
import net.drarorel.okms.util.matisse.listener.OnSelectedListener;
import net.drarorel.okms.util.matisse.ui.MatisseActivity;

/**
 * Builds the settings of one pick and starts the picker.
 */
public final class SelectionCreator {
    private final Matisse mMatisse;
    private final SelectionSpec mSpec;

    SelectionCreator(Matisse matisse, Set<MimeType> mimeTypes, boolean mediaTypeExclusive) {
        mMatisse = matisse;
        mSpec = SelectionSpec.getCleanInstance();
        mSpec.mimeTypeSet = mimeTypes;
        mSpec.mediaTypeExclusive = mediaTypeExclusive;
    }

    public SelectionCreator showSingleMediaType(boolean showSingleMediaType) {
        mSpec.showSingleMediaType = showSingleMediaType;
        return this;
    }

    /**
     * Numbers the selected images in selection order instead of ticking them.
     */
    public SelectionCreator countable(boolean countable) {
        mSpec.countable = countable;
        return this;
    }

    public SelectionCreator maxSelectable(int maxSelectable) {
        mSpec.maxSelectable = maxSelectable;
        return this;
    }

    public SelectionCreator addFilter(Filter filter) {
        mSpec.filters.add(filter);
        return this;
    }

    /**
     * Shows a camera cell first in the grid.
     */
    public SelectionCreator capture(boolean enable) {
        mSpec.capture = enable;
        return this;
    }

    public SelectionCreator captureStrategy(CaptureStrategy captureStrategy) {
        mSpec.captureStrategy = captureStrategy;
        return this;
    }

    public SelectionCreator restrictOrientation(int orientation) {
        mSpec.orientation = orientation;
        return this;
    }

    /**
     * Wished cell width in pixels; the column count follows from the screen width.
     */
    public SelectionCreator gridExpectedSize(int size) {
        mSpec.gridExpectedSize = size;
        return this;
    }

    /**
     * Thumbnail size as a part of the cell size.
     */
    public SelectionCreator thumbnailScale(float scale) {
        mSpec.thumbnailScale = scale;
        return this;
    }

    public SelectionCreator imageEngine(ImageEngine imageEngine) {
        mSpec.imageEngine = imageEngine;
        return this;
    }

    public SelectionCreator setOnSelectedListener(OnSelectedListener listener) {
        mSpec.onSelectedListener = listener;
        return this;
    }

    /**
     * Shows the "original image" box.
     */
    public SelectionCreator originalEnable(boolean enable) {
        mSpec.originalable = enable;
        return this;
    }

    /**
     * Largest image, in MB, that may be sent as original.
     */
    public SelectionCreator maxOriginalSize(int size) {
        mSpec.originalMaxSize = size;
        return this;
    }

    /**
     * Kept with the settings for a full-screen preview; this picker has only the grid.
     */
    public SelectionCreator autoHideToolbarOnSingleTap(boolean enable) {
        mSpec.autoHideToobar = enable;
        return this;
    }

    public SelectionCreator setOnCheckedListener(OnCheckedListener listener) {
        mSpec.onCheckedListener = listener;
        return this;
    }

    public void forResult(int requestCode) {
        Activity activity = mMatisse.getActivity();
        if (activity == null) {
            return;
        }
        activity.startActivityForResult(new Intent(activity, MatisseActivity.class), requestCode);
    }
}
