/*
 * Shows a dialog with no title on a transparent background, listing root categories with the
 * current one checked. The constructor builds the whole list at once. It reads root categories
 * from the database, keeps those that are not FAKE_SEARCH and whose extras JSON has a nonzero
 * fastswitch value, and binds them to a CategoryChoiceAdapter. Tapping a row hands that category
 * to the CategorySelectionListener and closes the dialog. If no category passes the filter, the
 * dialog dismisses itself instead.
 */
package com.ralberel.mobile.navigation;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;

import com.ralberel.mobile.R;
import com.ralberel.mobile.common.util.LogUtils;
import com.ralberel.mobile.data.CategoryObject;
import com.ralberel.mobile.data.ViewType;
import com.ralberel.mobile.db.DatabaseHelper;
import com.ralberel.mobile.db.DatabaseManager;
import com.ralberel.mobile.db.dao.CategoryObjectDao;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CategoryPickerDialog extends Dialog {
    private final static Logger logger = LoggerFactory.getLogger(CategoryPickerDialog.class);

    /**
     * Category to pre-check. When it is null, no row is checked.
     */
    private final CategoryObject selectedCategory;

    final CategorySelectionListener listener;

    /**
     * Takes the clicked category from the list's adapter, passes it to the listener, then closes
     * the dialog.
     */
    private final AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            listener.onCategorySelected((CategoryObject) parent.getItemAtPosition(position));
            dismiss();
        }
    };

    public CategoryPickerDialog(Context context, CategoryObject selectedCategory,
            CategorySelectionListener listener) {
        super(context);

        this.selectedCategory = selectedCategory;
        this.listener = listener;

        populateList();
    }

    private void populateList() {
        // Android only accepts requestWindowFeature before content is added, so this call must
        // stay ahead of setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        setContentView(R.layout.category_picker_dialog);

        final ListView categoryList = (ListView) findViewById(R.id.picker_list);
        categoryList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);

        // Get root categories.
        final DatabaseHelper helper = DatabaseManager.getInstance().getDatabaseHelper();
        final CategoryObjectDao categoryDao = helper.getCategoryDao();
        final List<CategoryObject> categoryObjects = categoryDao.getRootCategories(null);
        final ArrayList<CategoryObject> filteredCategories = new ArrayList<CategoryObject>();
        for (CategoryObject category : categoryObjects) {
            if (category.viewtype != ViewType.FAKE_SEARCH) {
                // A category without extras is left out. If the extras are not valid JSON or have
                // no integer fastswitch, the JSONException is logged and the category is skipped.
                // For example, {"fastswitch":1} keeps a category and {"fastswitch":0} drops it.
                if (category.extras != null) {
                    String extrasString = category.extras.getValue();
                    try {
                        JSONObject extras = new JSONObject(extrasString);
                        int include = extras.getInt("fastswitch");
                        if (include != 0) {
                            filteredCategories.add(category);
                        }
                    } catch (JSONException e) {
                        LogUtils.logError(logger, e);
                    }
                }
            }
        }

        if ( !filteredCategories.isEmpty()) {
            // Finds the first filtered category whose id equals the preselected one. The index
            // stays -1 when none matches, which includes the case where selectedCategory is null.
            int selectedIndex = -1;
            for (int i = 0; i < filteredCategories.size(); i++) {
                CategoryObject category = filteredCategories.get(i);

                if (category != null) {
                    if (selectedCategory != null && category.id.equals(selectedCategory.id)) {
                        selectedIndex = i;
                        break;
                    }
                }
            }

            CategoryChoiceAdapter adapter = new CategoryChoiceAdapter(getContext(), filteredCategories);

            categoryList.setAdapter(adapter);

            if (selectedIndex >= 0) {
                categoryList.setItemChecked(selectedIndex, true);
                // Both steps are needed: setItemChecked gives the choice-mode check, and
                // setSelectedId makes the adapter draw that row in bold.
                adapter.setSelectedId(adapter.getItemId(selectedIndex));
            }
            categoryList.setOnItemClickListener(itemClickListener);
        }
        else {
            // There is nothing to choose from.
            // Close this so that we don't get an empty dialog.
            dismiss();
        }
    }
}
