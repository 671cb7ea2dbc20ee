/*
 * Assembles DebugInfoComponent. The Builder takes a DebugModule and the parent
 * BaseActivityComponent, and initialize turns the parent into two providers. inject then passes
 * the activity to BasePenServiceActivity's members injector, which fills the base-class members
 * from those providers. Neither provider caches, so every get asks the parent again. build refuses
 * to finish until both inputs are set.
 */
package cn.renrador.app.module.device;

import cn.renrador.app.base.BaseActivityComponent;
import cn.renrador.app.base.BasePenServiceActivity;
import cn.renrador.app.base.BasePenServiceActivity_MembersInjector;
import cn.renrador.app.repository.UserRepository;
import cn.renrador.model.db.DaoSession;

import dagger.MembersInjector;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Wires DebugActivity: repository and DaoSession from BaseActivityComponent, through the pen
 * screens' injector.
 */
public final class DaggerDebugInfoComponent implements DebugInfoComponent {
  /**
   * Reads the repository from the parent on each get.
   */
  private Provider<UserRepository> getUserRepositoryProvider;

  /**
   * Reads the DaoSession from the parent on each get.
   */
  private Provider<DaoSession> getDaoSessionProvider;

  /**
   * Typed to BasePenServiceActivity, so inject hands it the DebugActivity as that base type.
   */
  private MembersInjector<BasePenServiceActivity> debugActivityMembersInjector;

  private DaggerDebugInfoComponent(Builder builder) {
    assert builder != null;
    initialize(builder);
  }

  public static Builder builder() {
    return new Builder();
  }

  /**
   * Both providers share the one parent component from the builder. The injector is created last
   * because it captures them.
   */
  private void initialize(final Builder builder) {
    this.getUserRepositoryProvider = new UserRepositoryProvider(builder.baseActivityComponent);
    this.getDaoSessionProvider = new DaoSessionProvider(builder.baseActivityComponent);
    this.debugActivityMembersInjector =
        BasePenServiceActivity_MembersInjector.create(getUserRepositoryProvider, getDaoSessionProvider);
  }

  @Override
  public void inject(DebugActivity activity) {
    debugActivityMembersInjector.injectMembers(activity);
  }

  public static final class Builder {
    private DebugModule debugModule;

    private BaseActivityComponent baseActivityComponent;

    private Builder() {
    }

    public DebugInfoComponent build() {
      // The checks run before construction, so a missing input fails here and names its type, not
      // later as a null during injection.
      if (debugModule == null) {
        throw new IllegalStateException(DebugModule.class.getCanonicalName() + " must be set");
      }
      if (baseActivityComponent == null) {
        throw new IllegalStateException(BaseActivityComponent.class.getCanonicalName() + " must be set");
      }
      return new DaggerDebugInfoComponent(this);
    }

    public Builder debugModule(DebugModule debugModule) {
      // Rejects null at once, so a null field means this setter was never called.
      this.debugModule = Preconditions.checkNotNull(debugModule);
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
      // A null from the parent throws NullPointerException with this message and is never passed
      // on.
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
      // The DaoSession gets the same null check on every call.
      return Preconditions.checkNotNull(
          baseActivityComponent.getDaoSession(), "Cannot return null from a non-@Nullable component method");
    }
  }
}
