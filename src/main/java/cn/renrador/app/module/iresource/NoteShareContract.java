/*
 * Declares the share screen's view callbacks, which show an image by path and refresh the menu;
 * the presenter adds nothing to BasePresenter.
 */
package cn.renrador.app.module.iresource;

import cn.renrador.app.base.BasePresenter;
import cn.renrador.app.base.BaseView;

/**
 * Sharing a note's page images.
 */
public interface NoteShareContract {

    interface View extends BaseView {
        void showImage(String path);

        void invalidateMenu();
    }

    interface Presenter extends BasePresenter {
    }
}
