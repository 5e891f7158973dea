/*
 * Builds the connection list for one category during construction. Each cross-reference's
 * connection is refreshed from the database, the connections are sorted by sortorder, and each is
 * then either added as a list item or kept aside as the category's expanded branch. Callers read
 * the result through getItems, getBranch and getViewDefinition; the last two stay null when no
 * expanded, non-empty branch was found. A database error on one connection is logged and skips
 * only that connection.
 */
package com.ralberel.mobile.object_list;

import com.ralberel.mobile.data.BranchObject;
import com.ralberel.mobile.data.CategoryConnection;
import com.ralberel.mobile.data.CategoryConnectionXRef;
import com.ralberel.mobile.data.CategoryObject;
import com.ralberel.mobile.data.CategoryViewDefinition;
import com.ralberel.mobile.data.ConnectionType;
import com.ralberel.mobile.common.util.LogUtils;
import com.ralberel.mobile.db.DatabaseManager;
import com.ralberel.mobile.db.dao.BranchObjectDao;
import com.ralberel.mobile.db.dao.CategoryConnectionDao;
import com.ralberel.mobile.db.dao.CategoryViewDefinitionDao;
import com.ralberel.mobile.object_list.adapter.ConnectionListItem;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ConnectionListLoader {

    private static final Logger LOG = LoggerFactory.getLogger(ConnectionListLoader.class);

    private final CategoryObject category;

    /**
     * List items in ascending sortorder; it starts empty and stays empty when the category has no
     * cross-references.
     */
    private ArrayList<ConnectionListItem> items = new ArrayList<>();
    /**
     * The last non-empty branch in sort order whose view definition is expanded; a later match
     * overwrites an earlier one, so only one branch is kept.
     */
    private BranchObject branch;
    private CategoryViewDefinition viewDefinition;

    public ConnectionListLoader(CategoryObject category) {
        this.category = category;
        loadConnections();
    }

    /**
     * All three DAOs come from the shared DatabaseManager helper; refresh is called on each
     * referenced object before its fields are read.
     */
    private void loadConnections() {
        CategoryConnectionDao connectionDao = DatabaseManager.getInstance().getDatabaseHelper().getCategoryConnectionDao();
        CategoryViewDefinitionDao viewDefinitionDao = DatabaseManager.getInstance().getDatabaseHelper().getCategoryViewDefinitionDao();
        BranchObjectDao branchDao = DatabaseManager.getInstance().getDatabaseHelper().getBranchDao();

        // A null cross-reference collection leaves items empty and the branch and view definition
        // null.
        if (category.connectionXRefs == null) {
            return;
        }

        // Refresh each connection and sort them by sort order
        List<CategoryConnection> categoryConnectionList = new ArrayList<>();
        for (CategoryConnectionXRef xRef : category.connectionXRefs) {
            try {
                CategoryConnection connection = xRef.connection;
                connectionDao.refresh(connection);
                categoryConnectionList.add(connection);
            } catch (SQLException e) {
                LogUtils.logError(LOG, e);
            }
        }

        Collections.sort(categoryConnectionList, ConnectionComparator.getInstance());

        // A non-empty branch connection with an "expanded" view definition is kept aside instead of being listed
        for (CategoryConnection connection : categoryConnectionList) {
            ConnectionType connectionType;
            try {
                CategoryViewDefinition connectionViewDefinition = connection.catviewdefinition;
                // The view definition is refreshed first because its expanded flag decides where a
                // branch connection goes.
                viewDefinitionDao.refresh(connectionViewDefinition);
                connectionType = ConnectionType.findConnectionTypeById(connection.type);
                if (connectionType == null) {
                    LOG.warn("Unknown connection type: {}", connection.type);
                    continue;
                }

                switch (connectionType) {

                    case BRANCH:
                        BranchObject connectionBranch = connection.branch;
                        branchDao.refresh(connectionBranch);

                        // An empty branch is dropped entirely: it is neither listed nor kept as
                        // the expanded branch.
                        if (connectionBranch.isEmpty()) {
                             LOG.warn("Branch {} is empty, skipping it", connectionBranch.id);
                        }
                        else if (connectionViewDefinition.expanded) {
                            this.branch = connectionBranch;
                            this.viewDefinition = connectionViewDefinition;
                        }
                        else {
                            items.add(new ConnectionListItem(connection, connectionViewDefinition));
                        }
                        break;

                    // URL connections are always listed, whatever the expanded flag says.
                    case URL_INTERNAL:
                    case URL_EXTERNAL:
                        items.add(new ConnectionListItem(connection, connectionViewDefinition));
                        break;
                }
            } catch (SQLException e) {
                LogUtils.logError(LOG, e);
            }
        }
    }

    /**
     * Compares the boxed Long sortorders in ascending order, so 2 comes before 5; a null sortorder
     * on either connection throws NullPointerException.
     */
    static int compareBySortOrder(CategoryConnection categoryConnection1, CategoryConnection categoryConnection2) {
        Long sortorder1 = categoryConnection1.sortorder;
        Long sortorder2 = categoryConnection2.sortorder;
        return sortorder1.compareTo(sortorder2);
    }


    public ArrayList<ConnectionListItem> getItems() {
        return items;
    }

    public BranchObject getBranch() {
        return branch;
    }

    public CategoryViewDefinition getViewDefinition() {
        return viewDefinition;
    }
}
