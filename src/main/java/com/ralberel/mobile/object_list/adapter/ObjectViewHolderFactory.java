/*
 * Creates view holders for section headers and for items by view type, and supplies the ViewBinder
 * for a given position.
 */
package com.ralberel.mobile.object_list.adapter;

import android.view.LayoutInflater;
import android.view.ViewGroup;

public interface ObjectViewHolderFactory {

    BaseViewHolder createSectionViewHolder(LayoutInflater inflater, ViewGroup viewGroup);

    BaseViewHolder createViewHolder(LayoutInflater inflater, ViewGroup viewGroup, int viewType);

    ViewBinder getViewBinder(int position);

}
