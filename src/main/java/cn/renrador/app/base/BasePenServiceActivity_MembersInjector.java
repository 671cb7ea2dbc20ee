/*
 * Dagger members injector for BasePenServiceActivity. Each injectMembers call takes one value from
 * each provider and assigns userRepository and daoSession on the given instance. The providers are
 * fixed at construction through create; the asserts check them only when assertions are enabled.
 */
package cn.renrador.app.base;

import cn.renrador.app.repository.UserRepository;
import cn.renrador.model.db.DaoSession;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class BasePenServiceActivity_MembersInjector
    implements MembersInjector<BasePenServiceActivity> {
  private final Provider<UserRepository> userRepositoryProvider;
  private final Provider<DaoSession> daoSessionProvider;

  public BasePenServiceActivity_MembersInjector(
      Provider<UserRepository> userRepositoryProvider,
      Provider<DaoSession> daoSessionProvider) {
    assert userRepositoryProvider != null;
    this.userRepositoryProvider = userRepositoryProvider;
    assert daoSessionProvider != null;
    this.daoSessionProvider = daoSessionProvider;
  }

  public static MembersInjector<BasePenServiceActivity> create(
      Provider<UserRepository> userRepositoryProvider,
      Provider<DaoSession> daoSessionProvider) {
    return new BasePenServiceActivity_MembersInjector(userRepositoryProvider, daoSessionProvider);
  }

  @Override
  public void injectMembers(BasePenServiceActivity instance) {
    // A null instance is rejected before either provider is asked for a value.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.userRepository = userRepositoryProvider.get();
    instance.daoSession = daoSessionProvider.get();
  }
}
