/*
 * Stand-in for OkGo's com.lzy.okgo.callback.AbsCallback: turns the response into T on the
 * network thread; onSuccess and onError are then called on the main thread.
 */
package com.lzy.okgo.callback;

import okhttp3.Call;
import okhttp3.Response;

public abstract class AbsCallback<T> {

    /** Reads the answer; called on the network thread. */
    public abstract T convertSuccess(Response response) throws Exception;

    public abstract void onSuccess(T t, Call call, Response response);

    /** A failed call, an HTTP error status or a failed conversion; response may be null. */
    public void onError(Call call, Response response, Exception e) {
    }
}
