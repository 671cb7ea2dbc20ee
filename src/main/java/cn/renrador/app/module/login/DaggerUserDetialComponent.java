/*
 * Implements UserDetialComponent by wiring three providers once at construction. The user
 * repository is fetched from the BaseActivityComponent on each request. The presenter comes from
 * UserDetialModule's factory, wrapped so it is built once per component, and the activity injector
 * receives both. inject only delegates to that injector.
 */
package cn.renrador.app.module.login;

import cn.renrador.app.base.BaseActivityComponent;
import cn.renrador.app.repository.UserRepository;

import dagger.MembersInjector;
import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import javax.inject.Provider;

@SuppressWarnings("unchecked")
public final class DaggerUserDetialComponent implements UserDetialComponent {
  private Provider<UserRepository> getUserRepositoryProvider;

  private Provider<UserDetialContract.Presenter> providePresenterProvider;

  private MembersInjector<UserDetialActivity> userDetialActivityMembersInjector;

  private DaggerUserDetialComponent(Builder builder) {
    assert builder != null;
    initialize(builder);
  }

  public static Builder builder() {
    return new Builder();
  }

  private void initialize(final Builder builder) {
    // The repository provider is created first because the presenter factory and the injector
    // below both take it.
    this.getUserRepositoryProvider = new UserRepositoryProvider(builder.baseActivityComponent);

    // DoubleCheck caches the first presenter, so every later get from this component returns that
    // same instance.
    this.providePresenterProvider =
        DoubleCheck.provider(
            UserDetialModule_ProvidePresenterFactory.create(
                builder.userDetialModule, getUserRepositoryProvider));

    this.userDetialActivityMembersInjector =
        UserDetialActivity_MembersInjector.create(getUserRepositoryProvider, providePresenterProvider);
  }

  @Override
  public void inject(UserDetialActivity activity) {
    userDetialActivityMembersInjector.injectMembers(activity);
  }

  public static final class Builder {
    private UserDetialModule userDetialModule;

    private BaseActivityComponent baseActivityComponent;

    private Builder() {
    }

    /**
     * Both dependencies are mandatory; a missing one fails here with an IllegalStateException
     * naming its class, not later during injection.
     */
    public UserDetialComponent build() {
      if (userDetialModule == null) {
        throw new IllegalStateException(UserDetialModule.class.getCanonicalName() + " must be set");
      }
      if (baseActivityComponent == null) {
        throw new IllegalStateException(BaseActivityComponent.class.getCanonicalName() + " must be set");
      }
      return new DaggerUserDetialComponent(this);
    }

    public Builder userDetialModule(UserDetialModule userDetialModule) {
      // Passing null throws at once from checkNotNull instead of being stored.
      this.userDetialModule = Preconditions.checkNotNull(userDetialModule);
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
      // The base component is asked on every get rather than cached; a null from it throws with
      // the given message.
      return Preconditions.checkNotNull(
          baseActivityComponent.getUserRepository(), "Cannot return null from a non-@Nullable component method");
    }
  }
}
