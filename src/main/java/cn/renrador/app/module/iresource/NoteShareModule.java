/*
 * Supplies the share screen's adapter, two-column grid and presenter from the activity it wraps.
 * Only the presenter is @PerActivity, so the adapter and grid are built anew on every request.
 */
package cn.renrador.app.module.iresource;

import android.support.v7.widget.GridLayoutManager;

import cn.renrador.app.anotations.PerActivity;

import dagger.Provides;

@dagger.Module
public class NoteShareModule {
    private final NoteShareActivity act;

    public NoteShareModule(NoteShareActivity act) {
        this.act = act;
    }

    @Provides
    NoteShareAdapter provideAdapter() {
        return new NoteShareAdapter(act);
    }

    @Provides
    GridLayoutManager provideGridLayoutManager() {
        return new GridLayoutManager(act, 2);
    }

    @PerActivity
    @Provides
    NoteShareContract.Presenter providePresenter() {
        return new NoteSharePresenter();
    }
}
