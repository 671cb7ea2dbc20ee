/*
 * Keeps the activity it was built with so the presenter can be given it as its view.
 */
package cn.renrador.app.module.device;

import cn.renrador.app.anotations.PerActivity;

import dagger.Provides;

/**
 * Supplies the device manager's presenter, built on the screen and a device repository.
 */
@dagger.Module
public class DeviceManageModule {
    private final DeviceManageActivity activity;

    public DeviceManageModule(DeviceManageActivity activity) {
        this.activity = activity;
    }

    /**
     * Because of the scope, the component keeps the first presenter made and returns that same one
     * on every later request.
     */
    @PerActivity
    @Provides
    DeviceManageContract.Presenter providePresenter() {
        return new DeviceManagePresenter(activity, new DeviceRepository());
    }
}
