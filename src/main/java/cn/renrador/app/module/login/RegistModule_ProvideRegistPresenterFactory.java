/*
 * Dagger factory for RegistPresenter. Each get() pulls the activity and the preferences from their
 * providers and passes them to RegistModule.provideRegistPresenter. It rejects a null result with
 * checkNotNull, which throws NullPointerException.
 */
package cn.renrador.app.module.login;

import android.content.SharedPreferences;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class RegistModule_ProvideRegistPresenterFactory implements Factory<RegistPresenter> {
    private final RegistModule module;
    private final Provider<LoginRegisterActivity> actProvider;
    private final Provider<SharedPreferences> spProvider;

    public RegistModule_ProvideRegistPresenterFactory(RegistModule module, Provider<LoginRegisterActivity> actProvider, Provider<SharedPreferences> spProvider) {
        assert module != null;
        this.module = module;
        assert actProvider != null;
        this.actProvider = actProvider;
        assert spProvider != null;
        this.spProvider = spProvider;
    }

    public RegistPresenter get() {
        // The activity is fetched before the preferences, matching the parameter order;
        // provideRegistPresenter builds a new presenter each time, and this factory caches
        // nothing.
        return Preconditions.checkNotNull(this.module.provideRegistPresenter(this.actProvider.get(), this.spProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
    }

    public static Factory<RegistPresenter> create(RegistModule module, Provider<LoginRegisterActivity> actProvider, Provider<SharedPreferences> spProvider) {
        return new RegistModule_ProvideRegistPresenterFactory(module, actProvider, spProvider);
    }
}
