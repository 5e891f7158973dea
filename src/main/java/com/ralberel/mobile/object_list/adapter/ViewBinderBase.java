/*
 * Base for binders that keep the config they were built with; getConfig returns the field named
 * adapter.
 */
package com.ralberel.mobile.object_list.adapter;

public abstract class ViewBinderBase<C extends BaseObjectAdapter> implements ViewBinder {
    private final C adapter;

    public ViewBinderBase(C adapter) {
        this.adapter = adapter;
    }

    public C getConfig() {
        return adapter;
    }
}
