/*
 * Base of the fluent builders. T is the concrete subclass, so every setter returns it and chains
 * keep subclass methods such as content. Subclasses implement buildRequest through request(),
 * which applies serverUrl, the tag and the headers.
 */
package com.brinozo.conmoncore.net.builder;

import com.brinozo.conmoncore.net.OkHttpUtils;
import com.brinozo.conmoncore.net.request.RequestCall;

import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.Request;

/** Collects url, headers, params and id; build() makes the call. Null values are left out. */
@SuppressWarnings("unchecked")
public abstract class OkHttpRequestBuilder<T extends OkHttpRequestBuilder> {
    protected String url;
    /**
     * Defaults to 0 when id is never called, and is handed to every callback.
     */
    protected int id;
    protected Object tag;
    /**
     * Insertion order is kept, and adding a key again replaces its earlier value.
     */
    protected final Map<String, String> headers = new LinkedHashMap<>();
    protected final Map<String, String> params = new LinkedHashMap<>();

    public T url(String url) {
        this.url = url;
        return (T) this;
    }

    public T id(int id) {
        this.id = id;
        return (T) this;
    }

    public T tag(Object tag) {
        this.tag = tag;
        return (T) this;
    }

    public T addHeader(String key, String val) {
        // A null value skips the put, so an existing entry for the key stays as it was.
        if (val != null) headers.put(key, val);
        return (T) this;
    }

    public T addParams(String key, String val) {
        if (val != null) params.put(key, val);
        return (T) this;
    }

    protected Request.Builder request(String requestUrl) {
        Request.Builder builder = new Request.Builder().url(OkHttpUtils.serverUrl(requestUrl)).tag(tag);
        for (Map.Entry<String, String> e : headers.entrySet()) builder.addHeader(e.getKey(), e.getValue());
        return builder;
    }

    protected abstract Request buildRequest();

    /**
     * Each call builds a new Request from the current fields, so later setter calls affect only
     * later builds.
     */
    public RequestCall build() {
        return new RequestCall(buildRequest(), id);
    }
}
