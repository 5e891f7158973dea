/*
 * Fetches the weather for one city id on an AsyncTask background thread and hands it to a
 * WeatherListener on the main thread. After an EOFException it switches endpoint and retries once.
 */
package com.ralberel.mobile.fetch;

import android.os.AsyncTask;
import android.util.Log;

import com.ralberel.mobile.api.ApiClient;
import com.ralberel.mobile.api.SwitcherApi;
import com.ralberel.mobile.common.util.LogUtils;
import com.ralberel.mobile.data.CityIn;
import com.ralberel.mobile.data.WeatherObject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class WeatherTask extends AsyncTask<String, Void, WeatherObject> {

    private static final Logger log = LoggerFactory.getLogger(WeatherTask.class);

    private WeatherListener listener;

    public WeatherTask(WeatherListener listener) {
        if (listener == null) {
            throw new IllegalArgumentException("OnTaskCompletedListener must not be null");
        }
        this.listener = listener;
    }

    @Override
    protected WeatherObject doInBackground(String... params) {
        return fetchWeather(params);
    }

    /**
     * Expects the city id in params[0]. Any failure, including a failed retry, is logged and
     * leaves result null, so the listener receives null rather than an error.
     */
    protected WeatherObject fetchWeather(String... params) {
        String cityId = params[0];
        WeatherObject result = null;
        try {
            final CityIn requestedWeather = new CityIn();
            requestedWeather.city_id = cityId;

            try {
                result = requestWeather(requestedWeather);
            } catch (RuntimeException e) {
                String stackTrace = Log.getStackTraceString(e);
                // The stack trace text is searched so a wrapped EOFException is found too; the
                // retry runs once, and its failure falls to the outer catch.
                if (stackTrace.contains("java.io.EOFException")) {
                    // on an EOFException switch the endpoint and do the request once again
                    LogUtils.logError(log, e);
                    log.warn("Doing request again");
                    ApiClient.switchEndpoint();

                    result = requestWeather(requestedWeather);
                } else {
                    throw e;
                }
            }
        } catch (Exception e) {
            LogUtils.logError(log, e);
        }
        return result;
    }

    private WeatherObject requestWeather(CityIn requestedWeather) {
        return ApiClient.getAdapter().create(SwitcherApi.class).getWeather(requestedWeather);
    }

    @Override
    protected void onPostExecute(WeatherObject result) {
        deliverWeather(result);
    }

    /**
     * Called from onPostExecute on the main thread; the listener must handle a null weather
     * object.
     */
    protected void deliverWeather(WeatherObject result) {
        super.onPostExecute(result);
        listener.onWeatherReceived(result);
    }
}
