/*
 * Maps a service group that has a localized name and a lazy collection of service properties.
 * setupRelations points the name bundle back at the group. Equality, hash code and ordering all
 * use only id, so two instances with the same id count as the same group.
 */
package com.ralberel.mobile.data;

import com.ralberel.mobile.db.dao.ServiceGroupObjectDao;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.field.ForeignCollectionField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;
import java.util.Collection;

@DatabaseTable(tableName = ServiceGroupObject.TABLE_NAME, daoClass = ServiceGroupObjectDao.class)
public class ServiceGroupObject implements Serializable, Comparable<ServiceGroupObject> {
    public static final String TABLE_NAME = "service_group";
    public static final String COLUMN_ID = "id";
    public static final String COLUMN_DELETED = "deleted";
    public static final String COLUMN_NAME = "name_id";

    @DatabaseField(columnName = COLUMN_ID, id = true)
    public long id;

    /**
     * foreignAutoRefresh loads the whole name bundle when the group is read, not just its id.
     */
    @DatabaseField(columnName = COLUMN_NAME, foreign = true, foreignAutoRefresh = true)
    public LocalizationBundle name;

    /**
     * Lazy collection of properties whose group foreign field refers to this group.
     */
    @ForeignCollectionField
    public Collection<ServicePropertyObject> properties;

    @DatabaseField(columnName = COLUMN_DELETED)
    public boolean deleted;

    /**
     * A null name is skipped; the back-reference is set only on an existing bundle.
     */
    public void setupRelations() {
        if (name != null) {
            name.parentServiceGroup = this;
        }
    }

    /**
     * Example: id 5 gives 31 * 1 + (5 ^ 0) = 36; folding the high 32 bits in keeps large ids from
     * clashing only on their low half.
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + (int) (id ^ (id >>> 32));
        return result;
    }

    /**
     * Objects of a subclass never equal a plain group, because the exact runtime classes must
     * match.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        ServiceGroupObject other = (ServiceGroupObject) obj;
        if (id != other.id)
            return false;
        return true;
    }

    /**
     * Orders groups by ascending id; this matches equals, since equal ids compare as 0.
     */
    @Override
    public int compareTo(ServiceGroupObject another) {
        return Long.compare(this.id, another.id);
    }
}
