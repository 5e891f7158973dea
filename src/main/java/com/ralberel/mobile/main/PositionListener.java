package com.ralberel.mobile.main;

/**
 * Callback that receives the adapter position of a selected item.
 */
public interface PositionListener {
    public void onSelected(int position);
}
