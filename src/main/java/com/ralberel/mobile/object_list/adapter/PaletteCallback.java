package com.ralberel.mobile.object_list.adapter;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.support.v7.c.d_2;
import android.support.v7.c.g;
import android.support.v7.c.h;

/**
 * Finishes the task started in PanelImageListener. It caches the result per bitmap, then fades the
 * panel. When palette.a() is null, the row's position tint is used instead.
 */
class PaletteCallback implements g {
	final PanelImageListener outer;
	final Bitmap bitmap;
	final int color;

	PaletteCallback(PanelImageListener outer, Bitmap bitmap, int color) {
		this.outer = outer;
		this.bitmap = bitmap;
		this.color = color;
	}

	@Override
	public void a(d_2 palette) {
		outer.adapter.bitmapPanels.put(bitmap, palette);

		h p0 = palette.a();
		if (p0 == null) {
			p0 = new h(color, Color.TRANSPARENT);
		}
		outer.adapter.applyPanelColor(p0, outer.panel, true);
	}
}
