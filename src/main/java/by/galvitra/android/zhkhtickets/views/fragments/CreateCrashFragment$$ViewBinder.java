/*
 * Wires CreateCrashFragment's five annotated views for ButterKnife. bind finds each required view
 * by id in the source, casts it to the field's type and assigns it. It then attaches a click
 * listener to the map view that calls onMapClicked, and unbind nulls all five fields. A missing id
 * or a view of the wrong type makes bind fail with the quoted field description.
 */
package by.galvitra.android.zhkhtickets.views.fragments;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;

import by.galvitra.android.zhkhtickets.R;
import by.galvitra.android.zhkhtickets.views.custom_views.ImageViewMap;
import by.galvitra.android.zhkhtickets.views.custom_views.SinglePhotoContainer;

public class CreateCrashFragment$$ViewBinder<T extends CreateCrashFragment> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = (View) finder.findRequiredView(source, R.id.tvFrom, "field 'tvFrom'");
        target.tvFrom = ((TextView) finder.castView(view, R.id.tvFrom, "field 'tvFrom'"));

        view = (View) finder.findRequiredView(source, R.id.etInput, "field 'etInput'");
        target.etInput = ((EditText) finder.castView(view, R.id.etInput, "field 'etInput'"));

        view = (View) finder.findRequiredView(source, R.id.etAdress, "field 'etAdress'");
        target.etAdress = ((EditText) finder.castView(view, R.id.etAdress, "field 'etAdress'"));

        view = (View) finder.findRequiredView(source, R.id.ivPhoto, "field 'ivPhoto'");
        target.ivPhoto = ((SinglePhotoContainer) finder.castView(view, R.id.ivPhoto, "field 'ivPhoto'"));

        // This one lookup serves both the field and the click method, so the description names
        // both. The listener goes on the same view object that is stored in ivMap.
        view = (View) finder.findRequiredView(source, R.id.ivMap, "field 'ivMap' and method 'onMapClicked'");
        target.ivMap = ((ImageViewMap) finder.castView(view, R.id.ivMap, "field 'ivMap'"));
        view.setOnClickListener(new CreateCrashFragment$$ViewBinder$1(this, target));
    }

    @Override
    public void unbind(T target) {
        // Only the fields are cleared; the click listener set in bind stays on the map view.
        target.tvFrom = null;
        target.etInput = null;
        target.etAdress = null;
        target.ivPhoto = null;
        target.ivMap = null;
    }
}
