package cn.renrador.app.module.iresource;

import cn.renrador.app.base.BaseActivityPresenter;

/**
 * The share screen's presenter; the screen itself lists and shares the images.
 */
public class NoteSharePresenter extends BaseActivityPresenter implements NoteShareContract.Presenter {
}
