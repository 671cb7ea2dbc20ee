/*
 * Dagger component, scoped per activity, that injects UserDetialActivity using the base activity
 * component and UserDetialModule.
 */
package cn.renrador.app.module.login;

import cn.renrador.app.anotations.PerActivity;
import cn.renrador.app.base.BaseActivityComponent;

import dagger.Component;

@PerActivity
@Component(
    dependencies = BaseActivityComponent.class,
    modules = UserDetialModule.class
)
public interface UserDetialComponent {

    void inject(UserDetialActivity activity);
}
