/*
 * Dagger component scoped per activity that builds on BaseActivityComponent and SettingModule to
 * inject NoteSettingActivity.
 */
package cn.renrador.app.notehandwrite.setting;

import cn.renrador.app.anotations.PerActivity;
import cn.renrador.app.base.BaseActivityComponent;
import cn.renrador.app.module.setting.SettingModule;

import dagger.Component;

@PerActivity
@Component(
    dependencies = {
        BaseActivityComponent.class,
    },
    modules = {
        SettingModule.class,
    }
)
public interface NoteSettingComponent {
    void inject(NoteSettingActivity activity);
}
