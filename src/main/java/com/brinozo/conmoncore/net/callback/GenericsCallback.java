/*
 * Reads the whole body as a string and turns it into the subclass's type argument: a String is
 * returned as is, any other type goes through the serializer.
 */
package com.brinozo.conmoncore.net.callback;

import java.lang.reflect.ParameterizedType;

import okhttp3.Response;

/** Parses the body into the callback's type argument T. */
public abstract class GenericsCallback<T> extends Callback<T> {
    private final IGenericsSerializator mGenericsSerializator;

    public GenericsCallback(IGenericsSerializator serializator) {
        mGenericsSerializator = serializator;
    }

    @SuppressWarnings("unchecked")
    @Override
    public T parseNetworkResponse(Response response, int id) throws Exception {
        String string = response.body().string();
        // Needs a class that extends GenericsCallback directly with a concrete type, such as an
        // anonymous new GenericsCallback<User>(s) {...}, which yields User.class.
        Class<T> entityClass = (Class<T>) ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];
        // A String target skips the serializer, so the raw body is returned.
        if (entityClass == String.class) return (T) string;
        return mGenericsSerializator.transform(string, entityClass);
    }
}
