/*
 * Asks the server whether any of the current contact's cases were closed since a moment two hours
 * before now. buildUrl embeds the session id, the contact id and that local timestamp. send
 * fetches the URL with Ion and reduces the reply to one boolean: true when entry_list is empty,
 * false when it has at least one element. So true means that nothing was closed. Code 11 re-runs
 * the login and then send, which recomputes both the session and the timestamp.
 */
package by.galvitra.android.zhkhtickets.networking;

import android.content.Context;

import by.galvitra.android.zhkhtickets.b.ErrorListener;
import by.galvitra.android.zhkhtickets.c.AppPreferences;
import by.galvitra.android.zhkhtickets.c.AppUtils;
import by.galvitra.android.zhkhtickets.mvp.models.ErrorResponseModel;

import com.koushikdutta.ion.Ion;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * Запрос, проверяющий закрытые заявки за последние 2 часа
 */
public class GetClosedCasesRequest extends BaseRequest {

    final Context context;
    ErrorListener<Boolean> callback;

    public GetClosedCasesRequest(Context context, ErrorListener<Boolean> callback) {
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
                                // Only the size of the array is used; any ids inside entry_list
                                // are discarded.
                                boolean empty = result.getAsJsonArray("entry_list").size() <= 0;
                                callback.onError(null, empty);
                            } else if (error.getCode() == 11) {
                                // сессия недействительна: повторная авторизация и повтор запроса
                                new LoginRequest(context, new ErrorListener<String>() {
                                    @Override
                                    public void onError(ErrorResponseModel error, String sessionId) {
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
     * Return {"entry_list": []} if no cases closed in last two hours
     */
    @Override
    String buildUrl() {
        // The contact id goes into the id field, and the timestamp from formatTwoHoursAgo is sent
        // as date. The JSON is appended without percent-encoding, and mobile is always true.
        String uri = String.format("/rest.php?method=get_closed_cases_id&input_type=JSON&response_type=JSON" +
                "&rest_data={\"session\":\"%s\",\"id\":\"%s\",\"date\":\"%s\",\"mobile\":true}",
                AppPreferences.getSessionId(), AppPreferences.getContactId(),
                AppUtils.escapeUnicode(formatTwoHoursAgo()));
        return API_PREFIX + uri;
    }

    private String formatTwoHoursAgo() {
        // The format uses the device's default time zone and locale. Calendar arithmetic rolls
        // across midnight: at 01:15:00 the result is 23:15:00 on the previous day, written as
        // yyyy-MM-dd HH:mm:ss.
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.HOUR_OF_DAY, -2);
        return df.format(calendar.getTime());
    }
}
