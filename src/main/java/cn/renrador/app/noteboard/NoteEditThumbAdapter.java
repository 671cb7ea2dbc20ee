/*
 * Keeps an ordered list of page entries, each a block id with its trails and a selected flag, and
 * draws each entry as a thumbnail scaled from its stroke points. The screen adds, removes and
 * redraws entries by block id. Every lookup is a linear search for the first entry with that id,
 * so ids are expected to be unique. The current block and the edit flag are adapter-wide state
 * read when binding, so changing either one redraws the whole strip, and taps go back to the
 * contract view with the position current at the time of the tap.
 */
package cn.renrador.app.noteboard;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import cn.renrador.app.R;
import cn.renrador.model.entity.note.PhotoEntity;
import cn.renrador.model.entity.note.PointEntity;
import cn.renrador.model.entity.note.TrailsEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * The playback screen's page strip: one thumbnail per block, drawn from its trails. The current
 * page is framed; in edit mode a tap selects pages, otherwise it opens them.
 */
public class NoteEditThumbAdapter extends RecyclerView.Adapter<NoteEditThumbAdapter.ThumbHolder> {

    private final NoteEditContract.View view;
    /**
     * Page order is list order, and page numbers shown and returned come from the index, so
     * inserting at an index renumbers every later page.
     */
    final List<ThumbEntity> data = new ArrayList<>();
    private String currentBlock;
    private boolean isEdit;
    private boolean isHorizontalNote;

    public NoteEditThumbAdapter(NoteEditContract.View view) {
        this.view = view;
    }

    /**
     * Read only when a holder is created, and it does not notify, so it must be set before the
     * strip first lays out; holders already made keep their old size.
     */
    public void setIsHorizontalNote(boolean isHorizontalNote) {
        this.isHorizontalNote = isHorizontalNote;
    }

    /**
     * In edit mode no page gets the current frame, so the whole strip is rebound on every switch.
     */
    public void setIsEdit(boolean isEdit) {
        this.isEdit = isEdit;
        notifyDataSetChanged();
    }

    public void addData(ThumbEntity entity) {
        addData(entity, data.size());
    }

    public void addData(ThumbEntity entity, int index) {
        data.add(index, entity);
        notifyItemInserted(index);
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    /**
     * Returns -1 when no entry has the block; callers treat that as not in the strip.
     */
    private int indexOf(String block) {
        for (int i = 0; i < data.size(); i++) {
            if (data.get(i).getBlock().equals(block)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Moves the frame from the old page to block.
     */
    public void updateCurrentItem(String block, int pos, String oldBlock, int oldPos) {
        // Only the block id is kept; the frame is decided at bind time by comparing ids, which is
        // why the whole set is rebound.
        currentBlock = block;
        notifyDataSetChanged();
    }

    public String getNextBlock(String block) {
        int i = indexOf(block);
        // Null both for the last page and for a block not in the strip; e.g. with blocks [a, b,
        // c], next of c is null and next of b is c.
        return i >= 0 && i + 1 < data.size() ? data.get(i + 1).getBlock() : null;
    }

    public String getFrontBlock(String block) {
        int i = indexOf(block);
        // The i > 0 test covers both the first page and the -1 of an unknown block.
        return i > 0 ? data.get(i - 1).getBlock() : null;
    }

    /**
     * The selected pages in page order.
     */
    public List<ThumbEntity> getSeletedData() {
        List<ThumbEntity> selected = new ArrayList<>();
        for (ThumbEntity entity : data) {
            if (entity.isSelected()) {
                selected.add(entity);
            }
        }
        return selected;
    }

    public void selectedBlock(String block) {
        int i = indexOf(block);
        if (i >= 0) {
            // Only ever sets the flag; clearing goes through clearSelectedData.
            data.get(i).setSelected(true);
            notifyItemChanged(i);
        }
    }

    public void clearSelectedData() {
        for (ThumbEntity entity : data) {
            entity.setSelected(false);
        }
        notifyDataSetChanged();
    }

    public void removeItem(String block) {
        int i = indexOf(block);
        if (i >= 0) {
            data.remove(i);
            notifyItemRemoved(i);
        }
    }

    /**
     * Redraws block with trails; returns its 0-based index.
     */
    public int updateItem(String block, List<TrailsEntity> trails) {
        int i = indexOf(block);
        if (i >= 0) {
            data.get(i).trails = trails;
            notifyItemChanged(i);
        }
        // Returns -1, with nothing redrawn, when the block is not in the strip.
        return i;
    }

    /**
     * The 1-based page of block.
     */
    public int getBlockPosition(String block) {
        // An unknown block gives 0, since indexOf returns -1.
        return indexOf(block) + 1;
    }

    @Override
    public ThumbHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        float density = parent.getResources().getDisplayMetrics().density;
        // Landscape notes get wide thumbnails and portrait notes tall ones; at density 2 a
        // landscape cell is 220 by 160 pixels.
        int w = (int) ((isHorizontalNote ? 110 : 80) * density);
        int h = (int) ((isHorizontalNote ? 80 : 110) * density);
        ThumbView thumb = new ThumbView(parent.getContext());
        thumb.setLayoutParams(new RecyclerView.LayoutParams(w, h));
        return new ThumbHolder(thumb);
    }

    @Override
    public void onBindViewHolder(final ThumbHolder holder, int position) {
        final ThumbEntity entity = data.get(position);
        ThumbView thumb = (ThumbView) holder.itemView;
        thumb.entity = entity;
        // The page number is 1-based and comes from the bound position.
        thumb.page = position + 1;
        thumb.current = !isEdit && entity.getBlock().equals(currentBlock);
        thumb.invalidate();
        thumb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at tap time, not captured at bind time, because inserts and
                // removals shift items without rebinding them; NO_POSITION means the item is being
                // removed or is not laid out yet.
                int pos = holder.getAdapterPosition();
                if (pos != RecyclerView.NO_POSITION) {
                    view.setClickItem(pos, data.get(pos));
                }
            }
        });
    }

    static class ThumbHolder extends RecyclerView.ViewHolder {
        ThumbHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * One page: its strokes scaled into the thumbnail, its number, and a frame when it is the
     * current or a selected page.
     */
    static class ThumbView extends View {
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        ThumbEntity entity;
        int page;
        boolean current;

        ThumbView(Context context) {
            super(context);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            canvas.drawColor(Color.WHITE);
            // Starting the maxima at 1 keeps the divisor above zero, so an empty page still draws
            // its number and frame.
            float maxX = 1, maxY = 1;
            List<TrailsEntity> trails = entity == null || entity.trails == null ? new ArrayList<TrailsEntity>() : entity.trails;
            for (TrailsEntity trail : trails) {
                for (PointEntity p : trail.getTrails()) {
                    maxX = Math.max(maxX, p.getX());
                    maxY = Math.max(maxY, p.getY());
                }
            }
            // One factor for both axes keeps the aspect ratio and fits the farthest point; e.g. a
            // 160 by 220 view with points up to 800 by 1000 gives min(0.2, 0.22) = 0.2. The origin
            // stays at 0,0, so strokes far from it leave empty space.
            float scale = Math.min(getWidth() / maxX, getHeight() / maxY);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(1);
            for (TrailsEntity trail : trails) {
                Path path = new Path();
                boolean first = true;
                for (PointEntity p : trail.getTrails()) {
                    // Photo points still count toward the maxima above but are not part of the
                    // drawn line.
                    if (p instanceof PhotoEntity) {
                        continue;
                    }
                    if (first) {
                        path.moveTo(p.getX() * scale, p.getY() * scale);
                    } else {
                        path.lineTo(p.getX() * scale, p.getY() * scale);
                    }
                    first = false;
                }
                // A colour of 0 is drawn black, since 0 would be fully transparent.
                paint.setColor(trail.getColor() == 0 ? Color.BLACK : trail.getColor());
                canvas.drawPath(path, paint);
            }
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(Color.DKGRAY);
            paint.setTextSize(12 * getResources().getDisplayMetrics().density);
            // The number sits 4 pixels in from the bottom-left corner, drawn in filled style.
            canvas.drawText(String.valueOf(page), 4, getHeight() - 4, paint);
            if (current || (entity != null && entity.isSelected())) {
                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeWidth(3 * getResources().getDisplayMetrics().density);
                // When a page is both current and selected, the current colour wins.
                paint.setColor(ContextCompat.getColor(getContext(), current ? R.color.note_edit_current : R.color.note_edit_selected));
                canvas.drawRect(new Rect(0, 0, getWidth(), getHeight()), paint);
            }
        }
    }

    public static class ThumbEntity {
        /**
         * Package-visible and mutable so that updateItem can swap a page's strokes in place.
         */
        List<TrailsEntity> trails;
        private final String block;
        private boolean selected;

        public ThumbEntity(List<TrailsEntity> trails, String block) {
            this.trails = trails;
            this.block = block;
        }

        public String getBlock() {
            return block;
        }

        public boolean isSelected() {
            return selected;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }
    }

    /**
     * Leaves space dp between the thumbnails.
     */
    public static class SpaceItemDecoration extends RecyclerView.ItemDecoration {
        private final int space;

        public SpaceItemDecoration(int space, Context context, int count) {
            // Space is converted from dp to pixels: at density 2, 10 becomes 20.
            this.space = (int) (space * context.getResources().getDisplayMetrics().density);
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // Half the gap on each side puts neighbours exactly one gap apart, while the outer
            // ends get half a gap; top and bottom get the full gap.
            outRect.set(space / 2, space, space / 2, space);
        }
    }
}
