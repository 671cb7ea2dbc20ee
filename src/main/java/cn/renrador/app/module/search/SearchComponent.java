/*
 * Declares the per-activity graph that injects SearchActivity, drawing on SearchModule and on what
 * BaseActivityComponent exposes.
 */
package cn.renrador.app.module.search;

import cn.renrador.app.anotations.PerActivity;
import cn.renrador.app.base.BaseActivityComponent;

import dagger.Component;

@PerActivity
@Component(modules = {SearchModule.class}, dependencies = {BaseActivityComponent.class})
public interface SearchComponent {
    void inject(SearchActivity activity);
}
