/*
 * Binds discount rows into panel view holders. Each bind cancels the panel's pending palette task
 * and color animation, resets the panel to a placeholder color, and clears the old image. It then
 * either loads the deal's avatar, whose palette later tints the panel, or picks a tint by
 * position. PanelImageListener and PaletteCallback reach back into this adapter's package-visible
 * state: the tint array, the bitmap-to-palette cache and the per-view task map. All three maps use
 * weak keys, so an entry goes away once its view or bitmap is no longer referenced elsewhere.
 */
package com.ralberel.mobile.object_list.adapter;

import android.animation.ObjectAnimator;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.support.v7.graphics.Palette;
import android.support.v7.graphics.Palette;
import android.text.TextUtils;
import android.view.View;

import com.ralberel.mobile.R;
import com.ralberel.mobile.common.ArgbEvaluator;
import com.ralberel.mobile.common.util.LocaleUtils;
import com.ralberel.mobile.db.model.CursorModel;
import com.ralberel.mobile.db.model.DiscountModel;
import com.ralberel.mobile.image.ImageUrls;

import java.util.Map;
import java.util.WeakHashMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DealAdapter extends ViewBinderBase {
	private static final Logger logger = LoggerFactory.getLogger(DealAdapter.class);

	/**
	 * Tints come from R.array.tints and are picked by position modulo the array length; for
	 * example, 5 tints and position 7 give index 2. An empty array makes that modulo throw
	 * ArithmeticException.
	 */
	int[] panelColors;
	private Palette.Swatch placeholderPanel;

	/**
	 * Holds the running color animation for each panel view, so the next color change can cancel
	 * it first.
	 */
	private final Map<View, ObjectAnimator> panelAnimators = new WeakHashMap<View, ObjectAnimator>();
	final Map<Bitmap, Palette> bitmapPanels = new WeakHashMap<Bitmap, Palette>();
	/**
	 * Holds the palette generation task for each panel view, so a rebind can cancel work started
	 * for the view's previous item.
	 */
	final Map<View, AsyncTask> loadTasks = new WeakHashMap<View, AsyncTask>();

	public DealAdapter(ListConfig config) {
		super(config);

		initPanelColors();
	}

	private void initPanelColors() {
		// Entries that cannot be read as colors default to transparent, and the TypedArray is
		// recycled once all values are copied out.
		TypedArray tintColors = getConfig().getResources().obtainTypedArray(R.array.tints);
		panelColors = new int[tintColors.length()];
		for (int i = 0; i < tintColors.length(); i++) {
			panelColors[i] = tintColors.getColor(i, Color.TRANSPARENT);
		}
		tintColors.recycle();

		placeholderPanel = new Palette.Swatch(Color.parseColor("#D0D0D0"), 0);
	}

	@Override
	public void bindViewHolder(BaseViewHolder vh, int pos, CursorModel item) {
		PanelViewHolder holder = (PanelViewHolder) vh;
		DiscountModel discount = (DiscountModel) item;

		// A recycled holder may still have a palette task from its previous item; cancelling it
		// keeps that item's colors from landing on this row.
		AsyncTask task = loadTasks.get(holder.panelView);
		if (task != null) {
			if (task.getStatus() != AsyncTask.Status.FINISHED) {
				logger.trace("Cancelling generate panel task");
				task.cancel(true);
			}
		}

		// This is not animated, so the recycled panel snaps to the placeholder at once, and any
		// running animation on it is stopped.
		applyPanelColor(placeholderPanel, holder, false);

		// Cancelling the pending load keeps the previous item's image from arriving in this
		// recycled view.
		getConfig().getImageLoader().cancelDisplayTask(holder.imageView);
		holder.imageView.setImageDrawable(null);

		final String avatar = discount.getAvatarId();
		if (!TextUtils.isEmpty(avatar)) {
			PanelImageListener imageListener = new PanelImageListener(this, pos, holder);
			final String imageUrl = ImageUrls.getHalfScreenWideUrl(avatar);
			getConfig().getImageLoader().displayImage(imageUrl, holder.imageView, getConfig().getDisplayOptions(), imageListener);
		} else {
			holder.imageView.setImageResource(R.color.backgroundPanelNoPhoto);
			// Without an avatar there is no bitmap to sample, so the panel fades straight to the
			// tint for this position.
			final int color = panelColors[pos % panelColors.length];
			Palette.Swatch panel = new Palette.Swatch(color, Color.TRANSPARENT);
			applyPanelColor(panel, holder, true);
		}

		if (Build.VERSION.SDK_INT >= 14) {
			holder.nameView.setEllipsize(TextUtils.TruncateAt.END);
		}
		holder.nameView.setMaxLines(((ListConfig) getConfig()).isGrid() ? 4 : 5);
		holder.nameView.setText(LocaleUtils.selectLocalizedText(discount.getPreviewRu(), discount.getPreviewEn()));

		// The cast truncates, so a size of 15.7 shows as "-15%".
		holder.discountView.setText(String.format("-%d%%", (int) discount.getDiscountSize()));

		if (holder.timeView != null) {
			org.joda.time.Instant now = org.joda.time.Instant.now();
			org.joda.time.Instant deadline = new org.joda.time.Instant(discount.getEndTime());

			// daysBetween counts whole days only, so 47 hours left gives 1.
			int days = org.joda.time.Days.daysBetween(now, deadline).getDays();
			// Zero days left still counts as open and uses the plural text. Only a passed deadline
			// shows the time-out text.
			if (!deadline.isBefore(now)) {
				holder.timeView.setText(getConfig().getResources().getQuantityString(R.plurals.discount_expire_days, days, days));
			} else {
				holder.timeView.setText(R.string.time_out);
			}
		}

		// The listener captures this bind's deal and position.
		holder.clickArea.setOnClickListener(DealClickListener.create(this, discount, pos));
	}

	void notifyDealSelected(DiscountModel deal, int pos, View view) {
		// When no listener is configured, the click is ignored.
		ItemActionListener listener = ((ListConfig) getConfig()).getItemActionListener();
		if (listener != null) {
			listener.onItemAction(deal.getId(), pos);
		}
	}

	/**
	 * Cancels the panel's previous animation, then either animates over 200 ms from the
	 * placeholder color (not the current color) to the swatch color, or sets the swatch color at
	 * once. The swatch's body text color goes to the name in grid mode and to the time view
	 * otherwise.
	 */
	void applyPanelColor(Palette.Swatch panel, PanelViewHolder holder, boolean animated) {
		ObjectAnimator animator = panelAnimators.get(holder.panelView);
		if (animator != null) {
			animator.cancel();
			panelAnimators.remove(holder.panelView);
		}

		if (animated) {
			ArgbEvaluator evaluator = new ArgbEvaluator();
			animator = ObjectAnimator.ofObject(holder.panelView, "backgroundColor",
					evaluator, placeholderPanel.getRgb(), panel.getRgb());
			animator.setDuration(200).start();

			panelAnimators.put(holder.panelView, animator);
		} else {
			holder.panelView.setBackgroundColor(panel.getRgb());
		}

		int textColor = panel.getBodyTextColor();

		if (((ListConfig) getConfig()).isGrid()) {
			holder.nameView.setTextColor(textColor);
		} else {
			if (holder.timeView != null) {
				holder.timeView.setTextColor(textColor);
			}
		}
	}
}
