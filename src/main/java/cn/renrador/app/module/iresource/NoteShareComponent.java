/*
 * Injects NoteShareActivity from NoteShareModule plus what BaseActivityComponent exposes, with
 * @PerActivity objects held once per component.
 */
package cn.renrador.app.module.iresource;

import cn.renrador.app.anotations.PerActivity;
import cn.renrador.app.base.BaseActivityComponent;

import dagger.Component;

@PerActivity
@Component(modules = {NoteShareModule.class}, dependencies = {BaseActivityComponent.class})
public interface NoteShareComponent {
    void inject(NoteShareActivity activity);
}
