/*
 * Captures an item, its details data and two flags, so that the unit page fragment's showItem can
 * run later as a Runnable. The values are fixed at creation, so the task shows the state captured
 * then, not what the fragment holds when it runs; the flags reach showItem in the order they were
 * given.
 */
package com.ralberel.mobile.object_details;

import com.ralberel.mobile.data.ItemObject;

final class UnitDetailsLoadTask implements Runnable {
    private final UnitDetailsPageFragment callback;
    private final ItemObject item;
    private final boolean firstFlag;
    private final ObjectDetailsData data;
    private final boolean secondFlag;

    private UnitDetailsLoadTask(UnitDetailsPageFragment callback, ItemObject itemObject, boolean firstFlag, ObjectDetailsData objectDetailsData, boolean secondFlag) {
        this.callback = callback;
        this.item = itemObject;
        this.firstFlag = firstFlag;
        this.data = objectDetailsData;
        this.secondFlag = secondFlag;
    }

    public static Runnable create(UnitDetailsPageFragment callback, ItemObject itemObject, boolean firstFlag, ObjectDetailsData objectDetailsData, boolean secondFlag) {
        return new UnitDetailsLoadTask(callback, itemObject, firstFlag, objectDetailsData, secondFlag);
    }

    @Override
    public void run() {
        this.callback.showItem(this.item, this.firstFlag, this.data, this.secondFlag);
    }
}
