/*
 * Dagger factory around AboutAppUpdateModule.provideAppUpdatePresenter. Each get calls the module
 * again, so any caching belongs to the component that wraps it, and create is the static entry a
 * component uses.
 */
package cn.renrador.app.module.upgrade;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class AboutAppUpdateModule_ProvideAppUpdatePresenterFactory
    implements Factory<AppUpdatePresenter> {
  private final AboutAppUpdateModule module;

  public AboutAppUpdateModule_ProvideAppUpdatePresenterFactory(AboutAppUpdateModule module) {
    assert module != null;
    this.module = module;
  }

  @Override
  public AppUpdatePresenter get() {
    // A null presenter from the module fails here with a NullPointerException carrying this
    // message.
    return Preconditions.checkNotNull(
        module.provideAppUpdatePresenter(),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<AppUpdatePresenter> create(AboutAppUpdateModule module) {
    return new AboutAppUpdateModule_ProvideAppUpdatePresenterFactory(module);
  }
}
