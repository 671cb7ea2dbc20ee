/*
 * Fills in the activity's injectable fields from Dagger providers. injectMembers sets the base
 * class's UserRepository through BaseActivity_MembersInjector, then the WeChat, Weibo and QQ SDK
 * handles, calling get() on each provider once per injection. The static inject methods each set a
 * single field from its provider.
 */
package cn.renrador.app.module.login;

import cn.renrador.app.base.BaseActivity_MembersInjector;
import cn.renrador.app.repository.UserRepository;

import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.tauth.Tencent;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class LoginMainActivity_MembersInjector implements MembersInjector<LoginMainActivity> {
  private final Provider<UserRepository> userRepositoryProvider;

  private final Provider<IWXAPI> apiProvider;

  private final Provider<SsoHandler> mSsoHandlerProvider;

  private final Provider<Tencent> mTencentProvider;

  public LoginMainActivity_MembersInjector(
      Provider<UserRepository> userRepositoryProvider,
      Provider<IWXAPI> apiProvider,
      Provider<SsoHandler> mSsoHandlerProvider,
      Provider<Tencent> mTencentProvider) {
    // The asserts run only when assertions are enabled, so with them off a null provider is caught
    // only on its first get().
    assert userRepositoryProvider != null;
    this.userRepositoryProvider = userRepositoryProvider;
    assert apiProvider != null;
    this.apiProvider = apiProvider;
    assert mSsoHandlerProvider != null;
    this.mSsoHandlerProvider = mSsoHandlerProvider;
    assert mTencentProvider != null;
    this.mTencentProvider = mTencentProvider;
  }

  public static MembersInjector<LoginMainActivity> create(
      Provider<UserRepository> userRepositoryProvider,
      Provider<IWXAPI> apiProvider,
      Provider<SsoHandler> mSsoHandlerProvider,
      Provider<Tencent> mTencentProvider) {
    return new LoginMainActivity_MembersInjector(
        userRepositoryProvider, apiProvider, mSsoHandlerProvider, mTencentProvider);
  }

  @Override
  public void injectMembers(LoginMainActivity instance) {
    // A null target fails immediately with a NullPointerException instead of failing on the first
    // field write.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // The base class's repository is injected before the subclass fields. This matches field
    // injection order from superclass to subclass.
    BaseActivity_MembersInjector.injectUserRepository(instance, userRepositoryProvider);
    instance.api = apiProvider.get();
    instance.mSsoHandler = mSsoHandlerProvider.get();
    instance.mTencent = mTencentProvider.get();
  }

  public static void injectApi(LoginMainActivity instance, Provider<IWXAPI> apiProvider) {
    instance.api = apiProvider.get();
  }

  public static void injectMSsoHandler(
      LoginMainActivity instance, Provider<SsoHandler> mSsoHandlerProvider) {
    instance.mSsoHandler = mSsoHandlerProvider.get();
  }

  public static void injectMTencent(LoginMainActivity instance, Provider<Tencent> mTencentProvider) {
    instance.mTencent = mTencentProvider.get();
  }
}
