/*
 * Adapts SettingModule.provideSpinnerAdapter to a Factory. Every get() asks the Activity provider
 * again and builds a new adapter, so sharing depends on the DoubleCheck wrapper in the component.
 */
package cn.renrador.app.module.setting;

import android.app.Activity;
import android.widget.ArrayAdapter;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class SettingModule_ProvideSpinnerAdapterFactory implements Factory<ArrayAdapter> {
  private final SettingModule module;

  private final Provider<Activity> activityProvider;

  public SettingModule_ProvideSpinnerAdapterFactory(SettingModule module, Provider<Activity> activityProvider) {
    // The asserts run only when assertions are enabled, and create() does no checking of its own.
    assert module != null;
    this.module = module;
    assert activityProvider != null;
    this.activityProvider = activityProvider;
  }

  @Override
  public ArrayAdapter get() {
    // The module's result is checked for null, so a null adapter fails here rather than at the
    // spinner.
    return Preconditions.checkNotNull(
        module.provideSpinnerAdapter(activityProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<ArrayAdapter> create(SettingModule module, Provider<Activity> activityProvider) {
    return new SettingModule_ProvideSpinnerAdapterFactory(module, activityProvider);
  }
}
