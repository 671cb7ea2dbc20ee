/*
 * Pairs the profile screen with its presenter: the view shows a user and save results or errors,
 * and the presenter loads the info and saves it with an avatar Uri.
 */
package cn.renrador.app.module.login;

import android.net.Uri;

import cn.renrador.app.base.BasePresenter;
import cn.renrador.app.base.BaseView;
import cn.renrador.model.entity.UserEntity;

public interface UserDetialContract {

    interface View extends BaseView {
        void setUpUserInfo(UserEntity info);

        void onUpdateResult(boolean result);

        void onError(String msg);
    }

    interface Presenter extends BasePresenter {

        void getUserInfo(UserEntity info);

        void updateUserInfo(UserEntity info, Uri uri);
    }
}
