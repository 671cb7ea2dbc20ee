/*
 * Declares the activity-scoped component that fills a DebugActivity, with BaseActivityComponent as
 * its parent and DebugModule as its module.
 */
package cn.renrador.app.module.device;

import cn.renrador.app.anotations.PerActivity;
import cn.renrador.app.base.BaseActivityComponent;

import dagger.Component;

@PerActivity
@Component(dependencies = BaseActivityComponent.class, modules = DebugModule.class)
public interface DebugInfoComponent {

    void inject(DebugActivity activity);
}
