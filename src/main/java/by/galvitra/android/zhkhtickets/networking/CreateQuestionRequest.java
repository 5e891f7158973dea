/*
 * Sends a free-text question as a case of type "question" for the contact id stored in
 * AppPreferences. All parameters, the description included, go into the query string of a GET
 * built by buildUrl, and execute checks connectivity first. The listener gets true on code 0 and
 * false on other codes or transport errors. Code 11 triggers a LoginRequest and then a resend that
 * uses the refreshed session.
 */
package by.galvitra.android.zhkhtickets.networking;

import android.content.Context;

import by.galvitra.android.zhkhtickets.b.ErrorListener;
import by.galvitra.android.zhkhtickets.c.AppPreferences;
import by.galvitra.android.zhkhtickets.c.AppUtils;
import by.galvitra.android.zhkhtickets.mvp.models.ErrorResponseModel;

import com.koushikdutta.ion.Ion;
import com.google.gson.JsonObject;

/**
 * Запрос на отправку вопроса
 */
public class CreateQuestionRequest extends BaseRequest {

    private String description;
    Context context;
    ErrorListener<Boolean> callback;

    public CreateQuestionRequest(Context context, ErrorListener<Boolean> callback, String desc) {
        this.context = context;
        this.callback = callback;
        this.description = desc;
    }

    public void execute() {
        // Without a network the value passed is false, whereas most sibling requests pass null
        // here.
        if (AppUtils.isNetworkAvailable(context))
            send();
        else
            callback.onError(ErrorResponseModel.getNetworkError(), false);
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
                            callback.onError(new ErrorResponseModel(e), false);
                        else {
                            ErrorResponseModel error = new ErrorResponseModel(result);
                            if (error.getCode() == 0)
                                callback.onError(null, true);
                            else if (error.getCode() == 11) {
                                // сессия недействительна: повторная авторизация и повтор запроса
                                new LoginRequest(context, new ErrorListener<String>() {
                                    @Override
                                    public void onError(ErrorResponseModel error, String sessionId) {
                                        // A failed re-login reports its error with a null value.
                                        // Success re-runs send, which rebuilds the URL so that the
                                        // new session id is used.
                                        if (error != null)
                                            callback.onError(error, null);
                                        else
                                            send();
                                    }
                                })
                                        .execute();
                            } else
                                callback.onError(error, false);
                        }
                    }
                });
    }

    @Override
    String buildUrl() {
        String body;
        // The rest_data JSON is assembled by String.format and appended directly, without
        // Uri.encode. Only the description goes through AppUtils.escapeUnicode, and type is fixed
        // to question.
        body = String.format("/rest.php?method=add_case&input_type=JSON&response_type=JSON" +
                        "&rest_data={\"session\":\"%s\",\"contact_id\":\"%s\",\"type\":\"question\"," +
                        "\"description\":\"%s\"" +
                        "}",
                AppPreferences.getSessionId(), AppPreferences.getContactId(),
                AppUtils.escapeUnicode(description));
        return API_PREFIX + body;
    }
}
