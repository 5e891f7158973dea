/*
 * Asks the tickets REST service to add a contact with an email and password, and reports the new
 * contact id or an error through one ErrorListener. execute checks connectivity and then calls
 * send, which fires an asynchronous Ion GET to the address from buildUrl and wraps the JSON reply
 * in ErrorResponseModel. A code of 0 means success and yields the reply's "id". Code 11 runs a
 * LoginRequest and, if that succeeds, calls send again. Any other code, or a transport failure,
 * goes straight to the callback.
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

public class ContactCreator extends BaseRequest {

    Context context;

    private final String email;
    private final String password;

    final ErrorListener<String> callback;

    public ContactCreator(Context context, String email, String password, ErrorListener<String> callback) {
        this.context = context;
        this.email = email;
        this.password = password;
        this.callback = callback;
    }

    /**
     * When offline, the caller gets the network error at once and no request is made; every error
     * call passes null as the result.
     */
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
                        // Success is reported as a null error with the id as the model, which is
                        // this listener's convention for results.
                        String id = jsonObject.get("id").getAsString();
                        callback.onError(null, id);
                    } else {
                        // code 11: log in again, then repeat the request
                        if (error.getCode() == 11) {
                            new LoginRequest(context, new ErrorListener<String>() {
                                @Override
                                public void onError(ErrorResponseModel error, String model) {
                                    if (error != null) {
                                        callback.onError(error, null);
                                    } else {
                                        // The retry rebuilds the URL, so it reads the session id
                                        // from AppPreferences afresh; it does not repeat the
                                        // network check in execute.
                                        send();
                                    }
                                }
                            }).execute();
                        } else {
                            callback.onError(error, null);
                        }
                    }
                }
            }
        });
    }

    @Override
    String buildUrl() {
        // Each value is JSON-escaped by jsonString and placed in the quoted template. Uri.encode
        // then percent-encodes the whole JSON text for the rest_data query parameter, so a
        // password like a"b travels as a\"b before encoding.
        return TICKETS_API_PREFIX +
                "/rest.php?method=add_contact&input_type=JSON&response_type=JSON&rest_data=" +
                Uri.encode(String.format("{\"session\":\"%s\",\"email\":\"%s\",\"pass\":\"%s\"}",
                        jsonString(AppPreferences.getSessionId()), jsonString(email), jsonString(password)));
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
