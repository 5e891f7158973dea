package com.ralberel.mobile.serialization;

import com.ralberel.mobile.db.json.JsonString;
import com.google.a.k;
import com.google.a.l;
import com.google.a.m;

import java.lang.reflect.Type;

public class EntityIdAdapter implements l {

    @Override
    public Object b(m json, Type typeOfT, k context) {
        return toEntityId(json, typeOfT, context);
    }

    public JsonString toEntityId(m json, Type typeOfT, k context) {
        // The element's toString text is kept as is, whatever its JSON type, with no conversion.
        return new JsonString(json.toString());
    }
}
