/*
 * Dagger factory for UserEntityDao. Each get() pulls a DaoSession from the provider, asks the
 * module for its DAO, and throws with the given message if the result is null. The proxy method
 * skips both the provider and the null check, calling the module with a session supplied by the
 * caller.
 */
package cn.renrador.app.module.login;

import cn.renrador.model.db.DaoSession;
import cn.renrador.model.db.UserEntityDao;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class LoginModule_ProvideLoginUserEntityDaoFactory
    implements Factory<UserEntityDao> {
  private final LoginModule module;

  private final Provider<DaoSession> daoProvider;

  public LoginModule_ProvideLoginUserEntityDaoFactory(
      LoginModule module, Provider<DaoSession> daoProvider) {
    assert module != null;
    this.module = module;
    assert daoProvider != null;
    this.daoProvider = daoProvider;
  }

  @Override
  public UserEntityDao get() {
    // The session is fetched anew on every call. Any reuse depends on the provider and the
    // PerActivity scope, not on this factory.
    return Preconditions.checkNotNull(
        module.provideLoginUserEntityDao(daoProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<UserEntityDao> create(
      LoginModule module, Provider<DaoSession> daoProvider) {
    return new LoginModule_ProvideLoginUserEntityDaoFactory(module, daoProvider);
  }

  /** Proxies {@link LoginModule#provideLoginUserEntityDao(DaoSession)}. */
  public static UserEntityDao proxyProvideLoginUserEntityDao(
      LoginModule instance, DaoSession dao) {
    return instance.provideLoginUserEntityDao(dao);
  }
}
