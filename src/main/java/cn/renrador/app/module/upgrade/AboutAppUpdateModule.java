/*
 * Dagger module that keeps the update screen's view and builds an AppUpdatePresenter around it.
 */
package cn.renrador.app.module.upgrade;

import cn.renrador.app.anotations.PerActivity;

import dagger.Provides;

/**
 * Supplies the update presenter for the screen that shows the update.
 */
@dagger.Module
public class AboutAppUpdateModule {
    private final AppUpdateContract.View view;

    public AboutAppUpdateModule(AppUpdateContract.View view) {
        this.view = view;
    }

    /**
     * Marked PerActivity, so a component of that scope keeps one presenter instead of building a
     * new one per request.
     */
    @PerActivity
    @Provides
    AppUpdatePresenter provideAppUpdatePresenter() {
        return new AppUpdatePresenter(view);
    }
}
