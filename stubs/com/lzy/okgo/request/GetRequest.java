/*
 * Stand-in for OkGo's com.lzy.okgo.request.GetRequest: the fields go in the query.
 */
package com.lzy.okgo.request;

import java.util.Map;

import okhttp3.HttpUrl;
import okhttp3.Request;

public class GetRequest<T> extends BaseRequest<T, GetRequest<T>> {

    public GetRequest(String url) {
        super(url);
    }

    @Override
    protected Request buildRequest() {
        // One value per key here; OkGo keeps a value list.
        HttpUrl.Builder query = HttpUrl.get(url).newBuilder();
        for (Map.Entry<String, String> e : params.urlParamsMap.entrySet()) {
            query.addQueryParameter(e.getKey(), e.getValue());
        }
        return new Request.Builder().url(query.build()).get().build();
    }
}
