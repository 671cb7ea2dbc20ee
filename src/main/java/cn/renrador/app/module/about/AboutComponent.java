/*
 * Declares the activity-scoped Dagger component that fills an AboutActivity, with
 * BaseActivityComponent as its parent component.
 */
package cn.renrador.app.module.about;

import cn.renrador.app.anotations.PerActivity;
import cn.renrador.app.base.BaseActivityComponent;
import cn.renrador.app.module.upgrade.AboutAppUpdateModule;

import dagger.Component;

/**
 * Activity-scoped: the update presenter comes from AboutAppUpdateModule.
 */
@PerActivity
@Component(dependencies = BaseActivityComponent.class, modules = AboutAppUpdateModule.class)
public interface AboutComponent {
    /**
     * Fills the given activity's injected members from this component's providers.
     */
    void inject(AboutActivity activity);
}
