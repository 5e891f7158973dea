/*
 * Collects ListController arguments through chained setters and hands them unchanged to the
 * constructor on build, so each build yields a new controller. Nothing is checked here: an unset
 * type makes the constructor's switch throw NullPointerException, and hideSingleSection defaults
 * to false.
 */
package com.ralberel.mobile.object_list.adapter;

import android.content.Context;

public class ListControllerBuilder {
    private Context context;
    private ObjectListViewType type;
    private BaseObjectAdapter config;
    private CursorHelper cursorHelper;
    private boolean hideSingleSection;

    public ListControllerBuilder setContext(Context context) {
        this.context = context;
        return this;
    }

    public ListControllerBuilder setType(ObjectListViewType type) {
        this.type = type;
        return this;
    }

    public ListControllerBuilder setConfig(BaseObjectAdapter config) {
        this.config = config;
        return this;
    }

    public ListControllerBuilder setCursorHelper(CursorHelper cursorHelper) {
        this.cursorHelper = cursorHelper;
        return this;
    }

    public ListControllerBuilder setHideSingleSection(boolean hideSingleSection) {
        this.hideSingleSection = hideSingleSection;
        return this;
    }

    public ListController build() {
        return new ListController(context, type, config, cursorHelper, hideSingleSection);
    }
}
