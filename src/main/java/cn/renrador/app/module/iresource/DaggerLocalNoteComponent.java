/*
 * Builds the Dagger graph that fills a LocalNoteActivity. The constructor sets up one Provider per
 * dependency and passes all six to the activity's members injector, which inject then runs.
 * UserRepository and DaoSession are looked up on BaseActivityComponent on each request, and the
 * layout manager and preferences on LocalNoteModule on each request. The presenter and the adapter
 * are wrapped in DoubleCheck.
 */
package cn.renrador.app.module.iresource;

import android.content.SharedPreferences;
import android.support.v7.widget.LinearLayoutManager;

import cn.renrador.app.base.BaseActivityComponent;
import cn.renrador.app.repository.UserRepository;
import cn.renrador.model.db.DaoSession;

import dagger.MembersInjector;
import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Wires LocalNoteActivity: repository and DaoSession come from BaseActivityComponent, the rest
 * from LocalNoteModule; the presenter and the adapter live as long as the component.
 */
public final class DaggerLocalNoteComponent implements LocalNoteComponent {

    private MembersInjector<LocalNoteActivity> localNoteActivityMembersInjector;

    private DaggerLocalNoteComponent(final Builder builder) {
        final Provider<UserRepository> userRepositoryProvider = new Provider<UserRepository>() {
            @Override
            public UserRepository get() {
                return builder.baseActivityComponent.getUserRepository();
            }
        };
        // Kept in a local so the presenter provider can reuse it as well as the injector; it is
        // final because the anonymous class below captures it.
        final Provider<DaoSession> daoSessionProvider = new Provider<DaoSession>() {
            @Override
            public DaoSession get() {
                return builder.baseActivityComponent.getDaoSession();
            }
        };
        // DoubleCheck runs the inner get on the first request only and hands back that same
        // presenter afterwards, so daoSessionProvider is asked just once on the presenter's
        // behalf.
        Provider<LocalNoteContract.Presenter> presenterProvider = DoubleCheck.provider(new Provider<LocalNoteContract.Presenter>() {
            @Override
            public LocalNoteContract.Presenter get() {
                return builder.localNoteModule.providePresenter(daoSessionProvider.get());
            }
        });
        // Cached the same way, so every injection receives the one adapter the component keeps.
        Provider<LocalNoteAdapter> adapterProvider = DoubleCheck.provider(new Provider<LocalNoteAdapter>() {
            @Override
            public LocalNoteAdapter get() {
                return builder.localNoteModule.provideAdapter();
            }
        });
        // Unscoped: each injection gets a new layout manager.
        Provider<LinearLayoutManager> linearManagerProvider = new Provider<LinearLayoutManager>() {
            @Override
            public LinearLayoutManager get() {
                return builder.localNoteModule.provideLinearLayoutManager();
            }
        };
        Provider<SharedPreferences> spProvider = new Provider<SharedPreferences>() {
            @Override
            public SharedPreferences get() {
                // Whatever provideSP returns; LocalNoteModule hands out one application-wide
                // instance.
                return builder.localNoteModule.provideSP();
            }
        };
        // Each provider goes to the create parameter of its own type, and from here on the
        // providers live only inside this injector.
        this.localNoteActivityMembersInjector = LocalNoteActivity_MembersInjector.create(
                userRepositoryProvider, daoSessionProvider, linearManagerProvider, adapterProvider,
                presenterProvider, spProvider);
    }

    public static Builder builder() {
        return new Builder();
    }

    @Override
    public void inject(LocalNoteActivity activity) {
        localNoteActivityMembersInjector.injectMembers(activity);
    }

    public static final class Builder {
        private LocalNoteModule localNoteModule;

        private BaseActivityComponent baseActivityComponent;

        private Builder() {
        }

        /**
         * Both dependencies must be set before build, or it throws IllegalStateException naming
         * the missing class.
         */
        public LocalNoteComponent build() {
            if (localNoteModule == null) {
                throw new IllegalStateException(LocalNoteModule.class.getCanonicalName() + " must be set");
            }
            if (baseActivityComponent == null) {
                throw new IllegalStateException(BaseActivityComponent.class.getCanonicalName() + " must be set");
            }
            return new DaggerLocalNoteComponent(this);
        }

        public Builder localNoteModule(LocalNoteModule localNoteModule) {
            // Preconditions.checkNotNull rejects null here, before build runs.
            this.localNoteModule = Preconditions.checkNotNull(localNoteModule);
            return this;
        }

        public Builder baseActivityComponent(BaseActivityComponent baseActivityComponent) {
            this.baseActivityComponent = Preconditions.checkNotNull(baseActivityComponent);
            return this;
        }
    }
}
