/*
 * The two steps of WeChat sign-in: getToken trades the auth code carried by AuthorMessage for an
 * access token and openid, and getUserInfo needs both of these. The grant type is fixed in the
 * path.
 */
package cn.renrador.app.api;

import org.json.JSONObject;

import retrofit2.http.GET;
import retrofit2.http.Query;
import rx.Observable;

/**
 * WeChat's open API: trade the sign-in code for a token, then read the user's profile.
 */
public interface WChatApi {

    @GET("sns/oauth2/access_token?grant_type=authorization_code")
    Observable<JSONObject> getToken(@Query("appid") String appid, @Query("secret") String secret, @Query("code") String code);

    @GET("sns/userinfo")
    Observable<JSONObject> getUserInfo(@Query("access_token") String access_token, @Query("openid") String openid);
}
