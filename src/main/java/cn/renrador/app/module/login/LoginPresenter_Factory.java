/*
 * Builds a LoginPresenter for dependency injection. Each get() pulls a fresh view and a fresh user
 * repository from its providers and calls the constructor. It then runs the members injector over
 * the new instance before returning it. The three providers are fixed at construction and shared
 * by every later get().
 */
package cn.renrador.app.module.login;

import cn.renrador.app.repository.UserRepository;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

import javax.inject.Provider;

public final class LoginPresenter_Factory implements Factory<LoginPresenter> {
    private final MembersInjector<LoginPresenter> loginPresenterMembersInjector;
    private final Provider<LoginContract.View> viewProvider;
    private final Provider<UserRepository> userRepositoryProvider;

    public LoginPresenter_Factory(MembersInjector<LoginPresenter> loginPresenterMembersInjector, Provider<LoginContract.View> viewProvider, Provider<UserRepository> userRepositoryProvider) {
        // These asserts only run when assertions are enabled; otherwise a null provider is stored
        // and fails later at get().
        assert loginPresenterMembersInjector != null;
        this.loginPresenterMembersInjector = loginPresenterMembersInjector;
        assert viewProvider != null;
        this.viewProvider = viewProvider;
        assert userRepositoryProvider != null;
        this.userRepositoryProvider = userRepositoryProvider;
    }

    public LoginPresenter get() {
        // The constructor runs before the members injector, so injected fields are not yet set
        // while the constructor executes.
        return MembersInjectors.injectMembers(this.loginPresenterMembersInjector, new LoginPresenter(this.viewProvider.get(), this.userRepositoryProvider.get()));
    }

    public static Factory<LoginPresenter> create(MembersInjector<LoginPresenter> loginPresenterMembersInjector, Provider<LoginContract.View> viewProvider, Provider<UserRepository> userRepositoryProvider) {
        return new LoginPresenter_Factory(loginPresenterMembersInjector, viewProvider, userRepositoryProvider);
    }
}
