/*
 * Pairs the search screen's view with its presenter. The presenter loads or changes tag lists and
 * pushes them to the view, and the view reports user taps back to the presenter.
 */
package cn.renrador.app.module.search;

import cn.renrador.app.base.BasePresenter;
import cn.renrador.app.base.BaseView;
import cn.renrador.app.common.ITagsAdapter;
import cn.renrador.model.entity.TagEntity;

import java.util.List;

/**
 * The search screen: history kept on the device and hot tags from the server.
 */
public interface SearchContract {

    interface View extends BaseView {
        void setHistoryData(List<TagEntity> data);

        void setHotTagData(List<ITagsAdapter.TagWrap> data);

        void onItemClick(String tag);

        void onItemDelClick(TagEntity tag);

        void onItemDelAllClick();
    }

    interface Presenter extends BasePresenter {
        /**
         * flag selects which history is meant. The presenter filters rows by this same value when
         * it loads, deletes and saves.
         */
        void loadHistory(int flag);

        void loadTag(Long userId, int flag);

        void delHistory(TagEntity tag);

        void delAllHistory(int flag);

        void saveHistory(TagEntity tag);
    }
}
