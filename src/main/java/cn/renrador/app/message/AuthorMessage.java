/*
 * An immutable event; on success, msg is the code to pass to WChatApi.getToken.
 */
package cn.renrador.app.message;

/**
 * The WeChat sign-in result handed to the login screens: code 1 is success, msg the auth code.
 */
public class AuthorMessage {
    private final int code;
    private final String msg;

    public AuthorMessage(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
