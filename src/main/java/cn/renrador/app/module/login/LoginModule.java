/*
 * Dagger module scoped per activity: it exposes the held activity both as itself and as
 * LoginContract.View, and derives UserEntityDao from an injected DaoSession.
 */
package cn.renrador.app.module.login;

import cn.renrador.app.anotations.PerActivity;
import cn.renrador.model.db.DaoSession;
import cn.renrador.model.db.UserEntityDao;

import dagger.Provides;

@dagger.Module
public class LoginModule {
    private LoginMainActivity act;

    public LoginModule(LoginMainActivity act) {
        this.act = act;
    }

    @PerActivity
    @Provides
    LoginMainActivity provideLoginAct() {
        return act;
    }

    @PerActivity
    @Provides
    LoginContract.View provireLoginView() {
        return act;
    }

    @PerActivity
    @Provides
    UserEntityDao provideLoginUserEntityDao(DaoSession dao) {
        return dao.getUserEntityDao();
    }
}
