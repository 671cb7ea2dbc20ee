/*
 * Builds the component that injects NoteEditActivity. The builder must be given both
 * NoteEditModule and the parent component before build. initialize wraps the parent's activity and
 * DaoSession getters as providers, and wraps the module's adapter, layout manager and trails
 * providers in DoubleCheck, so each is created at most once per component, on first use. inject
 * builds a new members injector on each call, pairing those cached providers with uncached ones
 * that read the repository and session straight from the parent.
 */
package cn.renrador.app.noteboard;

import android.app.Activity;
import android.support.v7.widget.LinearLayoutManager;

import cn.renrador.app.base.BaseActivityComponent;
import cn.renrador.model.db.DaoSession;
import cn.renrador.views.module.TrailsManageModule;

import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Wires NoteEditActivity: the activity and the DaoSession come from BaseActivityComponent, the
 * page strip, its layout manager and the trails from NoteEditModule.
 */
public final class DaggerNoteEditComponent implements NoteEditComponent {
  /**
   * These DoubleCheck providers are the component's per-instance state: two inject calls on one
   * component share the same adapter, layout manager and trails objects.
   */
  private Provider<NoteEditThumbAdapter> provideAdapterProvider;

  private Provider<LinearLayoutManager> provideLayoutManagerProvider;

  private Provider<TrailsManageModule> provideTrailsManageModuleProvider;

  /**
   * Kept in a field so that the providers built in inject can read from it later.
   */
  private BaseActivityComponent baseActivityComponent;

  private DaggerNoteEditComponent(Builder builder) {
    assert builder != null;
    initialize(builder);
  }

  public static Builder builder() {
    return new Builder();
  }

  private void initialize(final Builder builder) {
    this.baseActivityComponent = builder.baseActivityComponent;
    final NoteEditModule module = builder.noteEditModule;
    final Provider<Activity> activityProvider = new Provider<Activity>() {
      @Override
      public Activity get() {
        // A null from the parent fails here with a NullPointerException instead of reaching the
        // module.
        return Preconditions.checkNotNull(baseActivityComponent.getActivity(),
            "Cannot return null from a non-@Nullable component method");
      }
    };
    final Provider<DaoSession> daoSessionProvider = new Provider<DaoSession>() {
      @Override
      public DaoSession get() {
        return Preconditions.checkNotNull(baseActivityComponent.getDaoSession(),
            "Cannot return null from a non-@Nullable component method");
      }
    };
    // DoubleCheck calls the module only on the first get and returns that same object afterwards,
    // locking so that two concurrent first calls still make just one.
    this.provideAdapterProvider = DoubleCheck.provider(new Provider<NoteEditThumbAdapter>() {
      @Override
      public NoteEditThumbAdapter get() {
        return module.provideAdapter();
      }
    });
    this.provideLayoutManagerProvider = DoubleCheck.provider(new Provider<LinearLayoutManager>() {
      @Override
      public LinearLayoutManager get() {
        // The activity is looked up only when the layout manager is first needed.
        return module.provideLayoutManager(activityProvider.get());
      }
    });
    this.provideTrailsManageModuleProvider = DoubleCheck.provider(new Provider<TrailsManageModule>() {
      @Override
      public TrailsManageModule get() {
        // Needs both the activity and the session, each fetched when the trails object is first
        // built.
        return module.provideTrailsManageModule(activityProvider.get(), daoSessionProvider.get());
      }
    });
  }

  @Override
  public void inject(NoteEditActivity activity) {
    // The repository and session providers read from the parent on every get and cache nothing;
    // the arguments are positional and must follow the injector's create order.
    NoteEditActivity_MembersInjector.create(
        new Provider<cn.renrador.app.repository.UserRepository>() {
          @Override
          public cn.renrador.app.repository.UserRepository get() {
            return baseActivityComponent.getUserRepository();
          }
        },
        provideAdapterProvider,
        provideLayoutManagerProvider,
        provideTrailsManageModuleProvider,
        new Provider<DaoSession>() {
          @Override
          public DaoSession get() {
            return baseActivityComponent.getDaoSession();
          }
        }).injectMembers(activity);
  }

  public static final class Builder {
    private NoteEditModule noteEditModule;

    private BaseActivityComponent baseActivityComponent;

    private Builder() {
    }

    public NoteEditComponent build() {
      // The module is checked first, so with neither set the message names NoteEditModule.
      if (noteEditModule == null) {
        throw new IllegalStateException(NoteEditModule.class.getCanonicalName() + " must be set");
      }
      if (baseActivityComponent == null) {
        throw new IllegalStateException(
            BaseActivityComponent.class.getCanonicalName() + " must be set");
      }
      return new DaggerNoteEditComponent(this);
    }

    public Builder noteEditModule(NoteEditModule noteEditModule) {
      // A null module is rejected here, when it is passed, before build.
      this.noteEditModule = Preconditions.checkNotNull(noteEditModule);
      return this;
    }

    public Builder baseActivityComponent(BaseActivityComponent baseActivityComponent) {
      this.baseActivityComponent = Preconditions.checkNotNull(baseActivityComponent);
      return this;
    }
  }
}
