/*
 * Retrofit declarations for the account server; HttpService.generateWithPublicParams builds them
 * and adds the userId query parameter to every call. Form-encoded posts send the named fields.
 * String answers arrive as raw text through JsonConverterFactory, and callers parse the JSON
 * themselves. A password reset needs getCode's token sent back together with the code the user
 * typed.
 */
package cn.renrador.app.api;

import java.util.Map;

import cn.renrador.app.module.about.UpdateInfoData;
import cn.renrador.model.entity.UserEntity;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Streaming;
import retrofit2.http.Url;
import rx.Observable;

/**
 * The account server: login, SMS code, register, password reset, profile, logout, app update and
 * feedback. String answers are JSON objects.
 */
public interface LoginApi {

    /**
     * The answer is parsed into UserEntity through Gson.
     */
    @FormUrlEncoded
    @POST("account/login")
    Observable<UserEntity> login(@Field("Account") String user, @Field("Password") String psw);

    /**
     * Answers {"status": token}; the token goes with the code to verifyCode.
     */
    @FormUrlEncoded
    @POST("account/code")
    Observable<String> getCode(@Field("PhoneNumber") String phone);

    /**
     * Answers {"status": n}; n above 0 means the code is right.
     */
    @FormUrlEncoded
    @POST("account/verify")
    Observable<String> verifyCode(@Field("token") String token, @Field("code") String code);

    /**
     * FieldMap sends each entry as a form field; Retrofit rejects a null value, which ParamBuilder
     * avoids by storing empty strings.
     */
    @FormUrlEncoded
    @POST("account/regist")
    Observable<UserEntity> regist(@FieldMap Map<String, String> params);

    /**
     * Answers {"status": n, "msg": text}; n above 0 means the password was changed.
     */
    @FormUrlEncoded
    @POST("account/reset")
    Observable<String> resetPassword(@Field("token") String token, @Field("code") String code,
                                     @Field("PhoneNumber") String phone, @Field("Password") String psw);

    /**
     * Same FieldMap rule as regist; the answer is the updated user, parsed through Gson.
     */
    @FormUrlEncoded
    @POST("account/update")
    Observable<UserEntity> updateUser(@FieldMap Map<String, String> params);

    /**
     * Answers {"url": address of the stored picture}.
     */
    @POST("account/avatar")
    Observable<String> uploadAvatar(@Body RequestBody image);

    /**
     * userId goes as a form field here, besides the query parameter the interceptor adds.
     */
    @FormUrlEncoded
    @POST("account/logout")
    Observable<String> logout(@Field("userId") String userId);

    @GET("app/update")
    Observable<UpdateInfoData> checkUpdate();

    /**
     * Streaming hands over the body without buffering it, so a large file can be written out as it
     * arrives. An absolute address in url replaces the base address.
     */
    @Streaming
    @GET
    Observable<ResponseBody> download(@Url String url);

    @FormUrlEncoded
    @POST("app/feedback")
    Observable<String> feedback(@Field("content") String content);
}
