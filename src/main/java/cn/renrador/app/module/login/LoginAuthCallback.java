/*
 * Funnels the QQ and Weibo login SDK callbacks into two abstract methods, onComplete and onError,
 * each tagged with the platform it came from, so subclasses implement only those two. A cancel is
 * reported through onError with the text "Cancel".
 */
package cn.renrador.app.module.login;

import android.os.Bundle;

import cn.renrador.app.base.BaseActivityPresenter;

import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.exception.WeiboException;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

public abstract class LoginAuthCallback extends BaseActivityPresenter implements IUiListener, WeiboAuthListener {

    @Override
    public void onComplete(Object o) {
        onComplete(PlatFrom.QQ, o);
    }

    @Override
    public void onError(UiError uiError) {
        onError(PlatFrom.QQ, uiError.errorMessage);
    }

    @Override
    public void onCancel() {
        onError(PlatFrom.QQ, "Cancel");
    }

    /**
     * The Bundle overload is the Weibo callback. Which onComplete runs is chosen by the declared
     * type of the caller's argument.
     */
    @Override
    public void onComplete(Bundle bundle) {
        onComplete(PlatFrom.Sina, bundle);
    }

    @Override
    public void onWeiboException(WeiboException e) {
        onError(PlatFrom.Sina, e.getMessage());
    }

    public abstract void onComplete(PlatFrom platForm, Object response);

    public abstract void onError(PlatFrom platForm, String msg);

    public enum PlatFrom {
        WChat,
        QQ,
        Sina
    }
}
