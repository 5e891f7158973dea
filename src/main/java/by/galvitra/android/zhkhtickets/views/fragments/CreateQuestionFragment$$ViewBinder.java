/*
 * Binds CreateQuestionFragment's label and question field for ButterKnife. The view with id
 * R.id.etQuestion is stored in the field etInput, which is why the description names etInput.
 * unbind nulls both fields.
 */
package by.galvitra.android.zhkhtickets.views.fragments;

import android.view.View;

import butterknife.ButterKnife;

import by.galvitra.android.zhkhtickets.R;

public class CreateQuestionFragment$$ViewBinder<T extends CreateQuestionFragment> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.tvFrom, "field 'tvFrom'");
        target.tvFrom = finder.castView(view, R.id.tvFrom, "field 'tvFrom'");

        view = finder.findRequiredView(source, R.id.etQuestion, "field 'etInput'");
        target.etInput = finder.castView(view, R.id.etQuestion, "field 'etInput'");
    }

    @Override
    public void unbind(T target) {
        target.tvFrom = null;
        target.etInput = null;
    }
}
