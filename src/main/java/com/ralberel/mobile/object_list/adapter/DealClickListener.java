/*
 * Click listener that holds the deal and position from one bind and hands them, with the clicked
 * view, back to DealAdapter.notifyDealSelected; instances are made only through create.
 */
package com.ralberel.mobile.object_list.adapter;

import android.view.View;

import com.ralberel.mobile.db.model.DiscountModel;

final class DealClickListener implements View.OnClickListener {
	private final DealAdapter adapter;
	private final DiscountModel deal;
	private final int position;

	private DealClickListener(DealAdapter adapter, DiscountModel deal, int position) {
		this.adapter = adapter;
		this.deal = deal;
		this.position = position;
	}

	public static View.OnClickListener create(DealAdapter adapter, DiscountModel deal, int position) {
		return new DealClickListener(adapter, deal, position);
	}

	@Override
	public void onClick(View v) {
		adapter.notifyDealSelected(deal, position, v);
	}
}
