/*
 * Dagger factory that produces the profile presenter. On every get it calls the module's
 * providePresenter with a repository taken from its provider.
 */
package cn.renrador.app.module.login;

import cn.renrador.app.repository.UserRepository;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class UserDetialModule_ProvidePresenterFactory
    implements Factory<UserDetialContract.Presenter> {
  private final UserDetialModule module;

  private final Provider<UserRepository> repositoryProvider;

  public UserDetialModule_ProvidePresenterFactory(
      UserDetialModule module, Provider<UserRepository> repositoryProvider) {
    // These asserts check only when assertions are enabled; otherwise a null argument surfaces at
    // the first get.
    assert module != null;
    this.module = module;
    assert repositoryProvider != null;
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public UserDetialContract.Presenter get() {
    // A null returned by the module becomes a NullPointerException carrying this message.
    return Preconditions.checkNotNull(
        module.providePresenter(repositoryProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<UserDetialContract.Presenter> create(
      UserDetialModule module, Provider<UserRepository> repositoryProvider) {
    return new UserDetialModule_ProvidePresenterFactory(module, repositoryProvider);
  }
}
