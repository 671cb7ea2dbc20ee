/*
 * Dagger module created with the profile activity. It hands that activity to the presenter as its
 * View, so the activity must implement UserDetialContract.View.
 */
package cn.renrador.app.module.login;

import cn.renrador.app.anotations.PerActivity;
import cn.renrador.app.repository.UserRepository;

import dagger.Provides;

/**
 * Supplies the profile screen's presenter, built on the screen and the user repository.
 */
@dagger.Module
public class UserDetialModule {
    private final UserDetialActivity activity;

    public UserDetialModule(UserDetialActivity activity) {
        this.activity = activity;
    }

    /**
     * Scoped per activity component.
     */
    @PerActivity
    @Provides
    UserDetialContract.Presenter providePresenter(UserRepository repository) {
        return new UserDetialPresenter(activity, repository);
    }
}
