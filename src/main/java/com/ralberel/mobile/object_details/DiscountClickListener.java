/*
 * Routes a click to the discount page fragment's openDiscountUrl, passing the clicked view and the
 * text bound when the listener was created; each distinct text needs its own listener.
 */
package com.ralberel.mobile.object_details;

import android.view.View;

final class DiscountClickListener implements View.OnClickListener {
    private final DiscountDetailsPageFragment fragment;
    private final String text;

    private DiscountClickListener(DiscountDetailsPageFragment discountDetailsPageFragment, String str) {
        this.fragment = discountDetailsPageFragment;
        this.text = str;
    }

    public static View.OnClickListener create(DiscountDetailsPageFragment discountDetailsPageFragment, String str) {
        return new DiscountClickListener(discountDetailsPageFragment, str);
    }

    @Override
    public void onClick(View view) {
        this.fragment.openDiscountUrl(this.text, view);
    }
}
