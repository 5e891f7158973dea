/*
 * Asks the CRM server to change one contact's password with a single GET call. The constructor
 * keeps the contact id, the new password and the listener. execute checks connectivity, and send
 * then fetches the URL from buildUrl through Ion and reports the outcome. The listener always
 * receives a null value, so success shows only as a null error. Unlike most sibling requests, a
 * session error (code 11) is not followed by a re-login: every non-zero code goes straight to the
 * listener.
 */
package by.galvitra.android.zhkhtickets.networking;

import android.content.Context;
import android.net.Uri;

import by.galvitra.android.zhkhtickets.b.ErrorListener;
import by.galvitra.android.zhkhtickets.c.AppPreferences;
import by.galvitra.android.zhkhtickets.c.AppUtils;
import by.galvitra.android.zhkhtickets.mvp.models.ErrorResponseModel;

import com.koushikdutta.ion.Ion;
import com.google.gson.JsonObject;

/**
 * Запрос на изменение пароля
 */
public class ChangePasswordRequest extends BaseRequest {

    final ErrorListener<Void> callback;
    private final String password;
    private final String contactId;
    private final Context context;

    public ChangePasswordRequest(Context context, String contactId, String password,
                                 ErrorListener<Void> callback) {
        this.context = context;
        this.callback = callback;
        this.password = password;
        this.contactId = contactId;
    }

    /**
     * Without a network the server is never contacted; the listener gets the shared network error
     * at once, with a null value.
     */
    public void execute() {
        if (AppUtils.isNetworkAvailable(context))
            send();
        else
            callback.onError(ErrorResponseModel.getNetworkError(), null);
    }

    @Override
    void send() {
        String url = buildUrl();
        ((com.koushikdutta.ion.builder.Builders.Any.B) com.koushikdutta.ion.Ion.with(context)
                .load(url))
                .asJsonObject()
                .setCallback(new com.koushikdutta.async.future.FutureCallback<com.google.gson.JsonObject>() {
                    @Override
                    public void onCompleted(Exception e, com.google.gson.JsonObject result) {
                        if (e != null)
                            callback.onError(new ErrorResponseModel(e), null);
                        else {
                            ErrorResponseModel error = new ErrorResponseModel(result);
                            // Code 0 is the success case and yields two nulls, so callers must
                            // test the error argument, not the value.
                            if (error.getCode() == 0)
                                callback.onError(null, null);
                            else
                                callback.onError(error, null);
                        }
                    }
                });
    }

    @Override
    String buildUrl() {
        // The session id is read from AppPreferences when the URL is built, not when the object is
        // constructed.
        JsonObject restData = new JsonObject();
        restData.addProperty("session", AppPreferences.getSessionId());
        restData.addProperty("contact_id", contactId);
        restData.addProperty("pass", password);
        // The Gson-serialised JSON is percent-encoded with Uri.encode, so quotes, braces and any
        // special characters in the password stay inside the single rest_data query value.
        String uri = String.format("/rest.php?method=change_contacts_password&input_type=JSON" +
                        "&response_type=JSON&rest_data=%s",
                Uri.encode(restData.toString()));

        return API_PREFIX + uri;
    }
}
