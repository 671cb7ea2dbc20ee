/*
 * Field injector for LoginRegisterActivity. injectMembers first sets the user repository through
 * BaseActivity's injector, then assigns the presenter from presenterProvider, so the base-class
 * field is filled before the subclass field. A null instance throws NullPointerException rather
 * than being ignored.
 */
package cn.renrador.app.module.login;

import cn.renrador.app.base.BaseActivity_MembersInjector;
import cn.renrador.app.repository.UserRepository;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class LoginRegisterActivity_MembersInjector implements MembersInjector<LoginRegisterActivity> {
    private final Provider<UserRepository> userRepositoryProvider;
    private final Provider<RegistPresenter> presenterProvider;

    public LoginRegisterActivity_MembersInjector(Provider<UserRepository> userRepositoryProvider, Provider<RegistPresenter> presenterProvider) {
        assert userRepositoryProvider != null;
        this.userRepositoryProvider = userRepositoryProvider;
        assert presenterProvider != null;
        this.presenterProvider = presenterProvider;
    }

    public static MembersInjector<LoginRegisterActivity> create(Provider<UserRepository> userRepositoryProvider, Provider<RegistPresenter> presenterProvider) {
        return new LoginRegisterActivity_MembersInjector(userRepositoryProvider, presenterProvider);
    }

    public void injectMembers(LoginRegisterActivity instance) {
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        } else {
            BaseActivity_MembersInjector.injectUserRepository(instance, this.userRepositoryProvider);
            // Each call takes a value from the provider; the provider's scope decides whether that
            // value is shared.
            instance.presenter = this.presenterProvider.get();
        }
    }

    /**
     * Sets only presenter, with no null check and without the base-class field.
     */
    public static void injectPresenter(LoginRegisterActivity instance, Provider<RegistPresenter> presenterProvider) {
        instance.presenter = presenterProvider.get();
    }
}
