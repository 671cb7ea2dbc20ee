/*
 * Pairs the login screen's View with its Presenter. The presenter handles password login and
 * third-party login through WeChat, QQ and Sina Weibo SDK objects that the screen passes in, and
 * it reports back through the View's progress, login-state and user-entity callbacks.
 */
package cn.renrador.app.module.login;

import cn.renrador.app.base.BaseView;
import cn.renrador.model.entity.UserEntity;

import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.tauth.Tencent;

/**
 * Function:登录的MVP模式的接口
 */
public interface LoginContract {
    /**
     * Extends BaseView, so implementers also supply whatever BaseView requires.
     */
    interface View extends BaseView{

        void showProgress(boolean isShow);

        /**
         * 登录结果
         *
         * @param result
         * @param msg
         */
        void loginState(boolean result, String msg);

        void getUserEntity(UserEntity entity);

        String getUserKeyFloder();
    }

    interface Presenter {
        /**
         * 用户自己登陆
         *
         * @param userId
         * @param pwd
         */
        void login(String userId, String pwd);

        /**
         * 微信登录
         *
         * @param api
         */
        void loginByWchat(IWXAPI api);

        /**
         * QQ登录
         *
         * @param mTencent
         */
        void loginByQQ(Tencent mTencent);

        /**
         * 新浪登陆
         */
        void loginBySina(SsoHandler sinaSsoHandler);

    }
}
