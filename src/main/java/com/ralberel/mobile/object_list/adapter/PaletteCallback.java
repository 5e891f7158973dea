/*
 * Receives the palette generated for a loaded bitmap and caches it in the adapter's bitmapPanels
 * map, so later binds of the same bitmap skip generation. It then animates the panel to the
 * palette's vibrant swatch, or to the tint for the position when there is none.
 */
package com.ralberel.mobile.object_list.adapter;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.support.v7.graphics.Palette;
import android.support.v7.graphics.Palette;
import android.support.v7.graphics.Palette;

class PaletteCallback implements Palette.PaletteAsyncListener {
	final PanelImageListener outer;
	final Bitmap bitmap;
	final int color;

	PaletteCallback(PanelImageListener outer, Bitmap bitmap, int color) {
		this.outer = outer;
		this.bitmap = bitmap;
		this.color = color;
	}

	@Override
	public void onGenerated(Palette palette) {
		outer.adapter.bitmapPanels.put(bitmap, palette);

		Palette.Swatch p0 = palette.getVibrantSwatch();
		if (p0 == null) {
			p0 = new Palette.Swatch(color, Color.TRANSPARENT);
		}
		outer.adapter.applyPanelColor(p0, outer.panel, true);
	}
}
