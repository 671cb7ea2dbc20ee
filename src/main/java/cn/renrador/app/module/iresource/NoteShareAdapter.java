/*
 * Backs the note share grid: it shows one image file per cell and keeps the list of ticked files
 * that the activity shares. addWrapDatas replaces the shown list and refreshes the grid. It does
 * not clear the tick list, so ticks carry over a reload. Each bind first redraws the checkbox from
 * the tick list, then attaches a listener that adds or removes that cell's file.
 */
package cn.renrador.app.module.iresource;

import android.support.v7.widget.AppCompatCheckBox;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.renrador.app.R;
import cn.renrador.app.config.CacheConfig;
import cn.renrador.app.widget.CheckableImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.io.File;
import java.util.ArrayList;

public class NoteShareAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private ArrayList<File> datas = new ArrayList<>();
    /**
     * Ticked files in tick order; getSelectBlockList returns this list itself, so the activity
     * sees live changes.
     */
    private ArrayList<File> selectBlockList = new ArrayList<>();
    private static final int mostCount = 9;
    private String noteKey;
    NoteShareContract.View iView;

    public NoteShareAdapter(NoteShareContract.View view) {
        iView = view;
    }

    /**
     * Keeps the caller's list itself rather than a copy, and replaces the previous one.
     */
    public void addWrapDatas(ArrayList<File> datas, String noteKey) {
        this.noteKey = noteKey;
        this.datas = datas;
        notifyDataSetChanged();
    }

    public ArrayList<File> getSelectBlockList() {
        return selectBlockList;
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ItemHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.server_resource_image_item, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final ItemHolder itemHolder = (ItemHolder) holder;
        // Each bind decodes the file afresh with neither Glide cache, so an image rewritten under
        // the same path shows its current content.
        Glide.with(itemHolder.iv.getContext())
                .load(datas.get(position))
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .skipMemoryCache(true)
                .into(itemHolder.iv);
        // The previous bind's listener is taken off first, so resetting the box does not untick
        // that bind's file; the box then shows whether this file is ticked.
        itemHolder.cb.setOnCheckedChangeListener(null);
        itemHolder.cb.setChecked(selectBlockList.contains(datas.get(position)));//Android recyclerview 快速滑滑动，checkbox选中的错乱问题
        itemHolder.cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                boolean isContains = false;
                // The position captured at bind time is checked against the current list before it
                // is used.
                if (datas != null && datas.size() > position && datas.get(position) != null ) {
                    // This scan matches by reference, while add, remove and contains on the list
                    // use File.equals, which compares paths.
                    for (File file: selectBlockList) {
                        if (datas.get(position) == file) {
                            isContains = true;
                        }
                    }
                    // Ticking a file already listed, or unticking one not listed, leaves the list
                    // unchanged.
                    if (isChecked) {
                        if (!isContains) {
                            selectBlockList.add(datas.get(position));
                        }
                    } else {
                        if (isContains) {
                            selectBlockList.remove(datas.get(position));
                        }
                    }
                }
            }
        });
    }

    /**
     * Builds the path of a named image in this note's folder, e.g. name "p1" gives DIR_NAME_DATA +
     * noteKey + separator + "p1.jpg".
     */
    private String getImagePath(String imageName) {
        return CacheConfig.Dir.DIR_NAME_DATA + noteKey + File.separator + imageName + ".jpg";
    }


    static class ItemHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.iv)
        CheckableImageView iv;
        @BindView(R.id.cb)
        AppCompatCheckBox cb;


        public ItemHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }


    /**
     * Pairs an image path with a selection flag.
     */
    static class WrapData {

        private String path;

        private boolean isSelected;

        public WrapData(String path) {
            this.path = path;
        }

        public String getPath() {
            return path;
        }

        public void setPath(String path) {
            this.path = path;
        }

        public boolean getIsSelected() {
            return isSelected;
        }

        public void setIsSelected(boolean isSelected) {
            this.isSelected = isSelected;
        }

    }

}
