/*
 * Fills a DeviceManageActivity's injected fields from three providers. The user repository is set
 * through the base activity's injector. The DAO session and the presenter are read with get() and
 * written straight into the activity's fields. The constructor and create only store the
 * providers, and nothing is fetched until injectMembers runs.
 */
package cn.renrador.app.module.device;

import cn.renrador.app.base.BaseActivity_MembersInjector;
import cn.renrador.app.repository.UserRepository;
import cn.renrador.model.db.DaoSession;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class DeviceManageActivity_MembersInjector
    implements MembersInjector<DeviceManageActivity> {
  private final Provider<UserRepository> userRepositoryProvider;

  private final Provider<DaoSession> daoSessionProvider;

  private final Provider<DeviceManageContract.Presenter> presenterProvider;

  public DeviceManageActivity_MembersInjector(
      Provider<UserRepository> userRepositoryProvider,
      Provider<DaoSession> daoSessionProvider,
      Provider<DeviceManageContract.Presenter> presenterProvider) {
    // These asserts check only when the JVM runs with assertions enabled; otherwise each provider
    // is stored as given.
    assert userRepositoryProvider != null;
    this.userRepositoryProvider = userRepositoryProvider;
    assert daoSessionProvider != null;
    this.daoSessionProvider = daoSessionProvider;
    assert presenterProvider != null;
    this.presenterProvider = presenterProvider;
  }

  public static MembersInjector<DeviceManageActivity> create(
      Provider<UserRepository> userRepositoryProvider,
      Provider<DaoSession> daoSessionProvider,
      Provider<DeviceManageContract.Presenter> presenterProvider) {
    return new DeviceManageActivity_MembersInjector(
        userRepositoryProvider, daoSessionProvider, presenterProvider);
  }

  @Override
  public void injectMembers(DeviceManageActivity instance) {
    // The explicit check gives a clear message before any provider is touched.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // The base class's fields are filled first, then this class's own two.
    BaseActivity_MembersInjector.injectUserRepository(instance, userRepositoryProvider);
    // Each get() is called at injection time; whether the presenter is new or shared depends on
    // the binding's scope, which is @PerActivity in DeviceManageModule.
    instance.daoSession = daoSessionProvider.get();
    instance.presenter = presenterProvider.get();
  }
}
