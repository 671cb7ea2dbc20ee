/*
 * Adapts DeviceInfoModule's provide method to Dagger's Factory interface. Every get calls
 * providePresenter again and so builds a new presenter; DaggerDeviceInfoComponent wraps this in
 * DoubleCheck to keep only the first.
 */
package cn.renrador.app.module.device;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class DeviceInfoModule_ProvidePresenterFactory
    implements Factory<DeviceInfoContract.Presenter> {
  private final DeviceInfoModule module;

  public DeviceInfoModule_ProvidePresenterFactory(DeviceInfoModule module) {
    assert module != null;
    this.module = module;
  }

  @Override
  public DeviceInfoContract.Presenter get() {
    // A null from the module throws NullPointerException with this message instead of being
    // injected.
    return Preconditions.checkNotNull(
        module.providePresenter(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<DeviceInfoContract.Presenter> create(DeviceInfoModule module) {
    return new DeviceInfoModule_ProvidePresenterFactory(module);
  }
}
