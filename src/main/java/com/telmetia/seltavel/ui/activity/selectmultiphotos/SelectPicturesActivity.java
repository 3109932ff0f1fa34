/*
 * Builds a grid of every image path MediaStore reports, newest first, and keeps a second list of
 * the paths the user has tapped. The grid adapter and the click listener read the same pictures
 * and selected lists, so after notifyDataSetChanged the check icons match the selection. The sure
 * menu item turns the selection into two parallel result lists and finishes.
 */
package com.telmetia.seltavel.ui.activity.selectmultiphotos;

import android.content.Intent;
import android.database.Cursor;
import android.provider.MediaStore.Images.Media;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.telmetia.seltavel.R;
import com.telmetia.seltavel.ui.activity.common.BaseActionBarActivity;
import com.telmetia.seltavel.ui.activity.selectmultiphotos.selectImage.ImageData;
import com.telmetia.seltavel.ui.adapter.BaseListAdapter;
import com.telmetia.seltavel.util.BitMapUtils;

import java.util.ArrayList;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

/**
 * 多图选择：隐式 action "com.telmetia.seltavel.select.picture" 打开。列出设备上的图片（MediaStore，新的在前），
 * 点图片选中或取消；"确定"时以 "select_pictures"（路径列表）和 Intent.EXTRA_TEXT（ImageData 列表，网页选图用）
 * 返回 RESULT_OK。
 */
@EActivity(R.layout.select_pictures_activity)
public class SelectPicturesActivity extends BaseActionBarActivity {

    @ViewById(R.id.gridview)
    GridView mGridView;

    /**
     * Handed to the adapter directly, which does not copy it, so the grid and the click handler
     * index the same list.
     */
    private final ArrayList<String> pictures = new ArrayList<String>();
    /**
     * Paths are kept in tap order, and a path appears at most once because a second tap removes
     * it.
     */
    private final ArrayList<String> selected = new ArrayList<String>();
    private BaseListAdapter<Holder, String> adapter;

    @AfterViews
    void init() {
        setActionBarTitle("选择图片");
        // Only the file path column is read, and a null cursor leaves the grid empty.
        Cursor cursor = getContentResolver().query(Media.EXTERNAL_CONTENT_URI, new String[]{Media.DATA},
                null, null, Media.DATE_ADDED + " DESC");
        if (cursor != null) {
            while (cursor.moveToNext()) {
                pictures.add(cursor.getString(0));
            }
            cursor.close();
        }
        adapter = new BaseListAdapter<Holder, String>(this, R.layout.select_picture_item, pictures) {
            @Override
            public Holder initViewHodler(View v) {
                Holder holder = new Holder();
                holder.picture = (ImageView) v.findViewById(R.id.picture);
                holder.check = (ImageView) v.findViewById(R.id.check);
                return holder;
            }

            @Override
            public void setViewHodler(Holder holder, int position) {
                String path = pictures.get(position);
                ImageLoader.getInstance().displayImage("file://" + path, holder.picture, BitMapUtils.getOptions());
                // The icon is set in both states because grid cells are recycled and would
                // otherwise keep an earlier cell's check mark.
                holder.check.setImageResource(selected.contains(path) ? R.drawable.icon_selecte_pressed : R.drawable.icon_selecte);
            }
        };
        mGridView.setAdapter(adapter);
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String path = pictures.get(position);
                // remove returns true when the path was already selected, so one call both detects
                // and undoes a selection; otherwise the path is appended.
                if (!selected.remove(path)) {
                    selected.add(path);
                }
                // Redraws the grid so the tapped cell shows its new check icon.
                adapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.sure, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.sure) {
            ArrayList<ImageData> images = new ArrayList<ImageData>();
            // The ImageData entries are built in the same order as selected, so index i of both
            // extras is the same picture. With nothing selected, both lists are empty and the
            // result is still RESULT_OK.
            for (String path : selected) {
                images.add(new ImageData(path));
            }
            Intent intent = new Intent();
            intent.putStringArrayListExtra("select_pictures", selected);
            intent.putParcelableArrayListExtra(Intent.EXTRA_TEXT, images);
            setResult(RESULT_OK, intent);
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private static class Holder {
        ImageView picture;
        ImageView check;
    }
}
