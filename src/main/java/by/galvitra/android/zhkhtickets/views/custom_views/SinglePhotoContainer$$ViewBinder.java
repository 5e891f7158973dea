/*
 * ButterKnife binder for SinglePhotoContainer that looks up the photo, name and close views in the
 * source and assigns the two fields. It wires the photo and close views to the target's click
 * methods, and unbind clears the fields.
 */
package by.galvitra.android.zhkhtickets.views.custom_views;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import by.galvitra.android.zhkhtickets.R;

public class SinglePhotoContainer$$ViewBinder<T extends SinglePhotoContainer> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // findRequiredView fails if the id is absent, and the quoted text names what needed it in
        // the error.
        view = finder.findRequiredView(source, R.id.single_photo_container_photo, "field 'ivPhoto' and method 'onPhotoClick'");
        target.ivPhoto = finder.castView(view, R.id.single_photo_container_photo, "field 'ivPhoto'");
        // The debouncing listener ignores a second click that arrives during the same frame burst,
        // so one tap opens one viewer.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onPhotoClick();
            }
        });
        view = finder.findRequiredView(source, R.id.single_photo_container_text, "field 'tvName'");
        target.tvName = finder.castView(view, R.id.single_photo_container_text, "field 'tvName'");
        // The close view is not kept in a field; it only gets a click handler.
        view = finder.findRequiredView(source, R.id.single_photo_container_cross, "method 'onPhotoCloseClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onPhotoCloseClick();
            }
        });
    }

    @Override
    public void unbind(T target) {
        // Only the fields are cleared; the click listeners stay on their views.
        target.ivPhoto = null;
        target.tvName = null;
    }
}
