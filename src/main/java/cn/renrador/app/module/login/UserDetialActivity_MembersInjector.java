/*
 * Fills an activity's injected fields from providers. The user repository goes through
 * BaseActivity_MembersInjector, and the presenter is taken from its provider on each injection.
 * create and the constructor take the two providers; injectPresenter sets only the presenter.
 */
package cn.renrador.app.module.login;

import cn.renrador.app.base.BaseActivity_MembersInjector;
import cn.renrador.app.repository.UserRepository;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class UserDetialActivity_MembersInjector implements MembersInjector<UserDetialActivity> {
  private final Provider<UserRepository> userRepositoryProvider;

  private final Provider<UserDetialContract.Presenter> presenterProvider;

  public UserDetialActivity_MembersInjector(
      Provider<UserRepository> userRepositoryProvider,
      Provider<UserDetialContract.Presenter> presenterProvider) {
    // These asserts run only when assertions are enabled; otherwise a null provider fails later,
    // at get().
    assert userRepositoryProvider != null;
    this.userRepositoryProvider = userRepositoryProvider;
    assert presenterProvider != null;
    this.presenterProvider = presenterProvider;
  }

  public static MembersInjector<UserDetialActivity> create(
      Provider<UserRepository> userRepositoryProvider,
      Provider<UserDetialContract.Presenter> presenterProvider) {
    return new UserDetialActivity_MembersInjector(userRepositoryProvider, presenterProvider);
  }

  @Override
  public void injectMembers(UserDetialActivity instance) {
    // A null activity fails fast with a clear message before any field is touched.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    BaseActivity_MembersInjector.injectUserRepository(instance, userRepositoryProvider);
    instance.presenter = presenterProvider.get();
  }

  public static void injectPresenter(
      UserDetialActivity instance,
      Provider<UserDetialContract.Presenter> presenterProvider) {
    instance.presenter = presenterProvider.get();
  }
}
