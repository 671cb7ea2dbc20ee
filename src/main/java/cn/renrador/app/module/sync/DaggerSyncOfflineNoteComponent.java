/*
 * Builds the component that fills SyncOfflineNoteActivity's injected fields. The builder must be
 * given a BaseActivityComponent before build(). initialize then wraps three of that component's
 * getters as providers and hands them once to SyncOfflineNoteActivity_MembersInjector, so every
 * later inject call reuses that injector. Each provider asks the parent component again on every
 * get, and a null from it fails with a NullPointerException instead of reaching the activity.
 */
package cn.renrador.app.module.sync;

import cn.renrador.app.base.BaseActivityComponent;
import cn.renrador.app.repository.UserRepository;
import cn.renrador.model.db.DaoSession;

import com.google.gson.Gson;

import dagger.MembersInjector;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Wires SyncOfflineNoteActivity: repository, DaoSession and Gson all come from
 * BaseActivityComponent.
 */
public final class DaggerSyncOfflineNoteComponent implements SyncOfflineNoteComponent {
  /**
   * Created once in initialize and shared by every inject call on this component.
   */
  private MembersInjector<SyncOfflineNoteActivity> syncOfflineNoteActivityMembersInjector;

  private DaggerSyncOfflineNoteComponent(Builder builder) {
    assert builder != null;
    initialize(builder);
  }

  public static Builder builder() {
    return new Builder();
  }

  private void initialize(final Builder builder) {
    // Captured by the anonymous providers below; build() has already rejected a missing parent, so
    // it is never null here.
    final BaseActivityComponent component = builder.baseActivityComponent;
    Provider<UserRepository> getUserRepositoryProvider = new Provider<UserRepository>() {
      @Override
      public UserRepository get() {
        return Preconditions.checkNotNull(
            component.getUserRepository(), "Cannot return null from a non-@Nullable component method");
      }
    };
    Provider<DaoSession> getDaoSessionProvider = new Provider<DaoSession>() {
      @Override
      public DaoSession get() {
        return Preconditions.checkNotNull(
            component.getDaoSession(), "Cannot return null from a non-@Nullable component method");
      }
    };
    Provider<Gson> getGsonProvider = new Provider<Gson>() {
      @Override
      public Gson get() {
        return Preconditions.checkNotNull(
            component.getGson(), "Cannot return null from a non-@Nullable component method");
      }
    };
    // The arguments are positional, so their order must match the injector's create signature.
    this.syncOfflineNoteActivityMembersInjector =
        SyncOfflineNoteActivity_MembersInjector.create(
            getUserRepositoryProvider, getDaoSessionProvider, getGsonProvider);
  }

  @Override
  public void inject(SyncOfflineNoteActivity activity) {
    syncOfflineNoteActivityMembersInjector.injectMembers(activity);
  }

  public static final class Builder {
    private BaseActivityComponent baseActivityComponent;

    private Builder() {
    }

    /**
     * Fails fast with IllegalStateException when the parent was never set, so initialize never
     * runs without it.
     */
    public SyncOfflineNoteComponent build() {
      if (baseActivityComponent == null) {
        throw new IllegalStateException(BaseActivityComponent.class.getCanonicalName() + " must be set");
      }
      return new DaggerSyncOfflineNoteComponent(this);
    }

    public Builder baseActivityComponent(BaseActivityComponent baseActivityComponent) {
      // A null argument is rejected here, when it is passed, not later at build time.
      this.baseActivityComponent = Preconditions.checkNotNull(baseActivityComponent);
      return this;
    }
  }
}
