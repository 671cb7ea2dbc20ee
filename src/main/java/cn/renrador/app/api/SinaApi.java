/*
 * One Retrofit call that reads a Weibo user's public profile as an org.json JSONObject, which
 * JsonConverterFactory can produce.
 */
package cn.renrador.app.api;

import org.json.JSONObject;

import retrofit2.http.GET;
import retrofit2.http.Query;
import rx.Observable;

/**
 * Weibo's open API: a user's public profile.
 */
public interface SinaApi {

    @GET("2/users/show.json")
    Observable<JSONObject> getUserInfo(@Query("access_token") String access_token, @Query("uid") String uid);
}
