/*
 * Holds one process-wide OkHttpClient and runs the calls the builders make. A request goes
 * builder, then RequestCall, then execute. execute posts onBefore to the main thread and enqueues
 * the call. From OkHttp's worker it then posts onResponse or onError, each followed by onAfter.
 * parseNetworkResponse alone runs off the main thread.
 */
package com.brinozo.conmoncore.net;

import android.os.Handler;
import android.os.Looper;

import com.brinozo.conmoncore.net.builder.GetBuilder;
import com.brinozo.conmoncore.net.builder.PostFormBuilder;
import com.brinozo.conmoncore.net.builder.PostStringBuilder;
import com.brinozo.conmoncore.net.callback.Callback;
import com.brinozo.conmoncore.net.request.RequestCall;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Response;

/**
 * The app's HTTP client: request builders over OkHttp with callbacks on the main thread.
 * When the system property "merchant.server" is set (e.g. http://127.0.0.1:8080), every request
 * goes to that base URL with the same path and query.
 */
public class OkHttpUtils {
    private static volatile OkHttpUtils mInstance;
    private final OkHttpClient mOkHttpClient;

    /**
     * A null client gives a default one with 10-second connect and read timeouts.
     */
    public OkHttpUtils(OkHttpClient okHttpClient) {
        mOkHttpClient = okHttpClient != null ? okHttpClient : new OkHttpClient.Builder()
                .connectTimeout(10, TimeUnit.SECONDS).readTimeout(10, TimeUnit.SECONDS).build();
    }

    /**
     * Double-checked locking on the volatile field: only the first call's client is used, and
     * later arguments are ignored.
     */
    public static OkHttpUtils initClient(OkHttpClient okHttpClient) {
        if (mInstance == null) {
            synchronized (OkHttpUtils.class) {
                if (mInstance == null) mInstance = new OkHttpUtils(okHttpClient);
            }
        }
        return mInstance;
    }

    public static OkHttpUtils getInstance() {
        // Passing null means that, if no client was set first, the default one is created here and
        // stays.
        return initClient(null);
    }

    public OkHttpClient getOkHttpClient() {
        return mOkHttpClient;
    }

    public static GetBuilder get() {
        return new GetBuilder();
    }

    public static PostFormBuilder post() {
        return new PostFormBuilder();
    }

    public static PostStringBuilder postString() {
        return new PostStringBuilder();
    }

    /** Points a URL at the configured server, keeping its path and query. */
    public static String serverUrl(String url) {
        String base = System.getProperty("merchant.server");
        if (base == null || base.isEmpty() || url == null) return url;
        int start = url.indexOf("://");
        int path = start < 0 ? -1 : url.indexOf('/', start + 3);
        int query = start < 0 ? -1 : url.indexOf('?', start + 3);
        if (query >= 0 && (path < 0 || query < path)) return base.replaceAll("/+$", "") + "/" + url.substring(query);
        return base.replaceAll("/+$", "") + (path < 0 ? "/" : url.substring(path));
    }

    public void execute(final RequestCall requestCall, final Callback callback) {
        final int id = requestCall.getId();
        // Posted before enqueue, and main-looper posts run in order, so onBefore always runs
        // before the outcome callbacks.
        getDelivery().post(new Runnable() {
            @Override
            public void run() {
                callback.onBefore(requestCall.getRequest(), id);
            }
        });
        requestCall.getCall().enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                sendFailResultCallback(call, e, callback, id);
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    // Non-2xx codes never reach parseNetworkResponse; they go to onError with an
                    // IOException carrying the code.
                    if (!response.isSuccessful()) {
                        sendFailResultCallback(call, new IOException("request failed , reponse's code is : " + response.code()), callback, id);
                        return;
                    }
                    // Parsing runs here on the OkHttp thread. Anything it throws is caught below
                    // and becomes onError, so onResponse only sees a parsed result.
                    sendSuccessResultCallback(callback.parseNetworkResponse(response, id), callback, id);
                } catch (Exception e) {
                    sendFailResultCallback(call, e, callback, id);
                } finally {
                    // Closes the body on every path, including after a parser already consumed it.
                    if (response.body() != null) response.body().close();
                }
            }
        });
    }

    public void sendFailResultCallback(final Call call, final Exception e, final Callback callback, final int id) {
        getDelivery().post(new Runnable() {
            @Override
            public void run() {
                // onAfter follows onError in the same runnable, so it runs right after the
                // outcome.
                callback.onError(call, e, id);
                callback.onAfter(id);
            }
        });
    }

    @SuppressWarnings("unchecked")
    public void sendSuccessResultCallback(final Object object, final Callback callback, final int id) {
        getDelivery().post(new Runnable() {
            @Override
            public void run() {
                callback.onResponse(object, id);
                callback.onAfter(id);
            }
        });
    }

    /**
     * A new Handler on each call, but all of them feed the same main-thread queue.
     */
    public Handler getDelivery() {
        return new Handler(Looper.getMainLooper());
    }
}
