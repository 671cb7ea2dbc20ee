package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;
import android.content.Intent;

import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.exception.WeiboException;

/**
 * Stand-in for the Weibo SDK's single-sign-on handler: the Weibo app is never installed here.
 */
public class SsoHandler {

    public SsoHandler(Activity activity) {
    }

    public boolean isWeiboAppInstalled() {
        return false;
    }

    public void authorize(WeiboAuthListener listener) {
        // Fails at once; the Weibo SDK opens web sign-in instead.
        listener.onWeiboException(new WeiboException("Weibo is not installed"));
    }

    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
    }
}
