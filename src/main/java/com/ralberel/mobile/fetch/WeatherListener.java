/*
 * Callback that receives the weather for a city, or null when the fetch failed.
 */
package com.ralberel.mobile.fetch;

import com.ralberel.mobile.data.WeatherObject;

public interface WeatherListener {
    void onWeatherReceived(WeatherObject weather);
}
