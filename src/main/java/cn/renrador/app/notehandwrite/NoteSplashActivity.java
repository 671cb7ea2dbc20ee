/*
 * Splash that, on message 0 or 1 from the base splash, opens NoteMainActivity if a user id is
 * stored, or the login screen if not. It finishes after handling any message.
 */
package cn.renrador.app.notehandwrite;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import cn.renrador.app.RobotApplication;
import cn.renrador.app.http.cache.ACache;
import cn.renrador.app.module.splash.SplashActivity;
import cn.renrador.app.notehandwrite.main.NoteMainActivity;

public class NoteSplashActivity extends SplashActivity {

    private ACache aCache;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        aCache = ACache.get(this);
    }
    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            // Only 0 and 1 start another screen, but every message reaches finish() below.
            case 0:
            case 1:

                // An empty id, which is also the default, counts as no saved user.
                String uid = RobotApplication.sharedPreferences.getString("userId", "");
                //如果存在用户信息跳转到笔记（自动登录，无需进行登录操作），否则跳转到登录页
                if(!TextUtils.isEmpty(uid)){
                    startActivity(new Intent(this, NoteMainActivity.class));
                }
                else{
                    startActivity(new Intent(this, LogSplashActivity.class));
                }
                break;
        }
        finish();
        return true;
    }
}
