/*
 * Shows a grid of the device's images for one pick and hands the chosen ones back to the caller.
 * onCreate reads the shared SelectionSpec, queries the media store once into mItems and sizes the
 * grid. MediaAdapter binds each cell from mItems and mSelected, and taps go through onItemClick,
 * which applies the filters and limits before selectionChanged refreshes the grid, the apply
 * button and the listener. The apply button and a finished camera shot both end in returnResult.
 * The pending camera file survives recreation through the saved state.
 */
package net.drarorel.okms.util.matisse.ui;

import android.content.ContentUris;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import net.drarorel.okms.R;
import net.drarorel.okms.util.matisse.MimeType;
import net.drarorel.okms.util.matisse.filter.Filter;
import net.drarorel.okms.util.matisse.internal.entity.CaptureStrategy;
import net.drarorel.okms.util.matisse.internal.entity.Item;
import net.drarorel.okms.util.matisse.internal.entity.SelectionSpec;

/**
 * The picker screen: a grid of the media store's images (newest first, of the chosen types), with
 * an optional camera cell first. Tapping an image selects or unselects it; "确定" returns the
 * selection as the uri and path lists that Matisse.obtainResult / obtainPathResult read. A photo
 * taken with the camera cell is returned at once.
 */
public class MatisseActivity extends AppCompatActivity {
    /**
     * Result keys: the selected content uris, their file paths in the same order, and whether the
     * original box was checked.
     */
    public static final String EXTRA_RESULT_SELECTION = "extra_result_selection";
    public static final String EXTRA_RESULT_SELECTION_PATH = "extra_result_selection_path";
    public static final String EXTRA_RESULT_ORIGINAL_ENABLE = "extra_result_original_enable";
    /**
     * Request code of the camera intent, checked in onActivityResult so other results are ignored.
     */
    private static final int REQUEST_CODE_CAPTURE = 24;
    private static final String STATE_CAPTURE_URI = "state_capture_uri";
    private static final String STATE_CAPTURE_PATH = "state_capture_path";

    private SelectionSpec mSpec;
    /**
     * All images of the chosen types, newest first, filled once by loadImages.
     */
    private final List<Item> mItems = new ArrayList<>();
    /**
     * The chosen items in tap order; an item's index here gives the number shown on its cell when
     * countable is on.
     */
    private final List<Item> mSelected = new ArrayList<>();
    private Button mApply;
    private CheckBox mOriginal;
    /**
     * Width and height in pixels of one square grid cell.
     */
    private int mCellSize;
    /**
     * Where the camera is told to write; set only once a camera app is found.
     */
    private Uri mCaptureUri;
    private String mCapturePath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The spec is read before super.onCreate so setTheme takes effect before the window is
        // built; it holds what the last SelectionCreator set, or the defaults.
        mSpec = SelectionSpec.getInstance();
        setTheme(mSpec.themeId);
        super.onCreate(savedInstanceState);
        // After recreation, such as when the system killed this screen while the camera was open,
        // restores the file the camera was writing so onActivityResult can still return it.
        if (savedInstanceState != null) {
            mCaptureUri = savedInstanceState.getParcelable(STATE_CAPTURE_URI);
            mCapturePath = savedInstanceState.getString(STATE_CAPTURE_PATH);
        }
        if (mSpec.orientation != ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED) {
            setRequestedOrientation(mSpec.orientation);
        }
        setContentView(R.layout.activity_matisse);
        ((TextView) findViewById(R.id.matisse_title)).setText(mSpec.showSingleMediaType ? "所有图片" : "全部");
        findViewById(R.id.matisse_back).setOnClickListener(v -> finish());
        mApply = findViewById(R.id.matisse_apply);
        mApply.setOnClickListener(v -> returnResult(mSelected));
        mOriginal = findViewById(R.id.matisse_original);
        mOriginal.setVisibility(mSpec.originalable ? View.VISIBLE : View.GONE);
        // Checking the box is refused while any selected image exceeds originalMaxSize;
        // setChecked(false) runs this listener again with false, so in that case the
        // onCheckedListener hears only false.
        mOriginal.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked && countOverOriginalSize() > 0) {
                Toast.makeText(this, "有" + countOverOriginalSize() + "张图片大于" + mSpec.originalMaxSize + "M，无法选择原图", Toast.LENGTH_SHORT).show();
                mOriginal.setChecked(false);
                return;
            }
            if (mSpec.onCheckedListener != null) {
                mSpec.onCheckedListener.onCheck(isChecked);
            }
        });

        loadImages();
        // The empty notice shows only when there are no images and no camera cell.
        findViewById(R.id.matisse_empty).setVisibility(mItems.isEmpty() && !mSpec.capture ? View.VISIBLE : View.GONE);
        int screenWidth = getResources().getDisplayMetrics().widthPixels;
        // With a wished cell width the column count is the rounded ratio, at least one: a 1080 px
        // screen and gridExpectedSize 300 give round(3.6) = 4 columns of 270 px; otherwise
        // spanCount, 3 by default, is used.
        int spanCount = mSpec.gridExpectedSize > 0 ? Math.max(1, Math.round(screenWidth / (float) mSpec.gridExpectedSize)) : mSpec.spanCount;
        mCellSize = screenWidth / spanCount;
        RecyclerView grid = findViewById(R.id.matisse_grid);
        grid.setLayoutManager(new GridLayoutManager(this, spanCount));
        grid.setAdapter(new MediaAdapter());
        updateApply();
    }

    /**
     * Reads the images of the chosen types from the media store. The query is small and runs
     * here on the main thread.
     */
    private void loadImages() {
        String[] projection = {MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA, MediaStore.Images.Media.MIME_TYPE,
                MediaStore.Images.Media.SIZE, MediaStore.Images.Media.WIDTH, MediaStore.Images.Media.HEIGHT};
        Uri base = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        // Sorted by DATE_ADDED descending so the newest image comes first; a null cursor ends the
        // loop at once.
        try (Cursor cursor = getContentResolver().query(base, projection, null, null, MediaStore.Images.Media.DATE_ADDED + " DESC")) {
            while (cursor != null && cursor.moveToNext()) {
                // Column indexes follow the projection order: 0 id, 1 path, 2 MIME type, 3 size, 4
                // width, 5 height.
                String mimeType = cursor.getString(2);
                // Rows whose MIME type is not in the chosen set are skipped.
                if (MimeType.isIn(mSpec.mimeTypeSet, mimeType)) {
                    mItems.add(new Item(ContentUris.withAppendedId(base, cursor.getLong(0)), cursor.getString(1), mimeType,
                            cursor.getLong(3), cursor.getInt(4), cursor.getInt(5)));
                }
            }
        } catch (RuntimeException e) {
            // No media store to read: the grid stays empty.
        }
    }

    private void onItemClick(Item item) {
        // A second tap on a selected item unselects it without running the filters; Item does not
        // override equals, so the match is by the same object from mItems.
        if (mSelected.remove(item)) {
            selectionChanged();
            return;
        }
        // Filters run in list order, and the first non-null reason is shown and stops the pick.
        for (Filter filter : mSpec.filters) {
            String cause = filter.filter(this, item);
            if (cause != null) {
                Toast.makeText(this, cause, Toast.LENGTH_SHORT).show();
                return;
            }
        }
        // With maxSelectable 1 a new tap replaces the old choice; above 1 the tap is refused once
        // the limit is reached.
        if (mSpec.maxSelectable == 1) {
            mSelected.clear();
        } else if (mSelected.size() >= mSpec.maxSelectable) {
            Toast.makeText(this, "最多只能选择" + mSpec.maxSelectable + "张图片", Toast.LENGTH_SHORT).show();
            return;
        }
        mSelected.add(item);
        // A newly added image too large for the original size clears the box, which fires its
        // listener with false.
        if (mOriginal.isChecked() && countOverOriginalSize() > 0) {
            mOriginal.setChecked(false);
        }
        selectionChanged();
    }

    /**
     * Every cell is rebound, since removing one item shifts the numbers shown on the others when
     * countable is on.
     */
    private void selectionChanged() {
        ((RecyclerView) findViewById(R.id.matisse_grid)).getAdapter().notifyDataSetChanged();
        updateApply();
        if (mSpec.onSelectedListener != null) {
            mSpec.onSelectedListener.onSelected(uris(mSelected), paths(mSelected));
        }
    }

    private void updateApply() {
        mApply.setEnabled(!mSelected.isEmpty());
        // For example two of nine chosen reads 确定(2/9); with nothing chosen the button is
        // disabled.
        mApply.setText(mSelected.isEmpty() ? "确定" : "确定(" + mSelected.size() + "/" + mSpec.maxSelectable + ")");
    }

    private int countOverOriginalSize() {
        int count = 0;
        for (Item item : mSelected) {
            // originalMaxSize is in MB and is widened to long before multiplying, so 5 gives
            // 5242880 bytes and the default Integer.MAX_VALUE does not overflow.
            if (item.size > mSpec.originalMaxSize * 1024L * 1024L) {
                count++;
            }
        }
        return count;
    }

    private void capture() {
        CaptureStrategy strategy = mSpec.captureStrategy;
        // Without a capture strategy the camera cell does nothing.
        if (strategy == null) {
            return;
        }
        // isPublic picks the shared Pictures folder, otherwise the app's own external Pictures
        // folder, with the optional sub-folder under it.
        File dir = strategy.isPublic ? Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
                : getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (strategy.directory != null) {
            dir = new File(dir, strategy.directory);
        }
        dir.mkdirs();
        // The file is named after the current time to the second.
        File file = new File(dir, "JPEG_" + new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date()) + ".jpg");
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Without an app that handles the capture intent a toast is shown and no state changes.
        if (intent.resolveActivity(getPackageManager()) == null) {
            Toast.makeText(this, "没有可用的相机", Toast.LENGTH_SHORT).show();
            return;
        }
        mCapturePath = file.getAbsolutePath();
        // The camera gets a FileProvider uri for the file with read and write grants; the absolute
        // path is kept for scanning and for the result.
        mCaptureUri = FileProvider.getUriForFile(this, strategy.authority, file);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, mCaptureUri);
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivityForResult(intent, REQUEST_CODE_CAPTURE);
    }

    /**
     * Saves the pending camera target so a recreated screen can still finish the shot.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable(STATE_CAPTURE_URI, mCaptureUri);
        outState.putString(STATE_CAPTURE_PATH, mCapturePath);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful camera result with a known target is used; a cancelled shot leaves the
        // grid open.
        if (requestCode == REQUEST_CODE_CAPTURE && resultCode == RESULT_OK && mCaptureUri != null) {
            // Asks the media scanner to add the new file to the media store.
            MediaScannerConnection.scanFile(this, new String[]{mCapturePath}, null, null);
            List<Item> taken = new ArrayList<>();
            // The photo is returned alone, with its size read from the file and width and height
            // left as 0.
            taken.add(new Item(mCaptureUri, mCapturePath, "image/jpeg", new File(mCapturePath).length(), 0, 0));
            returnResult(taken);
        }
    }

    /**
     * Builds the result for the caller and closes this screen; the uri and path lists keep the
     * order of items.
     */
    private void returnResult(List<Item> items) {
        Intent result = new Intent();
        result.putParcelableArrayListExtra(EXTRA_RESULT_SELECTION, uris(items));
        result.putStringArrayListExtra(EXTRA_RESULT_SELECTION_PATH, paths(items));
        // The box's checked state is sent even when the box is hidden.
        result.putExtra(EXTRA_RESULT_ORIGINAL_ENABLE, mOriginal.isChecked());
        setResult(RESULT_OK, result);
        finish();
    }

    private static ArrayList<Uri> uris(List<Item> items) {
        ArrayList<Uri> uris = new ArrayList<>();
        for (Item item : items) {
            uris.add(item.uri);
        }
        return uris;
    }

    private static ArrayList<String> paths(List<Item> items) {
        ArrayList<String> paths = new ArrayList<>();
        for (Item item : items) {
            paths.add(item.path);
        }
        return paths;
    }

    private class MediaAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        /**
         * The camera cell, when enabled, takes adapter position 0, so image positions are shifted
         * by one.
         */
        private final int mOffset = mSpec.capture ? 1 : 0;

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_matisse_media, parent, false);
            // Cells are made square: the height equals the column width computed in onCreate.
            view.getLayoutParams().height = mCellSize;
            return new RecyclerView.ViewHolder(view) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ImageView thumbnail = holder.itemView.findViewById(R.id.matisse_thumbnail);
            TextView check = holder.itemView.findViewById(R.id.matisse_check);
            // Views are reused, so every bind sets the label, check and click listener for either
            // kind of cell.
            holder.itemView.findViewById(R.id.matisse_capture_label).setVisibility(position < mOffset ? View.VISIBLE : View.GONE);
            if (position < mOffset) {
                thumbnail.setImageResource(R.drawable.matisse_capture);
                check.setVisibility(View.GONE);
                holder.itemView.setOnClickListener(v -> capture());
                return;
            }
            final Item item = mItems.get(position - mOffset);
            // Thumbnail pixels are the cell size times thumbnailScale, e.g. 270 * 0.5 = 135.
            mSpec.imageEngine.loadThumbnail(MatisseActivity.this, (int) (mCellSize * mSpec.thumbnailScale), thumbnail, item.uri);
            int index = mSelected.indexOf(item);
            check.setVisibility(View.VISIBLE);
            check.setSelected(index >= 0);
            // A selected cell shows its 1-based place in mSelected when countable, else a tick; an
            // unselected cell shows nothing.
            check.setText(index < 0 ? "" : mSpec.countable ? String.valueOf(index + 1) : "✓");
            holder.itemView.setOnClickListener(v -> onItemClick(item));
        }

        @Override
        public int getItemCount() {
            // Image count plus the camera cell if shown.
            return mItems.size() + mOffset;
        }
    }
}
