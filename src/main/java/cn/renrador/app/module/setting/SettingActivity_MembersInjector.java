/*
 * Writes the user repository, the setting entity and the spinner adapter into a SettingActivity,
 * taking each one from the provider this injector was built with.
 */
package cn.renrador.app.module.setting;

import android.widget.ArrayAdapter;

import cn.renrador.app.base.BaseActivity_MembersInjector;
import cn.renrador.app.repository.UserRepository;
import cn.renrador.model.entity.SettingEntity;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class SettingActivity_MembersInjector implements MembersInjector<SettingActivity> {
  private final Provider<UserRepository> userRepositoryProvider;

  private final Provider<SettingEntity> settingEntityProvider;

  private final Provider<ArrayAdapter> spinnerAdapterProvider;

  public SettingActivity_MembersInjector(
      Provider<UserRepository> userRepositoryProvider,
      Provider<SettingEntity> settingEntityProvider,
      Provider<ArrayAdapter> spinnerAdapterProvider) {
    // These asserts only check when assertions are enabled. Otherwise a null provider shows up as
    // a NullPointerException the first time injectMembers calls it.
    assert userRepositoryProvider != null;
    this.userRepositoryProvider = userRepositoryProvider;
    assert settingEntityProvider != null;
    this.settingEntityProvider = settingEntityProvider;
    assert spinnerAdapterProvider != null;
    this.spinnerAdapterProvider = spinnerAdapterProvider;
  }

  public static MembersInjector<SettingActivity> create(
      Provider<UserRepository> userRepositoryProvider,
      Provider<SettingEntity> settingEntityProvider,
      Provider<ArrayAdapter> spinnerAdapterProvider) {
    return new SettingActivity_MembersInjector(userRepositoryProvider, settingEntityProvider, spinnerAdapterProvider);
  }

  @Override
  public void injectMembers(SettingActivity instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // The inherited field is set through the base class's injector, before the activity's own two
    // fields.
    BaseActivity_MembersInjector.injectUserRepository(instance, userRepositoryProvider);
    // The fields are assigned directly, so they must be visible within this package. Whether the
    // values are shared depends on how their providers cache.
    instance.settingEntity = settingEntityProvider.get();
    instance.spinnerAdapter = spinnerAdapterProvider.get();
  }
}
