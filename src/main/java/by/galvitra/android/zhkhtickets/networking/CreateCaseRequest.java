/*
 * Submits a new case of type claim, accident or request, with an address, coordinates, a
 * description and an optional photo. Unlike the GET-style requests, the REST parameters travel in
 * a form-encoded body built by buildBody, while buildUrl returns only the endpoint. The listener
 * gets true on success and false on a server or transport error. A session error (code 11) leads
 * to a LoginRequest and then a fresh send, whose body is rebuilt with the new session id. A failed
 * re-login reports null as the value.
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
 * Запрос на создание обращения
 */
public class CreateCaseRequest extends BaseRequest {
    ErrorListener<Boolean> callback;
    Context context;
    private String address, description, photo;
    private double latitude, longitude;
    private int caseType;

    public CreateCaseRequest(Context context, String address, String description, double latitude,
                             double longitude, String photo, int caseType,
                             ErrorListener<Boolean> callback) {

        this.context = context;
        this.callback = callback;

        this.address = address;
        this.description = description;
        this.latitude = latitude;
        this.longitude = longitude;
        this.photo = photo;
        this.caseType = caseType;
    }

    public void execute() {
        if (AppUtils.isNetworkAvailable(context))
            send();
        else
            callback.onError(ErrorResponseModel.getNetworkError(), null);
    }

    @Override
    void send() {
        // buildUrl and buildBody are both evaluated on each send, so a resend after re-login
        // carries the session id that LoginRequest just stored in AppPreferences.
        String url = buildUrl();
        ((com.koushikdutta.ion.builder.Builders.Any.F) ((com.koushikdutta.ion.builder.Builders.Any.B) com.koushikdutta.ion.Ion.with(context)
                .load(url))
                .addHeader("Content-Type", "application/x-www-form-urlencoded")
                .setStringBody(buildBody()))
                .asJsonObject()
                .setCallback(new com.koushikdutta.async.future.FutureCallback<com.google.gson.JsonObject>() {
                    @Override
                    public void onCompleted(Exception e, com.google.gson.JsonObject result) {
                        if (e != null) {
                            e.printStackTrace();
                            callback.onError(new ErrorResponseModel(e), false);
                        } else {
                            ErrorResponseModel error = new ErrorResponseModel(result);
                            if (error.getCode() == 0)
                                callback.onError(null, true);
                            else if (error.getCode() == 11) {
                                // сессия недействительна: повторная авторизация и повтор запроса
                                new LoginRequest(context, new ErrorListener<String>() {
                                    @Override
                                    public void onError(ErrorResponseModel error, String s) {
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
        return API_PREFIX + "/rest.php?";
    }

    String buildBody() {
        // With a photo, file_list gets one object named photo1.jpg whose value is the photo string
        // as given. Without one, the placeholder is empty and the array comes out as [].
        String photoData = photo != null ? String.format("{\"name\":\"photo1.jpg\",\"value\":\"%s\"}", photo) : "";
        // This JSON is built by hand. Only the two free-text arguments pass through
        // AppUtils.escapeUnicode. The doubles are formatted with %s, so a latitude of 53.9 is
        // written as 53.9, an unquoted JSON number.
        String restData = String.format(
                        "{\"session\":\"%s\",\"contact_id\":\"%s\",\"type\":\"%s\"," +
                        "\"description\":\"%s\",\"address\":{\"address\":\"%s\",\"lat\":%s,\"lng\":%s}," +
                        "\"file_list\":[%s]}",
                AppPreferences.getSessionId(), AppPreferences.getContactId(), typeName(caseType),
                AppUtils.escapeUnicode(address), AppUtils.escapeUnicode(description), latitude,
                longitude, photoData);
        // The whole JSON is percent-encoded with Uri.encode so that it sits as one value in the
        // form-urlencoded body, next to the method, input_type and response_type fields.
        String ajson = "method=add_case&input_type=JSON&response_type=JSON&rest_data=" + Uri.encode(restData);
        return ajson;
    }

    /**
     * Тип обращения: 2 -> claim, 3 -> accident, 4 -> request, иначе пустая строка
     */
    private String typeName(int type) {
        // An unmapped code is not rejected here; the case is still sent, with an empty type.
        String typeName = "";
        switch (type) {
            case 2:
                typeName = "claim";
                break;
            case 3:
                typeName = "accident";
                break;
            case 4:
                typeName = "request";
                break;
        }
        return typeName;
    }
}
