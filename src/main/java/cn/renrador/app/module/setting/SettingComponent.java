/*
 * Declares the activity-scoped graph that injects SettingActivity, built from SettingModule and
 * from what BaseActivityComponent exposes, such as the Activity and the user repository.
 */
package cn.renrador.app.module.setting;

import cn.renrador.app.anotations.PerActivity;
import cn.renrador.app.base.BaseActivityComponent;

import dagger.Component;

/**
 * Activity-scoped: one SettingEntity and one spinner adapter per screen.
 */
@PerActivity
@Component(dependencies = BaseActivityComponent.class, modules = SettingModule.class)
public interface SettingComponent {
    void inject(SettingActivity activity);
}
