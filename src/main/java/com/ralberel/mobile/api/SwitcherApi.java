/*
 * Declares more switcher calls in two styles. Methods with a return type block the calling thread
 * until the response is parsed, so they cannot run on Android's main thread. Void methods take a
 * Callback and return at once.
 */
package com.ralberel.mobile.api;

import com.ralberel.mobile.data.CityIn;
import com.ralberel.mobile.data.ConfigurationIn;
import com.ralberel.mobile.data.ConfigurationOut;
import com.ralberel.mobile.data.ItemObject;
import com.ralberel.mobile.data.ObjectsByIdIn;
import com.ralberel.mobile.data.PostNewUnitIn;
import com.ralberel.mobile.data.PostReviewIn;
import com.ralberel.mobile.data.ReportErrorIn;
import com.ralberel.mobile.data.WeatherObject;

import java.util.List;

import retrofit.Callback;
import retrofit.http.Body;
import retrofit.http.POST;

public interface SwitcherApi
{
	@POST("/apigd/switcher?type=configurations2")
	public ConfigurationOut getConfiguration(@Body ConfigurationIn requestIn);

	/**
	 * Callback<Void> reports only success or failure; no response body is parsed.
	 */
	@POST("/apigd/switcher?type=feedback")
	public void reportError(@Body ReportErrorIn requestIn, Callback<Void> callback);

	@POST("/apigd/switcher?type=weather")
	public WeatherObject getWeather(@Body CityIn requestIn);

	/**
	 * Same type as DataApi.getObjectsById, but returns the list directly instead of an Observable.
	 */
	@POST("/apigd/switcher?type=objectsbyid")
	public List<ItemObject> getObjectsById(@Body ObjectsByIdIn requestIn);

	@POST("/apigd/switcher?type=itempost")
	public void postNewUnit(@Body PostNewUnitIn requestIn, Callback<Void> callback);

	@POST("/apigd/switcher?type=reviewpost")
	public void postReview(@Body PostReviewIn requestIn, Callback<Void> callback);
}
