/*
 * Fills a NoteSettingActivity from two providers: the base activity's user repository field
 * through BaseActivity_MembersInjector, then this class's settingEntity field. Providers are
 * checked only with assert, so nulls pass through unless assertions are enabled.
 */
package cn.renrador.app.notehandwrite.setting;

import cn.renrador.app.base.BaseActivity_MembersInjector;
import cn.renrador.app.repository.UserRepository;
import cn.renrador.model.entity.SettingEntity;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class NoteSettingActivity_MembersInjector implements MembersInjector<NoteSettingActivity> {
  private final Provider<UserRepository> userRepositoryProvider;
  private final Provider<SettingEntity> settingEntityProvider;

  public NoteSettingActivity_MembersInjector(
      Provider<UserRepository> userRepositoryProvider, 
      Provider<SettingEntity> settingEntityProvider) {
    assert userRepositoryProvider != null;
    this.userRepositoryProvider = userRepositoryProvider;
    assert settingEntityProvider != null;
    this.settingEntityProvider = settingEntityProvider;
  }

  public static MembersInjector<NoteSettingActivity> create(
      Provider<UserRepository> userRepositoryProvider, 
      Provider<SettingEntity> settingEntityProvider) {
    return new NoteSettingActivity_MembersInjector(userRepositoryProvider, settingEntityProvider);
  }

  @Override
  public void injectMembers(NoteSettingActivity instance) {
    // A null activity fails here with an explicit message before any provider is touched.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Base class fields are injected before the subclass field.
    BaseActivity_MembersInjector.injectUserRepository(instance, userRepositoryProvider);
    instance.settingEntity = settingEntityProvider.get();
  }

  /**
   * Sets only settingEntity, leaving the user repository untouched; the activity must be non-null.
   */
  public static void injectSettingEntity(
      NoteSettingActivity instance, Provider<SettingEntity> settingEntityProvider) {
    instance.settingEntity = settingEntityProvider.get();
  }
}
