/*
 * Names what the document picker screen must expose; LocalDocumentModule reads getTypeRes when it
 * creates the list adapter.
 */
package cn.renrador.app.module.iresource;

import android.support.annotation.DrawableRes;

import cn.renrador.app.base.BaseView;

/**
 * The local document picker.
 */
public interface LocalDocumentContract {

    interface View extends BaseView {
        /**
         * The icon of the document type being picked.
         */
        @DrawableRes
        int getTypeRes();
    }
}
