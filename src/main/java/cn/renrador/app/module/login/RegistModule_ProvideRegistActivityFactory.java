/*
 * Dagger factory that returns the activity held by RegistModule on each get(). It throws
 * NullPointerException through checkNotNull if the module gives back null, because the provider
 * method is not marked @Nullable.
 */
package cn.renrador.app.module.login;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class RegistModule_ProvideRegistActivityFactory implements Factory<LoginRegisterActivity> {
    private final RegistModule module;

    public RegistModule_ProvideRegistActivityFactory(RegistModule module) {
        assert module != null;
        this.module = module;
    }

    public LoginRegisterActivity get() {
        return Preconditions.checkNotNull(this.module.provideRegistActivity(), "Cannot return null from a non-@Nullable @Provides method");
    }

    public static Factory<LoginRegisterActivity> create(RegistModule module) {
        return new RegistModule_ProvideRegistActivityFactory(module);
    }
}
