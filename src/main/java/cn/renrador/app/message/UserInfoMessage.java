/*
 * An immutable wrapper around the changed user; receivers read it through getUserInfo.
 */
package cn.renrador.app.message;

import cn.renrador.model.entity.UserEntity;

/**
 * Posted sticky when the logged-in user or their profile changes.
 */
public class UserInfoMessage {
    private final UserEntity userInfo;

    public UserInfoMessage(UserEntity userInfo) {
        this.userInfo = userInfo;
    }

    public UserEntity getUserInfo() {
        return userInfo;
    }
}
