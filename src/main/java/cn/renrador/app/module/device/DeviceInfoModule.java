/*
 * Keeps the activity it was built with and makes that activity the view of every presenter it
 * creates.
 */
package cn.renrador.app.module.device;

import cn.renrador.app.anotations.PerActivity;

import dagger.Provides;

/**
 * Supplies the device information screen's presenter, built on the screen and a device
 * repository.
 */
@dagger.Module
public class DeviceInfoModule {
    private final DeviceInfoActivity activity;

    public DeviceInfoModule(DeviceInfoActivity activity) {
        this.activity = activity;
    }

    @PerActivity
    @Provides
    DeviceInfoContract.Presenter providePresenter() {
        return new DeviceInfoPresenter(activity, new DeviceRepository());
    }
}
