package com.ralberel.mobile.object_list.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.location.Location;
import android.view.LayoutInflater;

import com.ralberel.mobile.R;
import com.f.a.b.e_2;
import com.f.a.b.f_2;

/**
 * Holds the state shared by list adapters: context, inflater, image loader and location.
 */
public abstract class BaseObjectAdapter {

    private final Context context;
    private final ObjectListViewType viewType;
    private final LayoutInflater inflater;
    private final f_2 imageLoader;
    private final com.f.a.b.d_2 displayOptions;

    /**
     * Null until setLocation is called; callers must handle a null location.
     */
    private Location location;

    public BaseObjectAdapter(Context context, ObjectListViewType viewType) {
        this.context = context;
        this.viewType = viewType;

        inflater = LayoutInflater.from(context);

        imageLoader = f_2.b();

        // Built once per adapter and shared by every row that uses getDisplayOptions.
        displayOptions = new e_2()
                .a(true)
                .b(true)
                .d(true)
                .e(false)
                .a(R.drawable.custom_placeholder_logo)
                .a(com.f.a.b.a.e.IN_SAMPLE_POWER_OF_2)
                .a(new com.f.a.b.c.b_2(200, true, true, false))
                .a();
    }

    public Context getContext() {
        return context;
    }

    public Resources getResources() {
        return context.getResources();
    }

    public f_2 getImageLoader() {
        return imageLoader;
    }

    public com.f.a.b.d_2 getDisplayOptions() {
        return displayOptions;
    }

    public Location getLocation() {
        return location;
    }

    public void setLocation(Location location) {
        this.location = location;
    }
}
