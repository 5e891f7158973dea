/*
 * Binds HelloScreenFragment's image and text views for ButterKnife. bind looks each one up by id
 * in the source, casts it to the field's type and fails with the quoted description if it is
 * absent or of another type. unbind nulls both fields.
 */
package by.galvitra.android.zhkhtickets.views.fragments;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import by.galvitra.android.zhkhtickets.R;

public class HelloScreenFragment$$ViewBinder<T extends HelloScreenFragment> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = (View) finder.findRequiredView(source, R.id.imv_image, "field 'imv_image'");
        target.imv_image = ((ImageView) finder.castView(view, R.id.imv_image, "field 'imv_image'"));

        view = (View) finder.findRequiredView(source, R.id.tv_text, "field 'tv_text'");
        target.tv_text = ((TextView) finder.castView(view, R.id.tv_text, "field 'tv_text'"));
    }

    @Override
    public void unbind(T target) {
        target.imv_image = null;
        target.tv_text = null;
    }
}
