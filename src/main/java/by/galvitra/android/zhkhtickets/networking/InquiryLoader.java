/*
 * Fetches one case by its id from the tickets REST service and delivers it as an
 * InquiryModelReview through an ErrorListener. execute checks connectivity and calls send, which
 * loads the URL from buildUrl asynchronously with Ion and wraps the JSON reply in
 * ErrorResponseModel. On code 0, Gson maps the whole reply into ReviewInquiry and
 * InquiryModelReviewMapper converts it. On code 11, a LoginRequest runs and send is repeated after
 * a successful login. Other codes and transport failures go to the callback.
 */
package by.galvitra.android.zhkhtickets.networking;

import android.content.Context;
import android.net.Uri;

import by.galvitra.android.zhkhtickets.b.ErrorListener;
import by.galvitra.android.zhkhtickets.c.AppPreferences;
import by.galvitra.android.zhkhtickets.c.AppUtils;
import by.galvitra.android.zhkhtickets.mvp.models.ErrorResponseModel;
import by.galvitra.android.zhkhtickets.mvp.models.InquiryModelReview;
import by.galvitra.android.zhkhtickets.mvp.models.mappers.InquiryModelReviewMapper;
import by.galvitra.android.zhkhtickets.networking.entities.reviewinqury.ReviewInquiry;

import com.koushikdutta.ion.Ion;
import com.google.gson.JsonObject;

public class InquiryLoader extends BaseRequest {

    Context context;
    private String caseId;

    ErrorListener<InquiryModelReview> callback;

    public InquiryLoader(Context context, String caseId, ErrorListener<InquiryModelReview> callback) {
        this.context = context;
        this.caseId = caseId;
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
                        // Gson reads the entire reply object, not a sub-field, so ReviewInquiry
                        // has to mirror the top-level response; the mapper is given the Context.
                        com.google.gson.Gson gson = new com.google.gson.Gson();
                        ReviewInquiry reviewInquiry = gson.fromJson(jsonObject, ReviewInquiry.class);
                        InquiryModelReviewMapper mapper = new InquiryModelReviewMapper(context);
                        callback.onError(null, mapper.getInquiryModel(reviewInquiry));
                    } else {
                        // code 11: log in again, then repeat the request
                        if (error.getCode() == 11) {
                            new LoginRequest(context, new ErrorListener<String>() {
                                @Override
                                public void onError(ErrorResponseModel error, String model) {
                                    if (error != null) {
                                        callback.onError(error, null);
                                    } else {
                                        // Each retry rebuilds the URL with whatever session id
                                        // AppPreferences holds at that moment, and a repeated code
                                        // 11 starts another login.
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
        // This request sends the session under the key session_id, where the contact requests use
        // session. The case id is escaped by jsonString, and the whole JSON is percent-encoded by
        // Uri.encode.
        return TICKETS_API_PREFIX +
                "/rest.php?method=get_case&input_type=JSON&response_type=JSON&rest_data=" +
                Uri.encode(String.format("{\"session_id\":\"%s\",\"case_id\":\"%s\"}",
                        jsonString(AppPreferences.getSessionId()), jsonString(caseId)));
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
