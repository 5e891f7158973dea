/*
 * Callback that receives the id and display text of a row picked in CityListAdapter.
 */
package com.ralberel.mobile.main;

public interface ItemSelectionListener {
    void onItemSelected(final long id, final String value);
}
