/*
 * Carries the ordered list of items that the details pager pages through, each item being a text
 * string and a ViewType, and lets that list travel in a Bundle as a Parcelable. Items are added
 * with addItem and written out as a typed list. Each entry writes its text and then its view
 * type's int id. Reading rebuilds the entries in the same order and maps each id back through
 * ViewType.getViewTypeById.
 */
package com.ralberel.mobile.object_details;

import android.os.Parcel;
import android.os.Parcelable;

import com.ralberel.mobile.data.ViewType;

import java.util.ArrayList;

/**
 * Parcelable input for item details fragment
 */
public class ObjectDetailsInput implements Parcelable {

    public static final Creator<ObjectDetailsInput> CREATOR = new Creator<ObjectDetailsInput>() {
        @Override
        public ObjectDetailsInput createFromParcel(final Parcel source) {
            return new ObjectDetailsInput(source);
        }

        @Override
        public ObjectDetailsInput[] newArray(final int size) {
            return new ObjectDetailsInput[size];
        }
    };

    /**
     * Starts empty so that addItem works on a fresh instance; the Parcel constructor replaces it
     * with the list read back.
     */
    private ArrayList<InputObject> items = new ArrayList<>();

    /**
     * Default constructor
     */
    public ObjectDetailsInput() {
    }

    /**
     * Read from parcel constructor
     *
     * @param parcel parcel
     */
    public ObjectDetailsInput(Parcel parcel) {
        items = parcel.createTypedArrayList(InputObject.CREATOR);
    }

    /**
     * Add item to input
     *
     * @param uuid item uuid
     * @param viewType item view type
     */
    public void addItem(final String uuid, final ViewType viewType) {
        items.add(new InputObject(uuid, viewType));
    }

    /**
     * Get items from input
     *
     * @return input items
     */
    ArrayList<InputObject> getItems() {
        // Returns the live list rather than a copy, so callers see, and can change, the same
        // items.
        return items;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        dest.writeTypedList(items);
    }

    static class InputObject implements Parcelable {
        public static final Creator<InputObject> CREATOR = new Creator<InputObject>() {
            @Override
            public InputObject createFromParcel(final Parcel source) {
                return new InputObject(source);
            }

            @Override
            public InputObject[] newArray(final int size) {
                return new InputObject[size];
            }
        };

        String text;
        ViewType viewType;

        InputObject(final String text, final ViewType viewType) {
            this.text = text;
            this.viewType = viewType;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(final Parcel dest, final int flags) {
            // The write order must match the Parcel constructor: the string first, then the view
            // type id.
            dest.writeString(text);
            // Each item needs a non-null viewType, because getId() is called on it here.
            dest.writeInt(viewType.getId());
        }

        public InputObject(final Parcel parcel) {
            text = parcel.readString();
            viewType = ViewType.getViewTypeById(parcel.readInt());
        }
    }
}
