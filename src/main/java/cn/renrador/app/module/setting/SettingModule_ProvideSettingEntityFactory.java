/*
 * Adapts SettingModule.provideSettingEntity to a Factory. Each get() pulls the Activity from its
 * provider and calls the module, with no caching of its own. DaggerSettingComponent wraps this
 * factory in DoubleCheck, and that is where the single shared instance comes from.
 */
package cn.renrador.app.module.setting;

import android.app.Activity;

import cn.renrador.model.entity.SettingEntity;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class SettingModule_ProvideSettingEntityFactory implements Factory<SettingEntity> {
  private final SettingModule module;

  private final Provider<Activity> activityProvider;

  public SettingModule_ProvideSettingEntityFactory(SettingModule module, Provider<Activity> activityProvider) {
    assert module != null;
    this.module = module;
    assert activityProvider != null;
    this.activityProvider = activityProvider;
  }

  @Override
  public SettingEntity get() {
    // A null from the module becomes a NullPointerException here, so callers never receive null.
    return Preconditions.checkNotNull(
        module.provideSettingEntity(activityProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<SettingEntity> create(SettingModule module, Provider<Activity> activityProvider) {
    return new SettingModule_ProvideSettingEntityFactory(module, activityProvider);
  }
}
