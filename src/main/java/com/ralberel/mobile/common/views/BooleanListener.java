package com.ralberel.mobile.common.views;

// delegate used to notify when a toggle has been changed

public interface BooleanListener {
    public abstract void onValueChanged (boolean value);
}
