/*
 * Makes a GET, appending each param to the URL as an encoded query parameter in insertion order,
 * after any query the URL already has.
 */
package com.brinozo.conmoncore.net.builder;

import android.net.Uri;

import java.util.Map;

import okhttp3.Request;

public class GetBuilder extends OkHttpRequestBuilder<GetBuilder> {
    @Override
    protected Request buildRequest() {
        Uri.Builder uri = Uri.parse(url).buildUpon();
        for (Map.Entry<String, String> e : params.entrySet()) uri.appendQueryParameter(e.getKey(), e.getValue());
        return request(uri.build().toString()).get().build();
    }
}
