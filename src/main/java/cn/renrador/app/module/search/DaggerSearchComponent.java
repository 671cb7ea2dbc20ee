/*
 * Builds the object graph for SearchActivity. The builder collects a SearchModule and a
 * BaseActivityComponent, the private constructor wraps each source in a Provider, and inject()
 * passes those providers to SearchActivity_MembersInjector, which fills the activity's fields.
 * Every provider except the presenter's calls its source again on each get(), so each injection
 * makes new adapters and a new layout manager. The presenter is made once and reused by later
 * inject() calls on the same component.
 */
package cn.renrador.app.module.search;

import android.support.v7.widget.LinearLayoutManager;

import cn.renrador.app.base.BaseActivityComponent;
import cn.renrador.app.common.FlowTagAdapter;
import cn.renrador.app.repository.UserRepository;

import dagger.MembersInjector;
import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Wires SearchActivity: the repository and DaoSession come from BaseActivityComponent, the rest
 * from SearchModule; the presenter lives as long as the component.
 */
public final class DaggerSearchComponent implements SearchComponent {

    private MembersInjector<SearchActivity> searchActivityMembersInjector;

    private DaggerSearchComponent(final Builder builder) {
        // Each anonymous provider reads the builder's fields only when get() runs, not when it is
        // created. The builder is captured by reference, so a setter called on it after build()
        // changes what later injections receive.
        Provider<UserRepository> userRepositoryProvider = new Provider<UserRepository>() {
            @Override
            public UserRepository get() {
                return builder.baseActivityComponent.getUserRepository();
            }
        };
        Provider<SearchAdapter> adapterProvider = new Provider<SearchAdapter>() {
            @Override
            public SearchAdapter get() {
                return builder.searchModule.provideAdapter();
            }
        };
        Provider<LinearLayoutManager> layoutManagerProvider = new Provider<LinearLayoutManager>() {
            @Override
            public LinearLayoutManager get() {
                return builder.searchModule.provideLinearLayoutManager();
            }
        };
        Provider<FlowTagAdapter> tagsAdapterProvider = new Provider<FlowTagAdapter>() {
            @Override
            public FlowTagAdapter get() {
                return builder.searchModule.provideFlowTagAdapter();
            }
        };
        // DoubleCheck caches the first presenter it returns, so getDaoSession() runs only once.
        // Repeated inject() calls on this component get that same presenter.
        Provider<SearchContract.Presenter> presenterProvider = DoubleCheck.provider(new Provider<SearchContract.Presenter>() {
            @Override
            public SearchContract.Presenter get() {
                return builder.searchModule.providePresenter(builder.baseActivityComponent.getDaoSession());
            }
        });
        // This is created last because it needs all five providers. It keeps the Provider objects
        // themselves and calls them only at injection time.
        this.searchActivityMembersInjector = SearchActivity_MembersInjector.create(userRepositoryProvider,
                adapterProvider, layoutManagerProvider, tagsAdapterProvider, presenterProvider);
    }

    public static Builder builder() {
        return new Builder();
    }

    @Override
    public void inject(SearchActivity activity) {
        searchActivityMembersInjector.injectMembers(activity);
    }

    public static final class Builder {
        private SearchModule searchModule;

        private BaseActivityComponent baseActivityComponent;

        private Builder() {
        }

        public SearchComponent build() {
            // SearchModule only has a constructor that takes the activity, so build() has no
            // default to fall back on and throws instead.
            if (searchModule == null) {
                throw new IllegalStateException(SearchModule.class.getCanonicalName() + " must be set");
            }
            if (baseActivityComponent == null) {
                throw new IllegalStateException(BaseActivityComponent.class.getCanonicalName() + " must be set");
            }
            return new DaggerSearchComponent(this);
        }

        public Builder searchModule(SearchModule searchModule) {
            // The setter rejects null at once, so build() only finds null when a setter was never
            // called.
            this.searchModule = Preconditions.checkNotNull(searchModule);
            return this;
        }

        public Builder baseActivityComponent(BaseActivityComponent baseActivityComponent) {
            this.baseActivityComponent = Preconditions.checkNotNull(baseActivityComponent);
            return this;
        }
    }
}
