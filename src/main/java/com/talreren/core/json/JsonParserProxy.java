/*
 * Wraps one Gson instance. The private constructor means a proxy is made only through
 * newDefaultProxy, and fromJson and toJson pass straight to Gson.
 */
package com.talreren.core.json;

import com.google.gson.Gson;

/**
 * Hands JSON conversion on to Gson.
 */
public final class JsonParserProxy {
    private final Gson gson;

    private JsonParserProxy(Gson gson) {
        this.gson = gson;
    }

    public static JsonParserProxy newDefaultProxy() {
        return new JsonParserProxy(new Gson());
    }

    public <T> T fromJson(String json, Class<T> classOfT) {
        return gson.fromJson(json, classOfT);
    }

    public String toJson(Object object) {
        return gson.toJson(object);
    }
}
