/*
 * Provides LocalNoteActivity's presenter, adapter, layout manager and preferences, all built
 * around the activity it wraps.
 */
package cn.renrador.app.module.iresource;

import android.content.SharedPreferences;
import android.support.v7.widget.LinearLayoutManager;

import cn.renrador.app.RobotApplication;
import cn.renrador.app.anotations.LinearLayoutManagerVertical;
import cn.renrador.app.anotations.PerActivity;
import cn.renrador.model.db.DaoSession;

import dagger.Provides;

@dagger.Module
public class LocalNoteModule {
    private final LocalNoteActivity act;

    public LocalNoteModule(LocalNoteActivity act) {
        this.act = act;
    }

    /**
     * PerActivity here and DoubleCheck in the component together keep one presenter per component.
     */
    @PerActivity
    @Provides
    LocalNoteContract.Presenter providePresenter(DaoSession daoSession) {
        return new LocalNotePresenter(act, daoSession);
    }

    @PerActivity
    @Provides
    LocalNoteAdapter provideAdapter() {
        // The activity serves both as the View for long presses and as the listener for every tap.
        return new LocalNoteAdapter(act, act);
    }

    @Provides
    @LinearLayoutManagerVertical
    LinearLayoutManager provideLinearLayoutManager() {
        return new LinearLayoutManager(act);
    }

    @Provides
    SharedPreferences provideSP() {
        // Hands out the application's static preferences, which every screen shares.
        return RobotApplication.sharedPreferences;
    }
}
