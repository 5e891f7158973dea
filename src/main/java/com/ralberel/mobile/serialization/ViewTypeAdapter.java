package com.ralberel.mobile.serialization;

import com.ralberel.mobile.data.ViewType;
import com.google.a.k;
import com.google.a.l;
import com.google.a.m;

import java.lang.reflect.Type;

public class ViewTypeAdapter implements l {

    @Override
    public Object b(m json, Type typeOfT, k context) {
        return toViewType(json, typeOfT, context);
    }

    public ViewType toViewType(m json, Type typeOfT, k context) {
        // ViewType.getViewTypeById decides what an unknown id yields.
        return ViewType.getViewTypeById(json.f());
    }
}
