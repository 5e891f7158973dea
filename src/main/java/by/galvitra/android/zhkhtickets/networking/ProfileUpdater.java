/*
 * Saves edited profile fields for the current contact through the tickets REST service and returns
 * the profile as the server reports it. execute checks connectivity and calls send, which requests
 * the URL from buildUrl asynchronously with Ion and wraps the JSON reply in ErrorResponseModel.
 * Code 0 maps the reply through Gson into ProfileEntrySave and then through ProfileModelMapper.
 * Code 11 logs in again with LoginRequest and repeats send after a successful login. Other codes
 * and transport failures go to the callback. The contact id comes from AppPreferences, not from
 * the ProfileModel.
 */
package by.galvitra.android.zhkhtickets.networking;

import android.content.Context;
import android.net.Uri;

import by.galvitra.android.zhkhtickets.b.ErrorListener;
import by.galvitra.android.zhkhtickets.c.AppPreferences;
import by.galvitra.android.zhkhtickets.c.AppUtils;
import by.galvitra.android.zhkhtickets.mvp.models.ErrorResponseModel;
import by.galvitra.android.zhkhtickets.mvp.models.ProfileModel;
import by.galvitra.android.zhkhtickets.mvp.models.mappers.ProfileModelMapper;
import by.galvitra.android.zhkhtickets.networking.entities.profile.ProfileEntrySave;

import com.koushikdutta.ion.Ion;
import com.google.gson.JsonObject;

public class ProfileUpdater extends BaseRequest {

    final Context context;

    private ProfileModel profile;

    ErrorListener<ProfileModel> callback;

    public ProfileUpdater(Context context, ProfileModel profile, ErrorListener<ProfileModel> callback) {
        this.context = context;
        this.profile = profile;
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
                        com.google.gson.Gson gson = new com.google.gson.Gson();
                        ProfileEntrySave entrySave = gson.fromJson(jsonObject, ProfileEntrySave.class);
                        // The callback receives the model built from the server's reply, not the
                        // ProfileModel passed to the constructor.
                        ProfileModel modelSave = new ProfileModelMapper().getProfileModelSave(entrySave);
                        callback.onError(null, modelSave);
                    } else {
                        // code 11: log in again, then repeat the request
                        if (error.getCode() == 11) {
                            new LoginRequest(context, new ErrorListener<String>() {
                                @Override
                                public void onError(ErrorResponseModel error, String model) {
                                    if (error != null) {
                                        callback.onError(error, null);
                                    } else {
                                        // When the URL is rebuilt for the retry, the session id
                                        // and contact id are read from AppPreferences again.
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
        // The template lists seven fields in a fixed order that must match the format arguments
        // below. Every value goes through jsonString first. The three name parts, the address and
        // the city then also go through AppUtils.escapeUnicode, while phone, email, session id and
        // contact id do not. For example, a last name O"Neil becomes O\"Neil before escapeUnicode
        // sees it. Uri.encode finally percent-encodes the whole JSON for rest_data.
        return TICKETS_API_PREFIX +
                "/rest.php?method=change_contact&input_type=JSON&response_type=JSON&rest_data=" +
                Uri.encode(String.format("{\"session\":\"%s\",\"id\":\"%s\",\"name_value_list\":[" +
                                "{\"name\":\"middle_name_c\",\"value\":\"%s\"}," +
                                "{\"name\":\"last_name\",\"value\":\"%s\"}," +
                                "{\"name\":\"first1_name_c\",\"value\":\"%s\"}," +
                                "{\"name\":\"phone_other\",\"value\":\"%s\"}," +
                                "{\"name\":\"email1\",\"value\":\"%s\"}," +
                                "{\"name\":\"primary_address_street\",\"value\":\"%s\"}," +
                                "{\"name\":\"primary_address_city\",\"value\":\"%s\"}]" +
                                "}",
                jsonString(AppPreferences.getSessionId()), jsonString(AppPreferences.getContactId()),
                AppUtils.escapeUnicode(jsonString(profile.getMiddleName())),
                AppUtils.escapeUnicode(jsonString(profile.getLastName())),
                AppUtils.escapeUnicode(jsonString(profile.getFirstName())),
                jsonString(profile.getPhone()), jsonString(profile.getEmail()),
                AppUtils.escapeUnicode(jsonString(profile.getAddress())),
                AppUtils.escapeUnicode(jsonString(profile.getCity()))));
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
