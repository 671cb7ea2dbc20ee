/*
 * Dagger module built around the note screen's view: it makes a BaseNotePresenter for that view
 * and a SettingEntity from the view's context, both marked PerActivity.
 */
package cn.renrador.app.noteboard;

import cn.renrador.app.anotations.PerActivity;
import cn.renrador.model.entity.SettingEntity;

import dagger.Provides;

/**
 * Provides the note screen's presenter and its settings.
 */
@dagger.Module
public class BaseNoteModule {
    private BaseNoteContract.View view;

    public BaseNoteModule(BaseNoteContract.View view) {
        this.view = view;
    }

    @PerActivity
    @Provides
    BaseNoteContract.Presenter providePresenter() {
        return new BaseNotePresenter(view);
    }

    @PerActivity
    @Provides
    SettingEntity provideSettingEntity() {
        // Reads the view's context when the setting is provided, not when the module is built.
        return new SettingEntity(view.getContext());
    }
}
