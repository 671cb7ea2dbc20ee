/*
 * Fills a LogSplashActivity's injected members from four providers. The user repository goes
 * through the base-class injector, then the WeChat, Weibo and QQ handles are set from their
 * providers. create is a plain factory over the constructor. The static injectX methods each set a
 * single handle field.
 */
package cn.renrador.app.notehandwrite;

import cn.renrador.app.base.BaseActivity_MembersInjector;
import cn.renrador.app.repository.UserRepository;

import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.tauth.Tencent;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class LogSplashActivity_MembersInjector implements MembersInjector<LogSplashActivity> {
  private final Provider<UserRepository> userRepositoryProvider;
  private final Provider<IWXAPI> apiProvider;
  private final Provider<SsoHandler> mSsoHandlerProvider;
  private final Provider<Tencent> mTencentProvider;

  public LogSplashActivity_MembersInjector(Provider<UserRepository> userRepositoryProvider,
      Provider<IWXAPI> apiProvider,
      Provider<SsoHandler> mSsoHandlerProvider,
      Provider<Tencent> mTencentProvider) {
    // These checks run only when Java assertions are enabled; otherwise a null provider fails
    // later, at get().
    assert userRepositoryProvider != null;
    this.userRepositoryProvider = userRepositoryProvider;
    assert apiProvider != null;
    this.apiProvider = apiProvider;
    assert mSsoHandlerProvider != null;
    this.mSsoHandlerProvider = mSsoHandlerProvider;
    assert mTencentProvider != null;
    this.mTencentProvider = mTencentProvider;
  }

  public static MembersInjector<LogSplashActivity> create(Provider<UserRepository> userRepositoryProvider,
      Provider<IWXAPI> apiProvider,
      Provider<SsoHandler> mSsoHandlerProvider,
      Provider<Tencent> mTencentProvider) {
    return new LogSplashActivity_MembersInjector(userRepositoryProvider, apiProvider, mSsoHandlerProvider, mTencentProvider);
  }

  @Override
  public void injectMembers(LogSplashActivity instance) {
    // Fails fast with a clear message rather than at the first field assignment.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Base-class members are filled first, then this class's three handle fields.
    BaseActivity_MembersInjector.injectUserRepository(instance, userRepositoryProvider);
    instance.api = apiProvider.get();
    instance.mSsoHandler = mSsoHandlerProvider.get();
    instance.mTencent = mTencentProvider.get();
  }

  /**
   * Sets only the WeChat handle, taking a fresh value from the provider on each call.
   */
  public static void injectApi(LogSplashActivity instance, Provider<IWXAPI> apiProvider) {
    instance.api = apiProvider.get();
  }

  public static void injectMSsoHandler(LogSplashActivity instance, Provider<SsoHandler> mSsoHandlerProvider) {
    instance.mSsoHandler = mSsoHandlerProvider.get();
  }

  public static void injectMTencent(LogSplashActivity instance, Provider<Tencent> mTencentProvider) {
    instance.mTencent = mTencentProvider.get();
  }
}
