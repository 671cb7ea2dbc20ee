/*
 * Fills the injected fields of SketchActivity from three providers. The user repository goes
 * through the base activity's injector, and the database session and presenter are set directly.
 * Each injectMembers call asks every provider again, so whether the activity gets a shared or a
 * fresh object depends on the providers.
 */
package cn.renrador.app.module.note;

import cn.renrador.app.base.BaseActivity_MembersInjector;
import cn.renrador.app.repository.UserRepository;
import cn.renrador.model.db.DaoSession;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class SketchActivity_MembersInjector implements MembersInjector<SketchActivity> {
  private final Provider<UserRepository> userRepositoryProvider;

  private final Provider<DaoSession> daoSessionProvider;

  private final Provider<SketchContract.Presenter> presenterProvider;

  public SketchActivity_MembersInjector(
      Provider<UserRepository> userRepositoryProvider,
      Provider<DaoSession> daoSessionProvider,
      Provider<SketchContract.Presenter> presenterProvider) {
    // These checks run only when Java assertions are enabled; otherwise a null provider fails
    // later, at injection.
    assert userRepositoryProvider != null;
    this.userRepositoryProvider = userRepositoryProvider;
    assert daoSessionProvider != null;
    this.daoSessionProvider = daoSessionProvider;
    assert presenterProvider != null;
    this.presenterProvider = presenterProvider;
  }

  public static MembersInjector<SketchActivity> create(
      Provider<UserRepository> userRepositoryProvider,
      Provider<DaoSession> daoSessionProvider,
      Provider<SketchContract.Presenter> presenterProvider) {
    return new SketchActivity_MembersInjector(
        userRepositoryProvider, daoSessionProvider, presenterProvider);
  }

  @Override
  public void injectMembers(SketchActivity instance) {
    // A null activity is rejected before any provider is asked.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    BaseActivity_MembersInjector.injectUserRepository(instance, userRepositoryProvider);
    instance.daoSession = daoSessionProvider.get();
    instance.presenter = presenterProvider.get();
  }

  /**
   * Sets only the presenter, for callers that need that one field without the rest.
   */
  public static void injectPresenter(
      SketchActivity instance, Provider<SketchContract.Presenter> presenterProvider) {
    instance.presenter = presenterProvider.get();
  }
}
