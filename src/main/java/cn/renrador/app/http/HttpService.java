/*
 * Each call to generateWithPublicParams builds a new OkHttp client and a new Retrofit instance for
 * the service interface. The interceptor reads userId from preferences on every request, not once,
 * so a login or logout takes effect without rebuilding the service. ParamBuilder collects form
 * fields for FieldMap calls.
 */
package cn.renrador.app.http;

import android.text.TextUtils;

import java.util.LinkedHashMap;

import cn.renrador.app.RobotApplication;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;

/**
 * Builds the account server's Retrofit services. Every request carries the stored userId as a
 * public parameter, so the server knows whose profile, logout or feedback it is.
 */
public class HttpService {

    /**
     * The account server's base address, ending in '/'. It also serves the legal pages.
     */
    public static String baseUrl = "http://www.vendor.example/";

    public static <T> T generateWithPublicParams(Class<T> service) {
        OkHttpClient client = new OkHttpClient.Builder().addInterceptor(chain -> {
            Request request = chain.request();
            // This is null before the application has opened preferences; the request then goes
            // out unchanged.
            String userId = RobotApplication.sharedPreferences == null ? null
                    : RobotApplication.sharedPreferences.getString("userId", "");
            // Nobody is logged in, so no parameter is added.
            if (TextUtils.isEmpty(userId)) {
                return chain.proceed(request);
            }
            // Appended to the query even on POSTs; for example, account/login becomes
            // account/login?userId=42.
            HttpUrl url = request.url().newBuilder().addQueryParameter("userId", userId).build();
            return chain.proceed(request.newBuilder().url(url).build());
        }).build();
        return new Retrofit.Builder().baseUrl(baseUrl).client(client)
                .addConverterFactory(JsonConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .build().create(service);
    }

    /**
     * Collects request parameters in the order they are put.
     */
    public static class ParamBuilder {
        private final LinkedHashMap<String, String> params = new LinkedHashMap<>();

        public ParamBuilder put(String key, String value) {
            // A null value is stored as an empty string, so a FieldMap call never meets a null.
            params.put(key, value == null ? "" : value);
            return this;
        }

        public LinkedHashMap<String, String> build() {
            // Returns the live map, not a copy; later puts show up in it.
            return params;
        }
    }
}
