/*
 * Assembles DeviceManageComponent the same way: the Builder collects DeviceManageModule and the
 * parent component, and initialize wraps them in providers. inject passes the providers to
 * DeviceManageActivity's members injector. The repository and DaoSession are looked up from the
 * parent on every get, while the presenter is built once by the module and reused. Both builder
 * inputs are required before build.
 */
package cn.renrador.app.module.device;

import cn.renrador.app.base.BaseActivityComponent;
import cn.renrador.app.repository.UserRepository;
import cn.renrador.model.db.DaoSession;

import dagger.MembersInjector;
import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Wires DeviceManageActivity: repository and DaoSession from BaseActivityComponent, the presenter
 * from DeviceManageModule.
 */
public final class DaggerDeviceManageComponent implements DeviceManageComponent {
  /**
   * Has no cache: every get reaches back to the parent.
   */
  private Provider<UserRepository> getUserRepositoryProvider;

  /**
   * Like the repository provider, this asks the parent afresh on every get.
   */
  private Provider<DaoSession> getDaoSessionProvider;

  /**
   * DoubleCheck runs the module's provide method once per component, so the activity and any later
   * get share one presenter.
   */
  private Provider<DeviceManageContract.Presenter> providePresenterProvider;

  private MembersInjector<DeviceManageActivity> deviceManageActivityMembersInjector;

  private DaggerDeviceManageComponent(Builder builder) {
    assert builder != null;
    initialize(builder);
  }

  public static Builder builder() {
    return new Builder();
  }

  /**
   * The three providers must exist before the injector is created, since it receives them in this
   * order.
   */
  private void initialize(final Builder builder) {
    this.getUserRepositoryProvider = new UserRepositoryProvider(builder.baseActivityComponent);
    this.getDaoSessionProvider = new DaoSessionProvider(builder.baseActivityComponent);
    this.providePresenterProvider =
        DoubleCheck.provider(DeviceManageModule_ProvidePresenterFactory.create(builder.deviceManageModule));
    this.deviceManageActivityMembersInjector =
        DeviceManageActivity_MembersInjector.create(
            getUserRepositoryProvider, getDaoSessionProvider, providePresenterProvider);
  }

  @Override
  public void inject(DeviceManageActivity activity) {
    deviceManageActivityMembersInjector.injectMembers(activity);
  }

  public static final class Builder {
    private DeviceManageModule deviceManageModule;

    private BaseActivityComponent baseActivityComponent;

    private Builder() {
    }

    public DeviceManageComponent build() {
      // The check runs before construction, so forgetting either setter fails here with the type's
      // name instead of a null later on.
      if (deviceManageModule == null) {
        throw new IllegalStateException(DeviceManageModule.class.getCanonicalName() + " must be set");
      }
      if (baseActivityComponent == null) {
        throw new IllegalStateException(BaseActivityComponent.class.getCanonicalName() + " must be set");
      }
      return new DaggerDeviceManageComponent(this);
    }

    public Builder deviceManageModule(DeviceManageModule deviceManageModule) {
      // A null argument throws at once, so the builder never holds a null module.
      this.deviceManageModule = Preconditions.checkNotNull(deviceManageModule);
      return this;
    }

    public Builder baseActivityComponent(BaseActivityComponent baseActivityComponent) {
      this.baseActivityComponent = Preconditions.checkNotNull(baseActivityComponent);
      return this;
    }
  }

  private static class UserRepositoryProvider implements Provider<UserRepository> {
    private final BaseActivityComponent baseActivityComponent;

    UserRepositoryProvider(BaseActivityComponent baseActivityComponent) {
      this.baseActivityComponent = baseActivityComponent;
    }

    @Override
    public UserRepository get() {
      // A null from the parent throws NullPointerException with this message rather than reaching
      // the activity.
      return Preconditions.checkNotNull(
          baseActivityComponent.getUserRepository(), "Cannot return null from a non-@Nullable component method");
    }
  }

  private static class DaoSessionProvider implements Provider<DaoSession> {
    private final BaseActivityComponent baseActivityComponent;

    DaoSessionProvider(BaseActivityComponent baseActivityComponent) {
      this.baseActivityComponent = baseActivityComponent;
    }

    @Override
    public DaoSession get() {
      // The same null check applies to the DaoSession on every call.
      return Preconditions.checkNotNull(
          baseActivityComponent.getDaoSession(), "Cannot return null from a non-@Nullable component method");
    }
  }
}
