/*
 * Looks up the contact id registered for an email through the tickets REST service and hands it,
 * or an error, to an ErrorListener. execute checks connectivity and calls send, which requests the
 * URL from buildUrl asynchronously with Ion and wraps the JSON reply in ErrorResponseModel. A zero
 * code with a string id is success. A zero code with a JSON null id is turned into a not-found
 * error, and any other code or transport failure is passed on unchanged. Unlike the other requests
 * here, this one does not log in again on code 11.
 */
package by.galvitra.android.zhkhtickets.networking;

import android.content.Context;
import android.net.Uri;

import by.galvitra.android.zhkhtickets.R;
import by.galvitra.android.zhkhtickets.b.ErrorListener;
import by.galvitra.android.zhkhtickets.c.AppPreferences;
import by.galvitra.android.zhkhtickets.c.AppUtils;
import by.galvitra.android.zhkhtickets.mvp.models.ErrorResponseModel;

import com.koushikdutta.ion.Ion;
import com.google.gson.JsonObject;

import java.net.HttpURLConnection;

public class ContactIdLoader extends BaseRequest {

    final Context context;
    private final String email;

    final ErrorListener<String> callback;

    public ContactIdLoader(Context context, String email, ErrorListener<String> callback) {
        this.context = context;
        this.email = email;
        this.callback = callback;
    }

    public void execute() {
        if (AppUtils.isNetworkAvailable(context)) {
            send();
        } else {
            callback.onError(ErrorResponseModel.getNetworkError(), null);
        }
    }

    @Override
    void send() {
        com.koushikdutta.ion.Ion.with(context).load(buildUrl()).asJsonObject().setCallback(new com.koushikdutta.async.future.FutureCallback<com.google.gson.JsonObject>() {
            @Override
            public void onCompleted(Exception e, com.google.gson.JsonObject jsonObject) {
                if (e != null) {
                    ErrorResponseModel error = new ErrorResponseModel(e);
                    callback.onError(error, null);
                } else {
                    ErrorResponseModel error = new ErrorResponseModel(jsonObject);
                    if (error.getCode() == 0) {
                        com.google.gson.JsonElement id = jsonObject.get("id");
                        // a JSON null id means no contact has this email
                        if (id.isJsonNull()) {
                            // The built error carries HTTP 404 together with two localized strings
                            // from resources, so callers can tell a missing contact from a server
                            // fault by its code.
                            ErrorResponseModel error2 = new ErrorResponseModel(
                                    context.getString(R.string.lbl_please_check_email),
                                    HttpURLConnection.HTTP_NOT_FOUND,
                                    context.getString(R.string.lbl_email_not_found)
                            );
                            callback.onError(error2, null);
                        } else {
                            String s = id.getAsString();
                            callback.onError(null, s);
                        }
                    } else {
                        callback.onError(error, null);
                    }
                }
            }
        });
    }

    @Override
    String buildUrl() {
        // The session id and email are escaped by jsonString before going into the JSON template,
        // and Uri.encode then makes the whole text fit to be the rest_data query value.
        return TICKETS_API_PREFIX +
                "/rest.php?method=get_contact_id&input_type=JSON&response_type=JSON&rest_data=" +
                Uri.encode(String.format("{\"session\":\"%s\",\"email\":\"%s\"}",
                        jsonString(AppPreferences.getSessionId()), jsonString(email)));
    }

    private static String jsonString(String value) {
        if (value == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder(value.length());
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            if (c == '"' || c == '\\') {
                sb.append('\\').append(c);
            } else if (c < 0x20) {
                sb.append(String.format("\\u%04x", (int) c));
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }
}
