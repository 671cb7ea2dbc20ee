/*
 * Fills DeviceInfoActivity's injected fields from three providers: the base activity's user
 * repository, a DaoSession and the device-info presenter. The constructor, also reached through
 * create, keeps the providers. injectMembers calls get() on each provider at the moment it runs.
 * injectPresenter sets only the presenter field.
 */
package cn.renrador.app.module.device;

import cn.renrador.app.base.BaseActivity_MembersInjector;
import cn.renrador.app.repository.UserRepository;
import cn.renrador.model.db.DaoSession;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class DeviceInfoActivity_MembersInjector
    implements MembersInjector<DeviceInfoActivity> {
  private final Provider<UserRepository> userRepositoryProvider;

  private final Provider<DaoSession> daoSessionProvider;

  private final Provider<DeviceInfoContract.Presenter> presenterProvider;

  public DeviceInfoActivity_MembersInjector(
      Provider<UserRepository> userRepositoryProvider,
      Provider<DaoSession> daoSessionProvider,
      Provider<DeviceInfoContract.Presenter> presenterProvider) {
    // These checks run only when Java assertions are enabled; otherwise a null provider is stored
    // and fails later when get() is called.
    assert userRepositoryProvider != null;
    this.userRepositoryProvider = userRepositoryProvider;
    assert daoSessionProvider != null;
    this.daoSessionProvider = daoSessionProvider;
    assert presenterProvider != null;
    this.presenterProvider = presenterProvider;
  }

  public static MembersInjector<DeviceInfoActivity> create(
      Provider<UserRepository> userRepositoryProvider,
      Provider<DaoSession> daoSessionProvider,
      Provider<DeviceInfoContract.Presenter> presenterProvider) {
    return new DeviceInfoActivity_MembersInjector(
        userRepositoryProvider, daoSessionProvider, presenterProvider);
  }

  @Override
  public void injectMembers(DeviceInfoActivity instance) {
    // A null target is rejected at once rather than failing on the first field write.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // The base-class field is set through BaseActivity_MembersInjector so its injection rules are
    // shared with other activities.
    BaseActivity_MembersInjector.injectUserRepository(instance, userRepositoryProvider);
    instance.daoSession = daoSessionProvider.get();
    instance.presenter = presenterProvider.get();
  }

  public static void injectPresenter(
      DeviceInfoActivity instance, Provider<DeviceInfoContract.Presenter> presenterProvider) {
    instance.presenter = presenterProvider.get();
  }
}
