/*
 * Opens an API session with the user credentials set in the constructor and stores the returned
 * session id, which the other request classes here read from AppPreferences. buildUrl sends the
 * user name and an MD5 hex digest of the password as query parameters, and send fetches the URL
 * with Ion. A reply counts as success only when it carries a non-null id. That id is saved before
 * the listener receives it. Most sibling requests create this class when they get code 11 and
 * resend afterwards.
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
 * Запрос на авторизацию
 */
public class LoginRequest extends BaseRequest {

    private final String password, userName;
    final ErrorListener<String> callback;
    private Context context;

    public LoginRequest(Context context, ErrorListener<String> callback) {
        this.context = context;
        this.callback = callback;
        this.userName = "YOUR_USER_NAME";
        this.password = "YOUR_PASSWORD";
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
                        else if (!result.has("id") || result.get("id").isJsonNull())
                            callback.onError(new ErrorResponseModel(new Exception(result.toString())), null);
                        else {
                            String sessionHash = result.get("id").getAsString();
                            // Saving before the callback matters: retrying requests call send at
                            // once, and their buildUrl reads the session from AppPreferences.
                            AppPreferences.setSessionId(sessionHash);
                            callback.onError(null, sessionHash);
                        }
                    }
                });
    }

    /**
     * Формат входных данных: {"user_auth":{"user_name","password"}}
     */
    @Override
    String buildUrl() {
        // DigestUtils.md5 hashes the UTF-8 bytes of the password to 16 bytes, and encodeHex
        // renders them as 32 lowercase hex characters for the password field.
        String passwordHash = new String(org.apache.commons.codec.binary.Hex.encodeHex(org.apache.commons.codec.digest.DigestUtils.md5(password)));
        String restDataJson = String.format("/rest.php?method=login&input_type=JSON&response_type=JSON" +
                "&rest_data={\"user_auth\":{\"user_name\":\"%s\",\"password\":\"%s\"}}",
                AppUtils.escapeUnicode(userName), AppUtils.escapeUnicode(passwordHash));
        return API_PREFIX + restDataJson;
    }
}
