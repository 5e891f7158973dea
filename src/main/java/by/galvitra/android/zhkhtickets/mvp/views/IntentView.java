/*
 * View contract that lets a presenter hand an Intent to the view to start a capture activity, and
 * show toasts.
 */
package by.galvitra.android.zhkhtickets.mvp.views;

import android.content.Intent;

public interface IntentView extends ContextProvider {
    void startCaptureActivity(Intent intent);

    void showToast(String message);
}
