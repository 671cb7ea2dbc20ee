/*
 * Stand-in for OkGo's com.lzy.okgo.model.HttpParams: the request's fields, in the order they
 * were put. A null value is left out of the request.
 */
package com.lzy.okgo.model;

import java.util.LinkedHashMap;

public class HttpParams {

    public final LinkedHashMap<String, String> urlParamsMap = new LinkedHashMap<>();

    /**
     * A null value removes the key; OkGo's HttpParams skips it.
     */
    public void put(String key, String value) {
        if (value == null) {
            urlParamsMap.remove(key);
        } else {
            urlParamsMap.put(key, value);
        }
    }

    public void put(HttpParams params) {
        if (params != null) {
            urlParamsMap.putAll(params.urlParamsMap);
        }
    }
}
