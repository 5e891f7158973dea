/*
 * Wires CreateInquiryActivity's views and click handlers once the layout is set: bind looks up
 * each required view by id in the source, stores three of them in the activity's fields and gives
 * three of them debouncing click listeners that call the activity's handlers. unbind clears the
 * stored fields again.
 */
package by.galvitra.android.zhkhtickets.views.activities;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.rey.material.widget.ImageButton;

public class CreateInquiryActivity$$ViewBinder<T extends CreateInquiryActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // findRequiredView fails with an error that includes the given description when the layout
        // has no view with that id.
        view = finder.findRequiredView(source, 2131755163, "field 'actionbar'");
        target.actionbar = finder.castView(view, 2131755163, "field 'actionbar'");
        view = finder.findRequiredView(source, 2131755166, "field 'viewPhoto' and method 'onPhotoClick'");
        target.viewPhoto = view;
        // Debouncing ignores further clicks until the current one has been handled, so a quick
        // double tap calls the handler once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onPhotoClick();
            }
        });
        view = finder.findRequiredView(source, 2131755165, "field 'tvTitle'");
        target.tvTitle = finder.castView(view, 2131755165, "field 'tvTitle'");
        view = finder.findRequiredView(source, 2131755164, "method 'onExitClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onExitClick();
            }
        });
        view = finder.findRequiredView(source, 2131755167, "method 'onSendClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                // castParam casts the clicked view to the ImageButton that onSendClick expects,
                // failing with a message naming the method when it is another type.
                target.onSendClick(finder.<ImageButton>castParam(p0, "doClick", 0, "onSendClick", 0));
            }
        });
    }

    /**
     * Only the fields are cleared; the click listeners stay on the views.
     */
    @Override public void unbind(T target) {
        target.actionbar = null;
        target.viewPhoto = null;
        target.tvTitle = null;
    }
}
