package cn.renrador.app.noteboard;

import cn.renrador.app.anotations.PerActivity;
import cn.renrador.app.base.BaseActivityComponent;

import dagger.Component;

/**
 * Builds the edit screen's graph from NoteEditModule plus BaseActivityComponent's exposed
 * bindings, scoped per activity.
 */
@PerActivity
@Component(modules = {NoteEditModule.class}, dependencies = {BaseActivityComponent.class})
public interface NoteEditComponent {
    void inject(NoteEditActivity activity);
}
