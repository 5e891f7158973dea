/*
 * Base for list loaders with a changeable sort option: both changing the option and a list refresh
 * call the subclass's reload().
 */
package com.ralberel.mobile.categories;

import com.ralberel.mobile.data.ObjectSortOption;
import com.ralberel.mobile.loader.ListLoader;

public abstract class SortableDataLoader<T> implements PresenterContract<T>, ListLoader {

    protected ObjectSortOption sortOption;

    public ObjectSortOption getSortOption() {
        return sortOption;
    }

    /**
     * The new option is stored before reload(), so the re-query uses it.
     */
    public void setSortOption(ObjectSortOption sortOption) {
        this.sortOption = sortOption;
        reload();
    }

    /**
     * Re-emits the data after the sort option has changed.
     */
    protected abstract void reload();

    @Override
    public void refreshList() {
        reload();
    }

}
