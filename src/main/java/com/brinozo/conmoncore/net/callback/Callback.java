/*
 * Base of request callbacks. For each request OkHttpUtils calls onBefore, then
 * parseNetworkResponse, then onResponse or onError, then onAfter. Each gets the builder's id.
 */
package com.brinozo.conmoncore.net.callback;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

/** A request's callback; everything but parseNetworkResponse runs on the main thread. */
public abstract class Callback<T> {
    public void onBefore(Request request, int id) {
    }

    public void onAfter(int id) {
    }

    /**
     * progress is a fraction from 0 to 1 of total bytes; FileCallBack posts it per chunk.
     */
    public void inProgress(float progress, long total, int id) {
    }

    public abstract T parseNetworkResponse(Response response, int id) throws Exception;

    public abstract void onError(Call call, Exception e, int id);

    public abstract void onResponse(T response, int id);
}
