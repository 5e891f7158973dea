/*
 * Builds and shows single-button dialogs that cannot be cancelled, using the material SimpleDialog
 * library. showError and showMessage only take their title and button text from string resources
 * and hand off to showDialog. showDialog runs an optional callback when the button is tapped.
 */
package by.galvitra.android.zhkhtickets.views.dialogs;

import android.content.Context;
import android.support.v7.app.AppCompatActivity;

import by.galvitra.android.zhkhtickets.R;

import com.rey.material.app.DialogFragment;
import com.rey.material.app.SimpleDialog;

public class ErrorDialogs {

    public static void showError(Context context, String errorMessage, Runnable dismissCallback) {
        showDialog(context, context.getResources().getString(R.string.error), errorMessage, context.getResources().getString(R.string.ok), dismissCallback);
    }


    /**
     * The context must be an AppCompatActivity, because it is cast to reach the support fragment
     * manager; any other Context throws ClassCastException. The dialog is not cancelable, so back
     * presses and outside taps leave it open, and dismissCallback runs only from the positive
     * button.
     */
    public static void showDialog(Context context, String title, String message, String okMessage, Runnable dismissCallback) {
        SimpleDialog.Builder builder = new SimpleDialog.Builder(R.style.SimpleDialog) {
            @Override
            public void onPositiveActionClicked(DialogFragment fragment) {
                // Runs the library's default positive handling first and then the optional
                // callback; a null callback is allowed and skipped.
                super.onPositiveActionClicked(fragment);
                if (dismissCallback != null) {
                    dismissCallback.run();
                }
            }
        };
        builder.message(message)
                .title(title)
                .positiveAction(okMessage);
        DialogFragment fragment = DialogFragment.newInstance(builder);
        fragment.setCancelable(false);
        fragment.show(((AppCompatActivity) context).getSupportFragmentManager(), null);
    }


    public static void showMessage(Context context, String message, Runnable runnable) {
        showDialog(context, context.getResources().getString(R.string.title_success), message, context.getResources().getString(R.string.okey), runnable);
    }


}
