/*
 * Feeds a RecyclerView of notes from an in-memory list and keeps a separate set of ticked notes
 * for edit mode. The list changes through setDatas, addDatas and removeData, and the selection
 * through cell taps and selectToggle. Each of these redraws via notifyDataSetChanged. Binding a
 * cell rebuilds its date text and reads both the mode and the set, and long presses go to the
 * LocalNoteContract.View.
 */
package cn.renrador.app.module.iresource;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import cn.renrador.app.R;
import cn.renrador.model.entity.note.NoteEntity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * The note grid: one cell per note (view type 0), tagged with its NoteEntityWrap. In edit mode a
 * tap ticks the note; either way the tap goes on to the screen's click listener.
 */
public class LocalNoteAdapter extends RecyclerView.Adapter<LocalNoteAdapter.NoteHolder> {

    private final LocalNoteContract.View view;
    private final View.OnClickListener clickListener;
    private final List<NoteEntity> datas = new ArrayList<>();
    /**
     * A HashSet, so membership and toggling follow NoteEntity's equals and hashCode.
     */
    private final Set<NoteEntity> selectedNotes = new HashSet<>();
    private final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
    private LocalNoteContract.Presenter presenter;
    private boolean gridLayout;
    private boolean editMode;
    private boolean popShow;

    public LocalNoteAdapter(LocalNoteContract.View view, View.OnClickListener clickListener) {
        this.view = view;
        this.clickListener = clickListener;
    }

    public void setGridLayout(boolean gridLayout) {
        this.gridLayout = gridLayout;
    }

    public void setPresenter(LocalNoteContract.Presenter presenter) {
        this.presenter = presenter;
    }

    public boolean isPopShow() {
        return popShow;
    }

    public void setPopShow(boolean popShow) {
        this.popShow = popShow;
    }

    public void hideDialog() {
        popShow = false;
    }

    /**
     * The live selection: the screen adds to it and reads it.
     */
    public Set<NoteEntity> getSelectedNotes() {
        return selectedNotes;
    }

    /**
     * Does not clear the selection; the redraw only shows or hides every cell's check box.
     */
    public void setMode(boolean edit) {
        editMode = edit;
        notifyDataSetChanged();
    }

    /**
     * true replaces the selection with every loaded note and false empties it; for example, 12
     * loaded notes give a 12-note selection.
     */
    public void selectToggle(boolean all) {
        selectedNotes.clear();
        if (all) {
            selectedNotes.addAll(datas);
        }
        notifyDataSetChanged();
    }

    public List<NoteEntity> getData() {
        return datas;
    }

    /**
     * A null list clears the grid, because addDatas skips null but still redraws.
     */
    public void setDatas(List<NoteEntity> notes) {
        datas.clear();
        addDatas(notes);
    }

    public void addDatas(List<NoteEntity> notes) {
        if (notes != null) {
            datas.addAll(notes);
        }
        notifyDataSetChanged();
    }

    /**
     * Only the list shrinks; selectedNotes keeps the removed notes.
     */
    public void removeData(Set<NoteEntity> notes) {
        datas.removeAll(notes);
        notifyDataSetChanged();
    }

    public void onDestroy() {
        datas.clear();
        selectedNotes.clear();
    }

    /**
     * With 10 notes, position 9 gives true and 8 gives false. With no notes, getItemCount minus 1
     * is -1, so any position, including -1, counts as the bottom.
     */
    public boolean isScrolledBottom(int lastVisiblePos) {
        return lastVisiblePos >= getItemCount() - 1;
    }

    @Override
    public int getItemViewType(int position) {
        return 0;
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }

    @Override
    public NoteHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new NoteHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.local_note_item, parent, false));
    }

    @Override
    public void onBindViewHolder(final NoteHolder holder, int position) {
        final NoteEntity note = datas.get(position);
        // updateTime is taken as seconds. The 1000L factor makes the product long, so
        // 1,500,000,000 becomes 1,500,000,000,000 ms without int overflow.
        final NoteEntityWrap wrap = new NoteEntityWrap(note, dateFormat.format(new Date(note.getUpdateTime() * 1000L)));
        // The tag lets the shared click listener get the note and its section from the tapped
        // view.
        holder.itemView.setTag(wrap);
        holder.title.setText(note.getTitle());
        holder.time.setText(wrap.getSection());
        holder.check.setVisibility(editMode ? View.VISIBLE : View.GONE);
        // The checked state is recomputed on every bind because recycled holders keep the last
        // note's state.
        holder.check.setChecked(selectedNotes.contains(note));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (editMode) {
                    // remove returns false when the note was not ticked, so the tap adds it;
                    // otherwise the tap unticks it.
                    if (!selectedNotes.remove(note)) {
                        selectedNotes.add(note);
                    }
                    holder.check.setChecked(selectedNotes.contains(note));
                }
                // Runs in both modes, after the selection update, so the screen sees the new
                // selection.
                clickListener.onClick(v);
            }
        });
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // getAdapterPosition can be RecyclerView.NO_POSITION, which is -1, if the cell is
                // being removed.
                view.onItemLongClick(note, holder.getAdapterPosition());
                // Returning true consumes the press, so no click follows it.
                return true;
            }
        });
    }

    static class NoteHolder extends RecyclerView.ViewHolder {
        final TextView title;
        final TextView time;
        final CheckBox check;

        NoteHolder(View itemView) {
            super(itemView);
            title = (TextView) itemView.findViewById(R.id.local_note_title);
            time = (TextView) itemView.findViewById(R.id.local_note_time);
            check = (CheckBox) itemView.findViewById(R.id.local_note_check);
        }
    }

    /**
     * What each cell carries as its tag: the note and the date it is listed under.
     */
    public static class NoteEntityWrap {
        private final NoteEntity note;
        private final String section;

        NoteEntityWrap(NoteEntity note, String section) {
            this.note = note;
            this.section = section;
        }

        public NoteEntity getNote() {
            return note;
        }

        public String getSection() {
            return section;
        }
    }
}
