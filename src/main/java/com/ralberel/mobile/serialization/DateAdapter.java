package com.ralberel.mobile.serialization;

import com.google.a.k;
import com.google.a.l;
import com.google.a.m;
import com.google.a.s;
import com.google.a.t;
import com.google.a.u;

import java.lang.reflect.Type;
import java.util.Date;

public class DateAdapter implements l, u<Date> {

    @Override
    public Object b(m json, Type typeOfT, k context) {
        return toDate(json, typeOfT, context);
    }

    public Date toDate(m json, Type typeOfT, k context) {
        // The JSON value is seconds and Date takes milliseconds, so 1500000000 becomes
        // 1500000000000.
        return new Date(json.e() * 1000L);
    }

    @Override
    public m a(Date src, Type typeOfSrc, t context) {
        // Integer division drops milliseconds, so 1500000000999 ms is written as 1500000000. A
        // null date writes null.
        return src == null ? null : new s(src.getTime() / 1000);
    }
}
