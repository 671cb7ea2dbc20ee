/*
 * Supplies the edit screen's objects, one of each per activity scope: a thumbnail adapter that
 * reports taps to the view given at construction, a horizontal layout manager, and a trails module
 * built on the DAO session. Activity and DaoSession are not provided here, so the dependent
 * BaseActivityComponent must expose them.
 */
package cn.renrador.app.noteboard;

import android.app.Activity;
import android.support.v7.widget.LinearLayoutManager;

import cn.renrador.app.anotations.LinearLayoutManagerHorizontal;
import cn.renrador.app.anotations.PerActivity;
import cn.renrador.model.db.DaoSession;
import cn.renrador.views.module.TrailsManageModule;

import dagger.Provides;

/**
 * Provides the playback screen's page strip, its layout manager and the note's trails.
 */
@dagger.Module
public class NoteEditModule {
    private NoteEditContract.View view;

    public NoteEditModule(NoteEditContract.View view) {
        this.view = view;
    }

    @PerActivity
    @Provides
    NoteEditThumbAdapter provideAdapter() {
        return new NoteEditThumbAdapter(view);
    }

    @PerActivity
    @Provides
    @LinearLayoutManagerHorizontal
    LinearLayoutManager provideLayoutManager(Activity activity) {
        return new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false);
    }

    @PerActivity
    @Provides
    TrailsManageModule provideTrailsManageModule(Activity activity, DaoSession daoSession) {
        return new TrailsManageModule(activity, daoSession);
    }
}
