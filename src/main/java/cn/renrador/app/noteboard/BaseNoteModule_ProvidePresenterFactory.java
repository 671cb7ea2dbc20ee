/*
 * Dagger factory around BaseNoteModule.providePresenter. Each get calls the module again, any
 * caching belongs to the component that wraps it, and a null presenter fails with a
 * NullPointerException.
 */
package cn.renrador.app.noteboard;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class BaseNoteModule_ProvidePresenterFactory implements Factory<BaseNoteContract.Presenter> {
  private final BaseNoteModule module;

  public BaseNoteModule_ProvidePresenterFactory(BaseNoteModule module) {
    assert module != null;
    this.module = module;
  }

  @Override
  public BaseNoteContract.Presenter get() {
    return Preconditions.checkNotNull(
        module.providePresenter(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<BaseNoteContract.Presenter> create(BaseNoteModule module) {
    return new BaseNoteModule_ProvidePresenterFactory(module);
  }
}
