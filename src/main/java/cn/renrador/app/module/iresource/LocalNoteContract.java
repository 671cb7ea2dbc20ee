/*
 * Pairs the note list screen with its presenter. The screen calls loadData, deleteNote and
 * createNote, and the presenter answers through render, showDeleteResult, onCreateNoteResult and
 * the loading, refresh and retry indicators.
 */
package cn.renrador.app.module.iresource;

import cn.renrador.app.base.BasePresenter;
import cn.renrador.app.base.BaseView;
import cn.renrador.model.entity.note.NoteEntity;

import java.util.List;
import java.util.Set;

/**
 * The local note list: the screen and what it asks of the note store.
 */
public interface LocalNoteContract {

    interface View extends BaseView {
        void startEditMode(NoteEntity noteEntity);

        /**
         * LocalNoteAdapter calls this on a long press with the cell's adapter position, which can
         * be -1.
         */
        void onItemLongClick(NoteEntity noteEntity, int position);

        void showDeleteResult(boolean isSuccess, Set<NoteEntity> deletedNotes);

        void onCreateNoteResult(NoteEntity noteEntity);

        void render(List<NoteEntity> datas, boolean isLoadMore);

        void showLoading(boolean active);

        void showRefresh(boolean showRefresh);

        void showRetry(String msg);
    }

    interface Presenter extends BasePresenter {
        /**
         * Integer.MAX_VALUE loads the first page; any other value the page of notes updated before it.
         */
        void loadData(int updateTime);

        void deleteNote(Set<NoteEntity> notes);

        /**
         * The shorter overload takes no category id or isT9 flag.
         */
        void createNote(String title, boolean isHorizontal, Long userId);

        void createNote(String title, boolean isHorizontal, Long userId, int categoryId, boolean isT9);
    }
}
