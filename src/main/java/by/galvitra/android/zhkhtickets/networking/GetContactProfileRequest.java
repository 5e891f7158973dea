/*
 * Loads the current contact's profile fields from the Contacts module and delivers them as a list
 * of ProfileModel. buildUrl names the record by the contact id in AppPreferences and lists the
 * fields to return, and send performs the GET through Ion. On code 0, Gson binds the whole reply
 * to ProfileEntryList and ProfileModelMapper converts it. On code 11, a LoginRequest refreshes the
 * session and send is called again. Any other code, or a transport exception, reaches the listener
 * with a null list.
 */
package by.galvitra.android.zhkhtickets.networking;

import android.content.Context;

import by.galvitra.android.zhkhtickets.b.ErrorListener;
import by.galvitra.android.zhkhtickets.c.AppPreferences;
import by.galvitra.android.zhkhtickets.c.AppUtils;
import by.galvitra.android.zhkhtickets.mvp.models.ErrorResponseModel;
import by.galvitra.android.zhkhtickets.mvp.models.ProfileModel;
import by.galvitra.android.zhkhtickets.mvp.models.mappers.ProfileModelMapper;
import by.galvitra.android.zhkhtickets.networking.entities.profile.ProfileEntryList;

import com.koushikdutta.ion.Ion;
import com.google.gson.JsonObject;

import java.util.ArrayList;

/**
 * Запрос на получение информации о клиенте
 */
public class GetContactProfileRequest extends BaseRequest {

    final Context context;
    ErrorListener<ArrayList<ProfileModel>> callback;

    public GetContactProfileRequest(Context context, ErrorListener<ArrayList<ProfileModel>> callback) {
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
                                // Gson binds the entire response object, not a sub-element, so
                                // ProfileEntryList has to mirror the top-level shape of the reply.
                                // A new Gson instance is created for each reply.
                                ProfileEntryList profileEntryList = new com.google.gson.Gson().fromJson(result, ProfileEntryList.class);
                                ArrayList<ProfileModel> profileModels = new ProfileModelMapper()
                                        .getProfileModelList(profileEntryList.profileEntries);
                                callback.onError(null, profileModels);
                            } else if (error.getCode() == 11) {
                                // сессия недействительна: повторная авторизация и повтор запроса
                                new LoginRequest(context, new ErrorListener<String>() {
                                    @Override
                                    public void onError(ErrorResponseModel error, String sessionId) {
                                        // A failed re-login ends the request with that error.
                                        // Success repeats send, and buildUrl then reads the
                                        // session id that LoginRequest has just stored.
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
        // select_fields limits the reply to the seven listed Contacts fields. The session and
        // contact id are read at call time, and the JSON is appended without percent-encoding.
        String uri = String.format("/rest.php?method=get_entry&input_type=JSON&response_type=JSON&" +
                        "rest_data={\"session\":\"%s\",\"module_name\":\"Contacts\",\"id\":\"%s\"," +
                        "\"select_fields\":[\"last_name\",\"first1_name_c\",\"middle_name_c\"," +
                        "\"phone_other\",\"email1\",\"primary_address_street\",\"primary_address_city\"]}",
                AppPreferences.getSessionId(), AppPreferences.getContactId());
        return API_PREFIX + uri;
    }
}
