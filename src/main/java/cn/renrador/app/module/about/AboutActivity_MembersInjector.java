/*
 * Dagger members injector for AboutActivity. injectMembers first fills the inherited
 * userRepository through BaseActivity_MembersInjector.injectUserRepository, then fills the
 * screen's AppUpdatePresenter. Each value comes from its own provider, so whether an instance is
 * new or shared depends on how that provider was bound. The static injectPresenter sets only the
 * presenter.
 */
package cn.renrador.app.module.about;

import cn.renrador.app.base.BaseActivity_MembersInjector;
import cn.renrador.app.module.upgrade.AppUpdatePresenter;
import cn.renrador.app.repository.UserRepository;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class AboutActivity_MembersInjector implements MembersInjector<AboutActivity> {
  private final Provider<UserRepository> userRepositoryProvider;

  private final Provider<AppUpdatePresenter> presenterProvider;

  public AboutActivity_MembersInjector(
      Provider<UserRepository> userRepositoryProvider,
      Provider<AppUpdatePresenter> presenterProvider) {
    assert userRepositoryProvider != null;
    this.userRepositoryProvider = userRepositoryProvider;
    assert presenterProvider != null;
    this.presenterProvider = presenterProvider;
  }

  public static MembersInjector<AboutActivity> create(
      Provider<UserRepository> userRepositoryProvider,
      Provider<AppUpdatePresenter> presenterProvider) {
    return new AboutActivity_MembersInjector(userRepositoryProvider, presenterProvider);
  }

  @Override
  public void injectMembers(AboutActivity instance) {
    // A null screen fails at once with a clear message, before any provider is asked for a value.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // The base class's field is filled first, following the class hierarchy.
    BaseActivity_MembersInjector.injectUserRepository(instance, userRepositoryProvider);
    instance.presenter = presenterProvider.get();
  }

  public static void injectPresenter(
      AboutActivity instance, Provider<AppUpdatePresenter> presenterProvider) {
    instance.presenter = presenterProvider.get();
  }
}
