/*
 * Activity-scoped Dagger module for the registration screen. It hands out the activity given to
 * its constructor, the private "sp_timer" preferences under @TimerSP, and a RegistPresenter built
 * from those two.
 */
package cn.renrador.app.module.login;

import android.content.Context;
import android.content.SharedPreferences;

import cn.renrador.app.anotations.PerActivity;
import cn.renrador.app.anotations.TimerSP;

import dagger.Provides;

@dagger.Module
public class RegistModule {
    private LoginRegisterActivity activity;

    public RegistModule(LoginRegisterActivity activity){this.activity = activity;}

    @PerActivity
    @TimerSP
    @Provides
    public SharedPreferences provideSP(LoginRegisterActivity act){
        // The same file and mode the activity opens itself.
        return act.getSharedPreferences("sp_timer", Context.MODE_PRIVATE);
    }

    @PerActivity
    @Provides
    public LoginRegisterActivity provideRegistActivity(){
        // Returns the constructor argument; if that is null, the generated factory throws.
        return activity;
    }

    @PerActivity
    @Provides
    public RegistPresenter provideRegistPresenter(LoginRegisterActivity act,@TimerSP SharedPreferences sp){
        return new RegistPresenter(act,sp);
    }
}
