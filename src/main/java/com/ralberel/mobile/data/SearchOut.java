/*
 * Holds the ids a search returned: category ids as longs and item, discount and event ids as
 * strings. It can cross Android component boundaries as a Parcelable. writeToParcel and the Parcel
 * constructor must handle the four lists in the same order. isEmpty reports whether all four lists
 * are null or empty.
 */
package com.ralberel.mobile.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

public class SearchOut implements Parcelable {
    public List<Long> categories;
    public List<String> items;
    public List<String> discounts;
    public List<String> events;

    /**
     * Returns false as soon as one list has an entry; with all four lists null it returns true.
     */
    public boolean isEmpty() {
        Collection<Collection<? extends Serializable>> all = Arrays.asList(categories, items, discounts, events);
        for (Collection<? extends Serializable>  col : all) {
            if (isCollectionNotNullAndNotEmpty(col)) return false;
        }
        return true;
    }

    private boolean isCollectionNotNullAndNotEmpty(Collection<? extends Serializable> col) {
        return col != null && !col.isEmpty();
    }

    @Override
    public int describeContents() {
        // Zero means the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // categories uses the generic writeList because it holds Long values, while the other
        // three lists are string lists.
        dest.writeList(this.categories);
        dest.writeStringList(this.items);
        dest.writeStringList(this.discounts);
        dest.writeStringList(this.events);
    }

    public SearchOut() {
    }

    /**
     * Reads in the write order: categories, then items, discounts and events; reordering either
     * side would put ids in the wrong lists.
     */
    protected SearchOut(Parcel in) {
        // readList appends into an existing list, so the list is created first.
        this.categories = new ArrayList<Long>();
        in.readList(this.categories, List.class.getClassLoader());
        this.items = in.createStringArrayList();
        this.discounts = in.createStringArrayList();
        this.events = in.createStringArrayList();
    }

    /**
     * Used by the Android framework to rebuild instances and arrays from a Parcel.
     */
    public static final Parcelable.Creator<SearchOut> CREATOR = new Parcelable.Creator<SearchOut>() {
        @Override
        public SearchOut createFromParcel(Parcel source) {
            return new SearchOut(source);
        }

        @Override
        public SearchOut[] newArray(int size) {
            return new SearchOut[size];
        }
    };
}
