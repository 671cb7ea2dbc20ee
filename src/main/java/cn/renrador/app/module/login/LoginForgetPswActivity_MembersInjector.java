/*
 * Fills the injectable fields of LoginForgetPswActivity from providers. injectMembers first hands
 * the user repository to BaseActivity_MembersInjector, then sets sp and presenter from their
 * providers. The static injectSp and injectPresenter each set a single field from a given
 * provider, and create wraps the three providers into a new injector.
 */
package cn.renrador.app.module.login;

import android.content.SharedPreferences;

import cn.renrador.app.base.BaseActivity_MembersInjector;
import cn.renrador.app.repository.UserRepository;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class LoginForgetPswActivity_MembersInjector implements MembersInjector<LoginForgetPswActivity> {
  private final Provider<UserRepository> userRepositoryProvider;

  private final Provider<SharedPreferences> spProvider;

  private final Provider<ForgotPswPresenter> presenterProvider;

  public LoginForgetPswActivity_MembersInjector(
      Provider<UserRepository> userRepositoryProvider,
      Provider<SharedPreferences> spProvider,
      Provider<ForgotPswPresenter> presenterProvider) {
    // Java asserts check for null only when assertions are enabled.
    assert userRepositoryProvider != null;
    this.userRepositoryProvider = userRepositoryProvider;
    assert spProvider != null;
    this.spProvider = spProvider;
    assert presenterProvider != null;
    this.presenterProvider = presenterProvider;
  }

  public static MembersInjector<LoginForgetPswActivity> create(
      Provider<UserRepository> userRepositoryProvider,
      Provider<SharedPreferences> spProvider,
      Provider<ForgotPswPresenter> presenterProvider) {
    return new LoginForgetPswActivity_MembersInjector(userRepositoryProvider, spProvider, presenterProvider);
  }

  @Override
  public void injectMembers(LoginForgetPswActivity instance) {
    // A null activity fails with a NullPointerException before any provider is called.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    BaseActivity_MembersInjector.injectUserRepository(instance, userRepositoryProvider);
    instance.sp = spProvider.get();
    instance.presenter = presenterProvider.get();
  }

  /**
   * These helpers set one field only, leaving the base-class field and the other field untouched.
   */
  public static void injectSp(LoginForgetPswActivity instance, Provider<SharedPreferences> spProvider) {
    instance.sp = spProvider.get();
  }

  public static void injectPresenter(LoginForgetPswActivity instance, Provider<ForgotPswPresenter> presenterProvider) {
    instance.presenter = presenterProvider.get();
  }
}
