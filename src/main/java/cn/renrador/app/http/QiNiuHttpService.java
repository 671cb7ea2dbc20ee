/*
 * Each call to instance builds a new Retrofit on the given base address, which must end in '/'. It
 * adds the RxJava adapter but no converter, so services built here are limited to the types
 * Retrofit converts itself, such as ResponseBody.
 */
package cn.renrador.app.http;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;

/**
 * Retrofit services on a given base address, answering through RxJava.
 */
public class QiNiuHttpService {

    private final Retrofit retrofit;

    private QiNiuHttpService(String baseUrl) {
        retrofit = new Retrofit.Builder().baseUrl(baseUrl)
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .build();
    }

    public static QiNiuHttpService instance(String baseUrl) {
        return new QiNiuHttpService(baseUrl);
    }

    public <T> T generate(Class<T> service) {
        return retrofit.create(service);
    }
}
