/*
 * Fetches the cases linked to the current contact and returns them as InquiryModel objects.
 * buildUrl asks get_relationships to follow the Contacts record's cases link and to return six
 * fields for each related record. send performs the GET through Ion. On code 0, Gson binds the
 * reply to Inquiries and InquiryModelMapper turns its entries into models. Code 11 leads to a
 * LoginRequest and another send with the refreshed session. Every other failure, including a
 * missing network, reaches the listener with a null list.
 */
package by.galvitra.android.zhkhtickets.networking;

import android.content.Context;

import by.galvitra.android.zhkhtickets.b.ErrorListener;
import by.galvitra.android.zhkhtickets.c.AppPreferences;
import by.galvitra.android.zhkhtickets.c.AppUtils;
import by.galvitra.android.zhkhtickets.mvp.models.ErrorResponseModel;
import by.galvitra.android.zhkhtickets.mvp.models.InquiryModel;
import by.galvitra.android.zhkhtickets.mvp.models.mappers.InquiryModelMapper;
import by.galvitra.android.zhkhtickets.networking.entities.inquiries.Inquiries;

import com.koushikdutta.ion.Ion;
import com.google.gson.JsonObject;

import java.util.ArrayList;

/**
 * Запрос, возвращающий массив запросов пользователя.
 */
public class GetInquiriesRequest extends BaseRequest {

    ErrorListener<ArrayList<InquiryModel>> callback;
    final Context context;

    public GetInquiriesRequest(Context context, ErrorListener<ArrayList<InquiryModel>> callback) {
        this.context = context;
        this.callback = callback;
    }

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
                            if (error.getCode() == 0) {
                                // The whole reply object is bound, so Inquiries has to match the
                                // top-level shape returned by get_relationships; the mapper then
                                // receives only its entries.
                                Inquiries inquiries = new com.google.gson.Gson().fromJson(result, Inquiries.class);
                                ArrayList<InquiryModel> ticketModels =
                                        new InquiryModelMapper().getInquiryModelList(inquiries.entries);
                                callback.onError(null, ticketModels);
                            } else if (error.getCode() == 11) {
                                // сессия недействительна: повторная авторизация и повтор запроса
                                new LoginRequest(context, new ErrorListener<String>() {
                                    @Override
                                    public void onError(ErrorResponseModel error, String sessionId) {
                                        // A failed re-login ends with that error and a null list.
                                        // On success, send rebuilds the URL and picks up the
                                        // session id that LoginRequest has just saved.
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

    /**
     * Формат входных данных:
     * {"session","module","module_id","link_field_name","related_module_query",
     * "related_fields","related_module_link_name_to_fields_array","deleted"}
     */
    @Override
    String buildUrl() {
        // related_module_query and the link-name array are sent empty, and deleted is sent as
        // false. The session and contact id come from AppPreferences at call time.
        String uri = String.format("/rest.php?method=get_relationships&input_type=JSON&response_type=JSON" +
                        "&rest_data={\"session\":\"%s\",\"module\":\"Contacts\",\"module_id\":\"%s\"," +
                        "\"link_field_name\":\"cases\",\"related_module_query\":\"\"," +
                        "\"related_fields\":[\"id\",\"state\",\"type\",\"date_entered\",\"date_closed_c\",\"description\"],\"related_module_link_name_to_fields_array\":[]" +
                        ",\"deleted\":false}",
                AppPreferences.getSessionId(), AppPreferences.getContactId());
        return API_PREFIX + uri;
    }
}
