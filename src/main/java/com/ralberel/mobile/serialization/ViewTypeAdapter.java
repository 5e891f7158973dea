/*
 * Deserializes ViewType values from a JSON integer id. The id is read with getAsInt and passed to
 * ViewType.getViewTypeById, so the id mapping and any handling of unknown ids live in that method.
 */
package com.ralberel.mobile.serialization;

import com.ralberel.mobile.data.ViewType;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;

import java.lang.reflect.Type;

public class ViewTypeAdapter implements com.google.gson.JsonDeserializer {

    @Override
    public Object deserialize(com.google.gson.JsonElement json, Type typeOfT, com.google.gson.JsonDeserializationContext context) {
        return toViewType(json, typeOfT, context);
    }

    public ViewType toViewType(com.google.gson.JsonElement json, Type typeOfT, com.google.gson.JsonDeserializationContext context) {
        return ViewType.getViewTypeById(json.getAsInt());
    }
}
