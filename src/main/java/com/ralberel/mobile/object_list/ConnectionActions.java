/*
 * Routes a tapped connection to an action chosen by its numeric type. Internal URLs go to the
 * activity as a PickListener pick when the network is up. External URLs open through an
 * ACTION_VIEW intent. Branch connections go to the activity's ConnectionListener, or, for a
 * category branch with exactly one item, straight to object details. Both entry points first check
 * that the activity is non-null and the type is known, and otherwise log and return. Which path
 * runs depends on the interfaces the activity implements, and a missing interface means the call
 * is logged or dropped.
 */
package com.ralberel.mobile.object_list;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import com.ralberel.mobile.R;
import com.ralberel.mobile.common.util.LogUtils;
import com.ralberel.mobile.common.util.UserAgent;
import com.ralberel.mobile.data.BranchObject;
import com.ralberel.mobile.data.CategoryConnection;
import com.ralberel.mobile.data.ConnectionType;
import com.ralberel.mobile.data.ObjectConnection;
import com.ralberel.mobile.data.ViewType;
import com.ralberel.mobile.theme.DefaultTheme;
import com.ralberel.mobile.main.ConnectionListener;
import com.ralberel.mobile.main.ObjectDetailsOpener;
import com.ralberel.mobile.main.PickListener;
import com.ralberel.mobile.object_details.ObjectDetailsInput;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ConnectionActions {
    private static final Logger LOG = LoggerFactory.getLogger(ConnectionActions.class);

    /**
     * The header for an internal URL is the localized name of the connection's catviewdefinition;
     * a type not matched by any case below does nothing.
     */
    public static void openConnection(Activity activity, CategoryConnection categoryConnection) {
        if (activity == null) {
            LOG.error("Activity is null");
            return;
        }
        ConnectionType connectionType = ConnectionType.findConnectionTypeById(categoryConnection.type);
        if (connectionType == null) {
            LOG.error("Unknown ConnectionType: {}", categoryConnection.type);
            return;
        }

        switch (connectionType) {
            case URL_INTERNAL:
                openInternalUrl(activity,
                    categoryConnection.catviewdefinition.getLocalizedName(),
                    categoryConnection.url);
                break;

            case BRANCH:
                BranchObject branch = categoryConnection.branch;
                // A branch with exactly one item skips the branch screen and opens that item's
                // details as a CATALOG view, but only when the activity is an ObjectDetailsOpener.
                if ((activity instanceof ObjectDetailsOpener) && hasSingleItem(branch)) {
                    ObjectDetailsInput input = new ObjectDetailsInput();
                    if ((branch.items != null) && !branch.items.isEmpty()) {
                        input.addItem(branch.items.iterator().next().id, ViewType.CATALOG);
                    }
                    ((ObjectDetailsOpener) activity).openObjectDetails(input, 0);
                    break;
                }
                // This covers branches with zero or several items, and single-item branches when
                // the activity cannot open details; without ConnectionListener nothing happens.
                if (activity instanceof ConnectionListener) {
                    ((ConnectionListener) activity).onCategoryConnection(categoryConnection);
                }
                break;

            case URL_EXTERNAL:
                openExternalUrl(activity, categoryConnection.url);
                break;
        }
    }

    /**
     * Same dispatch for object connections, except that the header comes from objviewdefinition
     * and branch connections always go to ConnectionListener, with no single-item shortcut.
     */
    public static void openObjectConnection(Activity activity, ObjectConnection objectConnection) {
        if (activity == null) {
            LOG.error("Activity is null");
            return;
        }

        ConnectionType connectionType = ConnectionType.findConnectionTypeById(objectConnection.type);
        if (connectionType == null) {
            LOG.error("Unknown ConnectionType: {}", objectConnection.type);
            return;
        }

        switch (connectionType) {
            case URL_INTERNAL:
                openInternalUrl(activity,
                    objectConnection.objviewdefinition.getLocalizedName(),
                    objectConnection.url);
                break;

            case BRANCH:
                if (activity instanceof ConnectionListener) {
                    ((ConnectionListener) activity).onObjectConnection(objectConnection);
                }
                break;

            case URL_EXTERNAL:
                openExternalUrl(activity, objectConnection.url);
                break;
        }
    }

    /**
     * True only for a non-null items collection of size 1; a null or empty collection counts as
     * not single.
     */
    private static boolean hasSingleItem(BranchObject branchObject) {
        return (branchObject.items != null && branchObject.items.size() == 1);
    }

    /**
     * Network availability is checked before the URL and header reach the PickListener with a
     * fresh DefaultTheme; offline, only a short toast appears and nothing opens.
     */
    private static void openInternalUrl(Activity activity, String header, String url) {
        if (UserAgent.isNetworkAvailable(activity)) {
            if (activity instanceof PickListener) {
                PickListener pickActivity = (PickListener) activity;
                pickActivity.onValuesChosen(url, header, new DefaultTheme());
            } else {
                LOG.error("getActivity() is not instance of {}", PickListener.class.getSimpleName());
            }

        } else {
            showUnavailableToast(activity);
        }
    }

    /**
     * Any exception from parsing the URL or starting the intent, such as ActivityNotFoundException
     * when no app handles it, is logged instead of propagating.
     */
    private static void openExternalUrl(Activity activity, String url) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            activity.startActivity(intent);
        } catch (Exception e) {
            LogUtils.logError(LOG, e);
        }
    }

    private static void showUnavailableToast(Activity activity) {
        Toast.makeText(activity, R.string.internet_is_not_available, Toast.LENGTH_SHORT).show();
    }
}
