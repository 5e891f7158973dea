/*
 * Declares the Retrofit calls that fetch catalog data. Each one POSTs a Gson-serialized request
 * body to the switcher path, with a type query naming the operation. Results come back as rx
 * Observables, so callers subscribe to receive them. The relative paths resolve against the
 * endpoint of the adapter the interface is created from.
 */
package com.ralberel.mobile.api;

import com.ralberel.mobile.data.DiscountsByCategoriesIn;
import com.ralberel.mobile.data.EventsByCategoriesIn;
import com.ralberel.mobile.data.ItemObject;
import com.ralberel.mobile.data.ObjectReviewsIn;
import com.ralberel.mobile.data.ObjectReviewsOut;
import com.ralberel.mobile.data.ObjectsByCategoriesOut;
import com.ralberel.mobile.data.ObjectsById2In;
import com.ralberel.mobile.data.ObjectsById2Out;
import com.ralberel.mobile.data.ObjectsByIdIn;
import com.ralberel.mobile.data.SearchIn;
import com.ralberel.mobile.data.SearchOut;
import com.ralberel.mobile.data.UnitsByCategoriesIn;

import java.util.List;

import retrofit.http.Body;
import retrofit.http.POST;

public interface DataApi
{
	@POST("/apigd/switcher?type=objectsbyid2")
	public rx.Observable<ObjectsById2Out> getObjectsById2(@Body ObjectsById2In requestIn);

	@POST("/apigd/switcher?type=reviews")
	public rx.Observable<ObjectReviewsOut> getObjectReviews(@Body ObjectReviewsIn requestIn);

	@POST("/apigd/switcher?type=objectsbyid")
	public rx.Observable<List<ItemObject>> getObjectsById(@Body ObjectsByIdIn requestIn);

	/**
	 * Three methods share the objectsbycategories type. Only the request body class differs, and
	 * all three parse the same list of ObjectsByCategoriesOut.
	 */
	@POST("/apigd/switcher?type=objectsbycategories")
	public rx.Observable<List<ObjectsByCategoriesOut>> getUnitsByCategories(@Body UnitsByCategoriesIn requestIn);

	@POST("/apigd/switcher?type=objectsbycategories")
	public rx.Observable<List<ObjectsByCategoriesOut>> getDiscountsByCategories(
			@Body DiscountsByCategoriesIn requestIn);

	@POST("/apigd/switcher?type=objectsbycategories")
	public rx.Observable<List<ObjectsByCategoriesOut>> getEventsByCategories(@Body EventsByCategoriesIn requestIn);

	/**
	 * Uses the search3 type and returns a single SearchOut rather than a list.
	 */
	@POST("/apigd/switcher?type=search3")
	public rx.Observable<SearchOut> search(@Body SearchIn searchIn);
}
