/*
 * Declares the per-activity graph that injects LocalNoteActivity from LocalNoteModule and
 * BaseActivityComponent.
 */
package cn.renrador.app.module.iresource;

import cn.renrador.app.anotations.PerActivity;
import cn.renrador.app.base.BaseActivityComponent;

import dagger.Component;

@PerActivity
@Component(modules = {LocalNoteModule.class}, dependencies = {BaseActivityComponent.class})
public interface LocalNoteComponent {
    void inject(LocalNoteActivity activity);
}
