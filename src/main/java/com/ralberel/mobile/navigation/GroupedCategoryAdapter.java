/*
 * Groups categories into sections, each headed by the categories' root ancestor. The root is found
 * by walking parent links and refreshing each parent from the database. setCategories rebuilds the
 * section list and the parent-to-children map together, sorts both by sort_order, and notifies the
 * list. The other methods read these by section index into parents and by item index into that
 * parent's children. Headers show the root's localized name, and row ids are the categories' own
 * ids.
 */
package com.ralberel.mobile.navigation;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralberel.mobile.R;
import com.ralberel.mobile.common.util.LogUtils;
import com.ralberel.mobile.data.CategoryObject;
import com.ralberel.mobile.db.DatabaseManager;
import com.ralberel.mobile.theme.Theme;
import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class GroupedCategoryAdapter extends StyledListAdapter {
    private final static Logger logger = LoggerFactory.getLogger(GroupedCategoryAdapter.class);

    private final LayoutInflater inflater2;

    private final Context context;

    private List<CategoryObject> categories;

    /**
     * Keyed by root category through CategoryObject's equals and hashCode. Each key also appears
     * exactly once in parents.
     */
    private HashMap<CategoryObject, List<CategoryObject>> childrenByParent = new HashMap<CategoryObject, List<CategoryObject>>();

    /**
     * Section order: after sorting, index i is section i.
     */
    private List<CategoryObject> parents = new ArrayList<CategoryObject>();

    private Dao<CategoryObject, Long> categoryDao;

    public GroupedCategoryAdapter(Context context, Theme theme) {
        super(context, theme);

        this.context = context;

        this.inflater2 = LayoutInflater.from(context);

        this.categoryDao = DatabaseManager.getInstance().getDatabaseHelper().getCategoryDao();
    }

    public void setCategories(List<CategoryObject> categories) {
        this.categories = categories;
        childrenByParent.clear();
        parents.clear();

        // A null list leaves both collections empty, so no sections are shown.
        if (categories != null) {
            for (CategoryObject category : categories) {
                CategoryObject parent = findRootCategory(category);

                // A category whose root cannot be loaded is dropped. The first child seen for a
                // root creates that root's list and adds the root as a new section. For example, A
                // and B under root R and C under root S give sections R and S, with children [A,
                // B] and [C] before sorting.
                if (parent != null) {
                    List<CategoryObject> children = childrenByParent.get(parent);

                    if (children == null) {
                        children = new ArrayList<CategoryObject>();

                        childrenByParent.put(parent, children);
                        parents.add(parent);
                    }

                    children.add(category);
                }
            }
        }

        // Sections, and the children inside each section, end up in ascending sort_order.
        Collections.sort(parents, new SortOrderComparator(this));

        for (List<CategoryObject> children : childrenByParent.values()) {
            Collections.sort(children, new SortOrderComparator(this));
        }

        notifyDataSetChanged();
    }

    /**
     * Recurses up the parent chain. Each parent is refreshed through the DAO before its own parent
     * is read, and a category with no parent is its own root. A SQLException at any level is
     * logged and makes the whole chain return null. The recursion depth equals the number of
     * ancestors.
     */
    private CategoryObject findRootCategory(CategoryObject category) {
        CategoryObject parent = category.parent;
        CategoryObject root;

        if (parent != null) {
            try {
                categoryDao.refresh(parent);
                root = findRootCategory(parent);
            } catch (SQLException e) {
                LogUtils.logError(logger, e);
                root = null;
            }
        }
        else {
            // This is the root.
            root = category;
        }

        return root;
    }

    @Override
    public Object getItem2(int sectionPosition, int itemPosition) {
        CategoryObject parent = parents.get(sectionPosition);
        List<CategoryObject> children = childrenByParent.get(parent);

        return children.get(itemPosition);
    }

    @Override
    public long getItemId2(int sectionPosition, int itemPosition) {
        // A negative item position gives id 0 instead of indexing into the children.
        return itemPosition >= 0 ? ((CategoryObject) getItem2(sectionPosition, itemPosition)).id : 0;
    }

    @Override
    public int computeSectionCount() {
        return parents.size();
    }

    @Override
    public int getSectionItemCount(int sectionPosition) {
        CategoryObject parent = parents.get(sectionPosition);
        List<CategoryObject> children = childrenByParent.get(parent);

        return children.size();
    }

    @Override
    public View getItemView(int sectionPosition, int itemPosition, View convertView,
            ViewGroup parent) {
        CategoryObject category = (CategoryObject) getItem2(sectionPosition, itemPosition);

        String name;
        if (category.name != null) {
            name = category.name.getLocalizedString();
        }
        else {
            name = null;
        }
        name = name != null ? name : "";

        // Passes the item's position within its section, not its overall position in the list.
        return createItemView(convertView, parent, itemPosition, name, false);
    }

    @Override
    public View getSectionHeaderView(int sectionPosition, View convertView, ViewGroup parent) {
        // The cast holds only if the section_header layout's root view is a TextView.
        TextView header = (TextView) inflater2.inflate(R.layout.section_header, null);

        CategoryObject category = parents.get(sectionPosition);
        String name;
        if (category.name != null) {
            name = category.name.getLocalizedString();
        }
        else {
            name = null;
        }
        name = name != null ? name : "";
        header.setText(name);

        return header;
    }


}
