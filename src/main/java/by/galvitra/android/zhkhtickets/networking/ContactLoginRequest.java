/*
 * Logs a contact person in by e-mail and password under the current API session and hands the
 * contact id to the listener. execute guards on connectivity, and send performs a GET of the URL
 * from buildUrl and interprets the JSON reply. Code 0 with a non-null "id" is success. Code 0 with
 * a null id becomes a locally built login error. Code 11 runs a LoginRequest, which stores a fresh
 * session id, and then send runs again. Because buildUrl reads the session on every call, the
 * resend carries the new session.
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
 * Запрос для авторизации конкретного контактного лица. Возвращает id контактного лица
 */
public class ContactLoginRequest extends BaseRequest {

    private final String email, password;

    final ErrorListener<String> callback;
    Context context;

    public ContactLoginRequest(Context context, String email, String password, ErrorListener<String> callback) {
        this.callback = callback;
        this.context = context;
        this.email = email;
        this.password = password;
    }

    public void execute() {
        if (AppUtils.isNetworkAvailable(context))
            send();
        else
            callback.onError(ErrorResponseModel.getNetworkError(), null);
    }

    @Override
    void send() {
        ((com.koushikdutta.ion.builder.Builders.Any.B) com.koushikdutta.ion.Ion.with(context)
                .load(buildUrl()))
                .asJsonObject()
                .setCallback(new com.koushikdutta.async.future.FutureCallback<com.google.gson.JsonObject>() {
                    @Override
                    public void onCompleted(Exception e, com.google.gson.JsonObject result) {
                        if (e != null)
                            callback.onError(new ErrorResponseModel(e), null);
                        else {
                            ErrorResponseModel error = new ErrorResponseModel(result);
                            // Code 0 only means the call itself went through; whether the
                            // credentials matched is decided by the id field.
                            if (error.getCode() == 0) {
                                com.google.gson.JsonElement idElement = result.get("id");
                                if (!idElement.isJsonNull()) {
                                    String id = idElement.getAsString();
                                    callback.onError(null, id);
                                } else {
                                    // This error is synthesised locally: the title, the code 500
                                    // and the message are fixed strings, not values sent by the
                                    // server.
                                    ErrorResponseModel errorResponse = new ErrorResponseModel("Ошибка авторизации",
                                            500, "Логин или пароль введены неверно");
                                    callback.onError(errorResponse, null);
                                }
                            } else if (error.getCode() == 11) {
                                // сессия недействительна: повторная авторизация и повтор запроса
                                new LoginRequest(context, new ErrorListener<String>() {
                                    @Override
                                    public void onError(ErrorResponseModel error, String sessionId) {
                                        // If the re-login fails, its error goes to this request's
                                        // listener with a null id. Otherwise send repeats the
                                        // whole call, and a further code 11 repeats the same
                                        // cycle.
                                        if (error != null)
                                            callback.onError(error, null);
                                        else
                                            send();
                                    }
                                })
                                        .execute();
                            } else
                                callback.onError(error, null);
                        }
                    }
                });
    }

    @Override
    String buildUrl() {
        // The session is taken from AppPreferences here rather than in the constructor, so a retry
        // after re-login uses the new value. The JSON is percent-encoded with Uri.encode before it
        // is appended.
        JsonObject restData = new JsonObject();
        restData.addProperty("session", AppPreferences.getSessionId());
        restData.addProperty("email", email);
        restData.addProperty("pass", password);
        String uri = "/rest.php?method=login_contact&input_type=JSON&response_type=JSON" +
                "&rest_data=" + Uri.encode(restData.toString());
        return API_PREFIX + uri;
    }
}
