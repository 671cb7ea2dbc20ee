/*
 * Holds event key strings for button clicks on login, SMS registration and SMS password reset.
 */
package cn.renrador.app.utils;

public class MTAReportUtil {
    //BUTTON
    public static String BUTTON_CLICK_LOGIN = "button_click_login";
    public static String BUTTON_CLICK_SMS_REGISTER = "button_click_sms_register";
    public static String BUTTON_CLICK_SMS_FORGETPASSWORD= "button_click_sms_forgetpassword";

}
