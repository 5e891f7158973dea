package com.ralberel.mobile.object_list.adapter;

import org.a.a.s;

/**
 * Callbacks for selecting, deselecting or updating an item by id.
 */
public interface ObjectActionListener {

    void onSelect(String id, s start);

    void onDeselect(String id, s start);

    void onUpdate(String id, s start);

}
