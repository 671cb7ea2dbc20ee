package com.tencent.connect.common;

/**
 * Stand-in for the Tencent QQ SDK's constants: the request code of the sign-in activity.
 */
public class Constants {
    public static final int REQUEST_LOGIN = 11101;
}
