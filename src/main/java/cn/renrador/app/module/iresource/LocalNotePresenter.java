/*
 * Passes list, delete and create requests from the local notes screen to a NoteManageModule built
 * on the given DaoSession. Each outcome goes back to the view directly on the calling thread.
 */
package cn.renrador.app.module.iresource;

import cn.renrador.app.base.BaseActivityPresenter;
import cn.renrador.model.db.DaoSession;
import cn.renrador.model.entity.note.NoteEntity;
import cn.renrador.views.module.NoteManageModule;

import java.util.HashSet;
import java.util.Set;

/**
 * Reads and changes the local notes through NoteManageModule and hands the results to the list.
 */
public class LocalNotePresenter extends BaseActivityPresenter implements LocalNoteContract.Presenter {

    private final LocalNoteContract.View view;
    private final NoteManageModule noteManageModule;

    public LocalNotePresenter(LocalNoteContract.View view, DaoSession daoSession) {
        this.view = view;
        // The module is built once here from the view's context, so the view must already have a
        // context when the presenter is constructed.
        noteManageModule = new NoteManageModule(view.getContext(), daoSession);
    }

    @Override
    public void loadData(int updateTime) {
        // The second flag passed to render is false only when updateTime is Integer.MAX_VALUE; any
        // other value, including 0 or a negative one, passes true.
        view.render(noteManageModule.getNotes(updateTime), updateTime != Integer.MAX_VALUE);
    }

    /**
     * The set is copied first: the screen goes on using (and clearing) its own selection.
     */
    @Override
    public void deleteNote(Set<NoteEntity> notes) {
        Set<NoteEntity> deleted = new HashSet<>(notes);
        boolean ok = true;
        for (NoteEntity note : deleted) {
            // The non-short-circuit &= still calls deleteNote for every key after a failure. ok
            // ends true only if all deletions succeed, and it stays true for an empty set.
            ok &= noteManageModule.deleteNote(note.getNoteKey());
        }
        view.showDeleteResult(ok, deleted);
    }

    @Override
    public void createNote(String title, boolean isHorizontal, Long userId) {
        created(noteManageModule.createNote(title, isHorizontal, userId));
    }

    @Override
    public void createNote(String title, boolean isHorizontal, Long userId, int categoryId, boolean isT9) {
        created(noteManageModule.createNote(title, isHorizontal, userId, String.valueOf(categoryId), isT9));
    }

    /**
     * A note whose key was already taken comes back with no id: the screen then gets null.
     */
    private void created(NoteEntity note) {
        // A null note and a note with an id of 0 or less both reach the view as null.
        view.onCreateNoteResult(note != null && note.getNoteID() > 0 ? note : null);
    }
}
