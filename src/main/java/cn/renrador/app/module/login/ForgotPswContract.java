/*
 * Declares the code and reset requests the forgot-password screen makes, and the two results it
 * receives, each with a success flag and a message.
 */
package cn.renrador.app.module.login;

import cn.renrador.app.base.BaseView;

/**
 * Pairs the forgot-password screen with its presenter.
 */
public interface ForgotPswContract {
    interface View extends BaseView {
        void codeResult(boolean success, String msg);

        void commitResult(boolean success, String msg);
    }

    interface Presenter {
        void getCode(String phone);

        void commit(String phone, String code, String psw);
    }
}
