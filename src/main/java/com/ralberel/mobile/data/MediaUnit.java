/*
 * Describes one media file with its MIME type, size, target and length, stored in media_unit with
 * nullable foreign links to whichever owner holds it. It is also Parcelable, so it can be passed
 * between Android components, but the parcel carries only the scalar fields and never the owner
 * links. The write order in writeToParcel and the read order in the Parcel constructor must match
 * field for field.
 */
package com.ralberel.mobile.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.ralberel.mobile.db.dao.MediaUnitDao;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

@DatabaseTable(daoClass = MediaUnitDao.class, tableName = MediaUnit.TABLE_NAME)
public class MediaUnit implements Parcelable, Serializable {

	/**
	 * Generated key stored as a nullable Long, so an unsaved unit has null here; id is a separate,
	 * non-key column.
	 */
	@DatabaseField(columnName = COLUMN_GEN_ID, generatedId = true)
	public Long genId;

	@DatabaseField(columnName = COLUMN_ID)
	public String id;

	@DatabaseField(columnName = COLUMN_MIME_TYPE)
	public String mime;

	@DatabaseField(columnName = COLUMN_WIDTH)
	public int width;

	@DatabaseField(columnName = COLUMN_HEIGHT)
	public int height;

	@DatabaseField(columnName = COLUMN_TARGET)
	public String target;

	@DatabaseField(columnName = COLUMN_LENGTH)
	public int length;

	/**
	 * Each owner link is nullable and indexed; setupRelations in the owning classes fills the one
	 * matching the collection the unit came from.
	 */
	@DatabaseField(canBeNull = true, foreign = true, index = true, columnName = COLUMN_PARENT_ITEM)
	public ItemObject parentItem;

	@DatabaseField(canBeNull = true, foreign = true, index = true, columnName = COLUMN_PARENT_EVENT)
	public EventObject parentEvent;

	@DatabaseField(canBeNull = true, foreign = true, index = true, columnName = COLUMN_PARENT_DISCOUNT)
	public DiscountObject parentDiscount;

	@DatabaseField(canBeNull = true, foreign = true, index = true, columnName = COLUMN_PARENT_CATEGORY)
	public CategoryObject parentCategory;

	@DatabaseField(canBeNull = true, foreign = true, index = true, columnName = COLUMN_PARENT_CITY)
	public CityObject parentCity;

	@DatabaseField(canBeNull = true, foreign = true, index = true, columnName = COLUMN_PARENT_CATEGORY_VIEW_DEFINITION)
	public CategoryViewDefinition parentCategoryViewDefinition;

	@DatabaseField(canBeNull = true, foreign = true, index = true, columnName = COLUMN_PARENT_OBJECT_VIEW_DEFINITION)
	public ObjectViewDefinition parentObjectViewDefinition;

	@Override
	public int describeContents() {
		// No file descriptors are written, so this returns 0.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// writeValue is used because genId is a boxed Long that may be null, which writeLong could
		// not carry.
		dest.writeValue(this.genId);
		dest.writeString(this.id);
		dest.writeString(this.mime);
		// The owner fields are not written, so a unit rebuilt from a parcel has all its parent
		// links set to null.
		dest.writeInt(this.width);
		dest.writeInt(this.height);
		dest.writeString(this.target);
		dest.writeInt(this.length);
	}

	public MediaUnit() {
	}

	/**
	 * Reads the fields in exactly the order writeToParcel wrote them; reordering either side would
	 * shift every later value.
	 */
	protected MediaUnit(Parcel in) {
		// The class loader lets readValue rebuild the boxed Long, or null, that writeValue stored.
		this.genId = (Long) in.readValue(Long.class.getClassLoader());
		this.id = in.readString();
		this.mime = in.readString();
		this.width = in.readInt();
		this.height = in.readInt();
		this.target = in.readString();
		this.length = in.readInt();
	}

	/**
	 * Android uses CREATOR to rebuild units and arrays of units from a parcel.
	 */
	public static final Parcelable.Creator<MediaUnit> CREATOR = new Parcelable.Creator<MediaUnit>() {
		@Override
		public MediaUnit createFromParcel(Parcel source) {
			return new MediaUnit(source);
		}

		@Override
		public MediaUnit[] newArray(int size) {
			return new MediaUnit[size];
		}
	};

	public static final String TABLE_NAME = "media_unit";
	public static final String COLUMN_GEN_ID = "gen_id";
	public static final String COLUMN_ID = "id";
	public static final String COLUMN_MIME_TYPE = "mime_type";
	public static final String COLUMN_WIDTH = "width";
	public static final String COLUMN_HEIGHT = "height";
	public static final String COLUMN_TARGET = "target";
	public static final String COLUMN_LENGTH = "length";
	public static final String COLUMN_PARENT_ITEM = "unit_parent_id";
	public static final String COLUMN_PARENT_EVENT = "event_parent_id";
	public static final String COLUMN_PARENT_DISCOUNT = "discount_parent_id";
	public static final String COLUMN_PARENT_CATEGORY = "category_parent_id";
	public static final String COLUMN_PARENT_CITY = "city_parent_id";
	public static final String COLUMN_PARENT_CATEGORY_VIEW_DEFINITION = "category_view_definition_parent_id";
	public static final String COLUMN_PARENT_OBJECT_VIEW_DEFINITION = "object_view_definition_parent_id";
}
