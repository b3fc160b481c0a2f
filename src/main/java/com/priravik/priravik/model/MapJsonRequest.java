/*
 * Turns a subclass's parameters into a label by serialising the map from buildParams to JSON with
 * Gson; each getLabel call rebuilds the map.
 */
package com.priravik.priravik.model;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.Map;

public abstract class MapJsonRequest implements Labeled {

    @Override
    public String getLabel() {
        return new Gson().toJson(buildParams(), new TypeToken<Map<String, Object>>() {}.getType());
    }

    public abstract Map<String, Object> buildParams();

}
