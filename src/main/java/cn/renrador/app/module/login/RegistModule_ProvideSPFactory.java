/*
 * Dagger factory that asks RegistModule.provideSP for the activity's "sp_timer" preferences on
 * every get(). It takes the activity from actProvider and throws through checkNotNull if null
 * comes back.
 */
package cn.renrador.app.module.login;

import android.content.SharedPreferences;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class RegistModule_ProvideSPFactory implements Factory<SharedPreferences> {
    private final RegistModule module;
    private final Provider<LoginRegisterActivity> actProvider;

    public RegistModule_ProvideSPFactory(RegistModule module, Provider<LoginRegisterActivity> actProvider) {
        assert module != null;
        this.module = module;
        assert actProvider != null;
        // These asserts only run when assertions are enabled; otherwise a null provider is stored
        // and fails at get().
        this.actProvider = actProvider;
    }

    public SharedPreferences get() {
        return Preconditions.checkNotNull(this.module.provideSP(this.actProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
    }

    public static Factory<SharedPreferences> create(RegistModule module, Provider<LoginRegisterActivity> actProvider) {
        return new RegistModule_ProvideSPFactory(module, actProvider);
    }
}
