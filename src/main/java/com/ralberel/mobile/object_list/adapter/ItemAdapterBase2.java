package com.ralberel.mobile.object_list.adapter;

/**
 * Row binder that keeps the shared BaseObjectAdapter configuration.
 */
public abstract class ItemAdapterBase2 implements ViewBinder {
    private final BaseObjectAdapter adapter;

    public ItemAdapterBase2(BaseObjectAdapter adapter) {
        this.adapter = adapter;
    }

    public BaseObjectAdapter getAdapter() {
        return adapter;
    }
}
