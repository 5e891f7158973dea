/*
 * Deserializes JsonString values by keeping the raw JSON text of the element. A number 42 becomes
 * 42, while a string element keeps its quotes and an object keeps its braces and fields.
 */
package com.ralberel.mobile.serialization;

import com.ralberel.mobile.db.json.JsonString;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;

import java.lang.reflect.Type;

public class EntityIdAdapter implements com.google.gson.JsonDeserializer {

    @Override
    public Object deserialize(com.google.gson.JsonElement json, Type typeOfT, com.google.gson.JsonDeserializationContext context) {
        return toEntityId(json, typeOfT, context);
    }

    public JsonString toEntityId(com.google.gson.JsonElement json, Type typeOfT, com.google.gson.JsonDeserializationContext context) {
        return new JsonString(json.toString());
    }
}
