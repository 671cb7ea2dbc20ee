/*
 * Dagger factory that yields the module's activity. get() rejects a null from provideLoginAct with
 * a NullPointerException carrying the given message. The static proxy calls the module method
 * directly, without that null check.
 */
package cn.renrador.app.module.login;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class LoginModule_ProvideLoginActFactory
    implements Factory<LoginMainActivity> {
  private final LoginModule module;

  public LoginModule_ProvideLoginActFactory(LoginModule module) {
    assert module != null;
    this.module = module;
  }

  @Override
  public LoginMainActivity get() {
    return Preconditions.checkNotNull(
        module.provideLoginAct(),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<LoginMainActivity> create(LoginModule module) {
    return new LoginModule_ProvideLoginActFactory(module);
  }

  /** Proxies {@link LoginModule#provideLoginAct()}. */
  public static LoginMainActivity proxyProvideLoginAct(LoginModule instance) {
    return instance.provideLoginAct();
  }
}
