package com.ralberel.mobile.object_list.adapter;

/**
 * Row binder that keeps the shared BaseObjectAdapter configuration.
 */
public abstract class ItemAdapterBase2<C extends BaseObjectAdapter> implements ViewBinder {
    private final C adapter;

    public ItemAdapterBase2(C adapter) {
        this.adapter = adapter;
    }

    public C getConfig() {
        return adapter;
    }
}
