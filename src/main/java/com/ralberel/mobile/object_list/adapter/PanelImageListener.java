/*
 * Reacts to the avatar load for one DealAdapter panel. A failed load animates the panel to the
 * tint chosen by position. A completed load either applies a cached palette from the adapter,
 * without animation, or starts async palette generation. In that case the task is recorded under
 * the panel view, so the next bind of that view can cancel it before PaletteCallback applies
 * colors.
 */
package com.ralberel.mobile.object_list.adapter;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.AsyncTask;
import android.support.v7.graphics.Palette;
import android.support.v7.graphics.Palette;
import android.view.View;

class PanelImageListener extends com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener {
	final DealAdapter adapter;
	final int position;
	final PanelViewHolder panel;

	PanelImageListener(DealAdapter adapter, int position, PanelViewHolder panel) {
		super();

		this.adapter = adapter;
		this.position = position;
		this.panel = panel;
	}

	@Override
	public void onLoadingFailed(String imageUri, View view, com.nostra13.universalimageloader.core.assist.FailReason failReason) {
		// Uses the same position-modulo tint choice as rows that have no avatar.
		final int color = adapter.panelColors[position % adapter.panelColors.length];
		Palette.Swatch panel = new Palette.Swatch(color, Color.TRANSPARENT);
		adapter.applyPanelColor(panel, this.panel, true);
	}

	@Override
	public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
		final int color = adapter.panelColors[position % adapter.panelColors.length];

		Palette p = adapter.bitmapPanels.get(loadedImage);
		if (p == null) {
			AsyncTask<Bitmap, Void, Palette> task = Palette.generateAsync(loadedImage,
					new PaletteCallback(this, loadedImage, color));
			adapter.loadTasks.put(panel.panelView, task);

			return;
		} else {
			Palette.Swatch p0 = p.getVibrantSwatch();
			if (p0 == null) {
				p0 = new Palette.Swatch(color, Color.TRANSPARENT);
			}
			adapter.applyPanelColor(p0, panel, false);
		}
	}
}
