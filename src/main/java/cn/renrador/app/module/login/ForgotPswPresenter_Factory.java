/*
 * Builds ForgotPswPresenter instances for dependency injection. get() pulls a view and a Gson from
 * their providers, constructs the presenter with them, then passes it through the members injector
 * before returning it. The static create method is the usual way to obtain the factory, and each
 * get() call builds a new presenter.
 */
package cn.renrador.app.module.login;

import com.google.gson.Gson;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

import javax.inject.Provider;

public final class ForgotPswPresenter_Factory implements Factory<ForgotPswPresenter> {
  private final MembersInjector<ForgotPswPresenter> forgotPswPresenterMembersInjector;

  private final Provider<ForgotPswContract.View> viewProvider;

  private final Provider<Gson> gsonProvider;

  public ForgotPswPresenter_Factory(
      MembersInjector<ForgotPswPresenter> forgotPswPresenterMembersInjector,
      Provider<ForgotPswContract.View> viewProvider,
      Provider<Gson> gsonProvider) {
    // These asserts only check for null when Java assertions are enabled; otherwise a null
    // provider shows up later, when get() calls it.
    assert forgotPswPresenterMembersInjector != null;
    this.forgotPswPresenterMembersInjector = forgotPswPresenterMembersInjector;
    assert viewProvider != null;
    this.viewProvider = viewProvider;
    assert gsonProvider != null;
    this.gsonProvider = gsonProvider;
  }

  @Override
  public ForgotPswPresenter get() {
    return MembersInjectors.injectMembers(
        forgotPswPresenterMembersInjector,
        new ForgotPswPresenter(viewProvider.get(), gsonProvider.get()));
  }

  public static Factory<ForgotPswPresenter> create(
      MembersInjector<ForgotPswPresenter> forgotPswPresenterMembersInjector,
      Provider<ForgotPswContract.View> viewProvider,
      Provider<Gson> gsonProvider) {
    return new ForgotPswPresenter_Factory(forgotPswPresenterMembersInjector, viewProvider, gsonProvider);
  }
}
