/*
 * Builds a three-column grid in code over the images list. loadImages fills that list from
 * MediaStore once read permission is held, and the permission is asked for first if needed. Each
 * tap toggles an item in selected, and picked cells show at half opacity. When selected reaches
 * the picker's limit, the list is returned and the screen closes; the limit is read on every tap,
 * so it follows the current ImagePicker settings.
 */
package cn.renrador.app.module.imagepicker.ui;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import cn.renrador.app.R;
import cn.renrador.app.module.imagepicker.ImagePicker;
import cn.renrador.app.module.imagepicker.bean.ImageItem;

import java.util.ArrayList;

/**
 * Shows the device's pictures, newest first. Tapping pictures selects them; once the picker's
 * limit is reached they go back to the caller under RESULT_CODE_ITEMS.
 */
public class ImageGridActivity extends AppCompatActivity implements AdapterView.OnItemClickListener {

    /**
     * Sent as the result code in place of RESULT_OK, so callers must check for this value.
     */
    public static final int RESULT_CODE_ITEMS = 1004;
    public static final String EXTRA_RESULT_ITEMS = "extra_result_items";
    private static final int REQUEST_PERMISSION_STORAGE = 1;

    private final ArrayList<ImageItem> images = new ArrayList<>();
    /**
     * Holds the chosen items in tap order; this list is what gets returned.
     */
    private final ArrayList<ImageItem> selected = new ArrayList<>();
    private BaseAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.image_grid_title);
        GridView grid = new GridView(this);
        grid.setNumColumns(3);
        grid.setOnItemClickListener(this);
        adapter = new BaseAdapter() {
            @Override
            public int getCount() {
                return images.size();
            }

            @Override
            public Object getItem(int position) {
                return images.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Cells are square: a third of the grid's width is used as the height and as the
                // loader's size, so a 1080-pixel grid gives 360.
                int size = parent.getWidth() / 3;
                // The grid hands back recycled cells as convertView, so every property is set
                // again below.
                ImageView image = convertView == null ? new ImageView(ImageGridActivity.this) : (ImageView) convertView;
                image.setLayoutParams(new GridView.LayoutParams(GridView.LayoutParams.MATCH_PARENT, size));
                image.setScaleType(ImageView.ScaleType.CENTER_CROP);
                // contains uses ImageItem.equals, so a cell counts as picked when its path
                // matches.
                image.setAlpha(selected.contains(images.get(position)) ? 0.5f : 1f);
                ImagePicker.ImageLoader loader = ImagePicker.getInstance().getImageLoader();
                if (loader != null) {
                    loader.displayImage(ImageGridActivity.this, images.get(position).path, image, size, size);
                }
                return image;
            }
        };
        grid.setAdapter(adapter);
        setContentView(grid);
        // Without permission the grid stays empty until onRequestPermissionsResult reports a
        // grant.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED) {
            loadImages();
        } else {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                    REQUEST_PERMISSION_STORAGE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // A denial, or an empty result from a cancelled request, leaves the grid empty.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            loadImages();
        }
    }

    private void loadImages() {
        images.clear();
        // Asks only for the DATA column, which holds each file's path; sorting by DATE_ADDED
        // descending puts the newest first.
        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.DATA}, null, null,
                MediaStore.Images.Media.DATE_ADDED + " DESC");
        // query can return null, and the list then stays empty.
        if (cursor != null) {
            while (cursor.moveToNext()) {
                ImageItem item = new ImageItem();
                // Column 0 is DATA, the only column asked for.
                item.path = cursor.getString(0);
                images.add(item);
            }
            cursor.close();
        }
        // Refreshes even when nothing was found, so old cells are cleared.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ImageItem item = images.get(position);
        // remove returns false when the item wasn't selected, so one call both unselects and
        // decides whether to add.
        if (!selected.remove(item)) {
            selected.add(item);
        }
        // With a limit of 3 the third distinct pick returns all three at once; in single mode the
        // first tap returns.
        if (selected.size() >= ImagePicker.getInstance().getSelectLimit()) {
            Intent data = new Intent();
            // An ArrayList of Serializable ImageItems is put as a Serializable extra.
            data.putExtra(EXTRA_RESULT_ITEMS, selected);
            setResult(RESULT_CODE_ITEMS, data);
            finish();
        } else {
            adapter.notifyDataSetChanged();
        }
    }
}
