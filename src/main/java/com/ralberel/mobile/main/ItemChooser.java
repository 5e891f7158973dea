/*
 * Callback that hands over the item object that was chosen.
 */
package com.ralberel.mobile.main;

import com.ralberel.mobile.data.ItemObject;

public interface ItemChooser {
    void onItemChosen2(ItemObject item);
}
