/*
 * Joins a RecyclerView adapter with LocationAware for model type MO and adds no members;
 * ListController uses it with CursorModel.
 */
package com.ralberel.mobile.object_list.adapter;

import android.support.v7.widget.RecyclerView;

public abstract class ItemAdapterBase<VH extends RecyclerView.ViewHolder, MO> extends RecyclerView.Adapter<VH> implements LocationAware<MO> {

}
