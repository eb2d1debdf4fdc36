/*
 * Makes a POST whose body is the params as a URL-encoded form in insertion order. The URL goes
 * through as given, with no params appended.
 */
package com.brinozo.conmoncore.net.builder;

import java.util.Map;

import okhttp3.FormBody;
import okhttp3.Request;

public class PostFormBuilder extends OkHttpRequestBuilder<PostFormBuilder> {
    @Override
    protected Request buildRequest() {
        FormBody.Builder form = new FormBody.Builder();
        for (Map.Entry<String, String> e : params.entrySet()) form.add(e.getKey(), e.getValue());
        return request(url).post(form.build()).build();
    }
}
