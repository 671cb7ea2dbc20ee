/*
 * Dagger factory around BaseNoteModule.provideSettingEntity. Each get calls the module again, any
 * caching belongs to the wrapping component, and a null SettingEntity fails with a
 * NullPointerException.
 */
package cn.renrador.app.noteboard;

import cn.renrador.model.entity.SettingEntity;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class BaseNoteModule_ProvideSettingEntityFactory implements Factory<SettingEntity> {
  private final BaseNoteModule module;

  public BaseNoteModule_ProvideSettingEntityFactory(BaseNoteModule module) {
    assert module != null;
    this.module = module;
  }

  @Override
  public SettingEntity get() {
    return Preconditions.checkNotNull(
        module.provideSettingEntity(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<SettingEntity> create(BaseNoteModule module) {
    return new BaseNoteModule_ProvideSettingEntityFactory(module);
  }
}
