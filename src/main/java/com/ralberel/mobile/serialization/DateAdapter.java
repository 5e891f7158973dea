/*
 * Converts between JSON numbers holding whole seconds since the epoch and Date values in
 * milliseconds. Reading multiplies by 1000, so 1500 becomes 1,500,000 ms. Writing uses integer
 * division, so 1,999 ms becomes 1 and sub-second precision is lost. serialize returns null for a
 * null Date.
 */
package com.ralberel.mobile.serialization;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;
import java.util.Date;

public class DateAdapter implements com.google.gson.JsonDeserializer, com.google.gson.JsonSerializer<Date> {

    @Override
    public Object deserialize(com.google.gson.JsonElement json, Type typeOfT, com.google.gson.JsonDeserializationContext context) {
        return toDate(json, typeOfT, context);
    }

    public Date toDate(com.google.gson.JsonElement json, Type typeOfT, com.google.gson.JsonDeserializationContext context) {
        return new Date(json.getAsLong() * 1000L);
    }

    @Override
    public com.google.gson.JsonElement serialize(Date src, Type typeOfSrc, com.google.gson.JsonSerializationContext context) {
        return src == null ? null : new com.google.gson.JsonPrimitive(src.getTime() / 1000);
    }
}
