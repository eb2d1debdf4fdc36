/*
 * Implements IGenericsSerializator with one shared Gson instance, so GenericsCallback can turn a
 * JSON body into its target class.
 */
package com.brinozo.conmoncore.net;

import com.brinozo.conmoncore.net.callback.IGenericsSerializator;
import com.google.gson.Gson;

/** Parses response bodies with Gson. */
public class JsonGenericsSerializator implements IGenericsSerializator {
    private final Gson mGson = new Gson();

    @Override
    public <T> T transform(String response, Class<T> classOfT) {
        return mGson.fromJson(response, classOfT);
    }
}
