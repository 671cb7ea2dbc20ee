/*
 * Retrofit calls to the firmware server; both return the raw body, so the caller reads and parses
 * the text itself.
 */
package cn.renrador.app.api;

import okhttp3.ResponseBody;
import retrofit2.http.GET;
import retrofit2.http.Query;
import retrofit2.http.Url;
import rx.Observable;

/**
 * The OTA server: the text file with a model's newest firmware version, and the firmware check.
 */
public interface OtaApi {

    /**
     * fileName is resolved against the service's base address, or replaces it when absolute.
     */
    @GET
    Observable<ResponseBody> getFirmwareInfo(@Url String fileName);

    @GET("firmware/info")
    Observable<ResponseBody> getFireWareInfoNew(@Query("device_version") String deviceVersion, @Query("type") int type);
}
