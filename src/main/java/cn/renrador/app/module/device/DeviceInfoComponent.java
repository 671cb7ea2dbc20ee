/*
 * Declares the activity-scoped component that fills a DeviceInfoActivity from
 * BaseActivityComponent and from the presenter that DeviceInfoModule supplies.
 */
package cn.renrador.app.module.device;

import cn.renrador.app.anotations.PerActivity;
import cn.renrador.app.base.BaseActivityComponent;

import dagger.Component;

@PerActivity
@Component(dependencies = BaseActivityComponent.class, modules = DeviceInfoModule.class)
public interface DeviceInfoComponent {

    void inject(DeviceInfoActivity activity);
}
