/*
 * Holds the settings of one pick in a single shared instance. SelectionCreator replaces it with
 * fresh defaults and fills it, and the picker screen reads it through getInstance. The fields are
 * plain public values that start at the defaults set below.
 */
package net.drarorel.okms.util.matisse.internal.entity;

import android.content.pm.ActivityInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import net.drarorel.okms.R;
import net.drarorel.okms.util.matisse.MimeType;
import net.drarorel.okms.util.matisse.engine.ImageEngine;
import net.drarorel.okms.util.matisse.engine.impl.GlideEngine;
import net.drarorel.okms.util.matisse.filter.Filter;
import net.drarorel.okms.util.matisse.listener.OnCheckedListener;
import net.drarorel.okms.util.matisse.listener.OnSelectedListener;

/**
 * The settings of the current pick, filled by SelectionCreator and read by the picker screen.
 */
public final class SelectionSpec {
    /**
     * Shared by static reference, so a pick started later replaces the settings of an earlier one.
     */
    private static SelectionSpec sInstance = new SelectionSpec();

    public Set<MimeType> mimeTypeSet = MimeType.ofImage();
    public boolean mediaTypeExclusive = true;
    public boolean showSingleMediaType;
    public int themeId = R.style.AppTheme;
    public int orientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
    public boolean countable;
    /**
     * 1 means single choice: a new tap replaces the old one instead of being refused.
     */
    public int maxSelectable = 1;
    public List<Filter> filters = new ArrayList<>();
    public boolean capture;
    public CaptureStrategy captureStrategy;
    /**
     * Column count used only when gridExpectedSize is 0 or less.
     */
    public int spanCount = 3;
    public int gridExpectedSize;
    public float thumbnailScale = 0.5f;
    public ImageEngine imageEngine = new GlideEngine();
    public OnSelectedListener onSelectedListener;
    public boolean originalable;
    /**
     * In MB; the default puts no practical limit on originals.
     */
    public int originalMaxSize = Integer.MAX_VALUE;
    public OnCheckedListener onCheckedListener;
    public boolean autoHideToobar;

    private SelectionSpec() {
    }

    public static SelectionSpec getInstance() {
        return sInstance;
    }

    /**
     * Starts a new pick from the default settings.
     */
    public static SelectionSpec getCleanInstance() {
        // Replaces the shared instance, so nothing from the previous pick carries over.
        sInstance = new SelectionSpec();
        return sInstance;
    }
}
