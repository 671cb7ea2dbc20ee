/*
 * Makes the search screen's objects, all tied to the one activity given to the constructor. That
 * activity serves as the view for the presenter and the list adapter, and it is also passed to the
 * tag adapter and the layout manager.
 */
package cn.renrador.app.module.search;

import android.support.v7.widget.LinearLayoutManager;

import cn.renrador.app.anotations.LinearLayoutManagerVertical;
import cn.renrador.app.anotations.PerActivity;
import cn.renrador.app.common.FlowTagAdapter;
import cn.renrador.model.db.DaoSession;

import dagger.Provides;

@dagger.Module
public class SearchModule {
    private final SearchActivity act;

    public SearchModule(SearchActivity act) {
        this.act = act;
    }

    /**
     * Scoped, so each component holds a single presenter. The DaoSession argument comes from the
     * dependency component.
     */
    @PerActivity
    @Provides
    SearchContract.Presenter providePresenter(DaoSession daoSession) {
        return new SearchPresenter(act, daoSession);
    }

    @Provides
    SearchAdapter provideAdapter() {
        return new SearchAdapter(act);
    }

    @Provides
    FlowTagAdapter provideFlowTagAdapter() {
        return new FlowTagAdapter(act);
    }

    /**
     * LinearLayoutManager's one-argument constructor lays items out vertically, which is what the
     * qualifier names.
     */
    @Provides
    @LinearLayoutManagerVertical
    LinearLayoutManager provideLinearLayoutManager() {
        return new LinearLayoutManager(act);
    }
}
