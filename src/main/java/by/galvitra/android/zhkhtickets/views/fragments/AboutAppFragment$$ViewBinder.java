/*
 * Binds and unbinds AboutAppFragment's one text view for ButterKnife. bind finds R.id.tv_text in
 * the source and assigns it to tvText, failing with the quoted description if the view is absent
 * or of another type. unbind clears the field.
 */
package by.galvitra.android.zhkhtickets.views.fragments;

import android.view.View;

import butterknife.ButterKnife;

import by.galvitra.android.zhkhtickets.R;

public class AboutAppFragment$$ViewBinder<T extends AboutAppFragment> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.tv_text, "field 'tvText'");
        target.tvText = finder.castView(view, R.id.tv_text, "field 'tvText'");
    }

    @Override
    public void unbind(T target) {
        target.tvText = null;
    }
}
