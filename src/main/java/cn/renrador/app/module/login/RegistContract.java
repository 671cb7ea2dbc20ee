/*
 * Pairs the registration screen's view callbacks with its presenter actions. The view reads and
 * sets the phone number and receives code, commit and verification results plus code-button state.
 * The presenter requests codes, registers, syncs time and is released.
 */
package cn.renrador.app.module.login;

import cn.renrador.app.base.BaseView;

public interface RegistContract {
    interface View extends BaseView{
        String getPhoneNum();
        void setPhoneNum(String phoneNum);
        void codeResult(boolean success,String msg);
        void commitResult(boolean success,String msg);
        void verifyResult(boolean success);
        void verifyResultCode(int errorCode);
        void phoneCodeStatus(boolean isTicking,String msg);//标签名称改变
    }
    interface Presenter{
        void getCode(String phone);
        void regist(String appId,String code,String phone,String psw);
        void syncTime();
        void destory();
    }
}
