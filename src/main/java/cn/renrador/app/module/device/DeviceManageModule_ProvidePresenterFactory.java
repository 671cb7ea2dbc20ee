/*
 * Turns the module's providePresenter into a Factory. There is no caching here: each get() calls
 * the module again, and a null result is rejected with a NullPointerException carrying the message
 * below.
 */
package cn.renrador.app.module.device;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class DeviceManageModule_ProvidePresenterFactory
    implements Factory<DeviceManageContract.Presenter> {
  private final DeviceManageModule module;

  public DeviceManageModule_ProvidePresenterFactory(DeviceManageModule module) {
    assert module != null;
    this.module = module;
  }

  @Override
  public DeviceManageContract.Presenter get() {
    return Preconditions.checkNotNull(
        module.providePresenter(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<DeviceManageContract.Presenter> create(DeviceManageModule module) {
    return new DeviceManageModule_ProvidePresenterFactory(module);
  }
}
