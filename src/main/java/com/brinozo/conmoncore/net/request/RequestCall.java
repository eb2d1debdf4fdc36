/*
 * Wraps a built Request and its id. The OkHttp Call is made from the shared client on the first
 * getCall and reused afterwards, so execute and cancel act on the same call.
 */
package com.brinozo.conmoncore.net.request;

import com.brinozo.conmoncore.net.OkHttpUtils;
import com.brinozo.conmoncore.net.callback.Callback;

import okhttp3.Call;
import okhttp3.Request;

/** A built request, ready to run. */
public class RequestCall {
    private final Request request;
    private final int id;
    private Call call;

    public RequestCall(Request request, int id) {
        this.request = request;
        this.id = id;
    }

    public Request getRequest() {
        return request;
    }

    public int getId() {
        return id;
    }

    public Call getCall() {
        // An OkHttp Call runs only once, so executing one RequestCall twice fails.
        if (call == null) call = OkHttpUtils.getInstance().getOkHttpClient().newCall(request);
        return call;
    }

    public void execute(Callback callback) {
        OkHttpUtils.getInstance().execute(this, callback);
    }

    public void cancel() {
        getCall().cancel();
    }
}
