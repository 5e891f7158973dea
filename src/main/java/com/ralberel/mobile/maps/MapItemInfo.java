/*
 * Parcelable record of one map marker: object id, coordinates, title, subtitle and view type.
 * writeToParcel and the Parcel constructor must use the same field order. The view type travels as
 * its numeric id and is turned back into a ViewType by ViewType.getViewTypeById.
 */
package com.ralberel.mobile.maps;

import android.os.Parcel;
import android.os.Parcelable;

import com.ralberel.mobile.data.ViewType;

public class MapItemInfo implements Parcelable {

    private String objectId;
    private double latitude;
    private double longitude;
    private ViewType viewType;
    private String title;
    private String subtitle;

    public MapItemInfo(final String objectId, final double latitude, final double longitude,
                       final String title, final String subtitle, final ViewType viewType) {
        this.objectId = objectId;
        this.latitude = latitude;
        this.longitude = longitude;
        this.title = title;
        this.subtitle = subtitle;
        this.viewType = viewType;
    }

    public String getObjectId() {
        return objectId;
    }

    public double getLongitude() {
        return longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public String getTitle() {
        return title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public ViewType getViewType() {
        return viewType;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so the content flags are zero.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(objectId);
        dest.writeDouble(latitude);
        dest.writeDouble(longitude);
        dest.writeString(title);
        dest.writeString(subtitle);
        // Needs a non-null viewType, and only its numeric id is stored.
        dest.writeInt(viewType.getId());
    }

    /**
     * Android uses this to rebuild instances, for example when an ArrayList of these items is read
     * back from a Bundle.
     */
    public static final Creator<MapItemInfo> CREATOR = new Creator<MapItemInfo>() {
        @Override
        public MapItemInfo createFromParcel(Parcel source) {
            return new MapItemInfo(source);
        }

        @Override
        public MapItemInfo[] newArray(int size) {
            return new MapItemInfo[size];
        }
    };

    /**
     * Reads the fields in exactly the order writeToParcel wrote them; reordering either side would
     * put values into the wrong fields.
     */
    public MapItemInfo(Parcel in) {
        objectId = in.readString();
        latitude = in.readDouble();
        longitude = in.readDouble();
        title = in.readString();
        subtitle = in.readString();
        viewType = ViewType.getViewTypeById(in.readInt());
    }
}
