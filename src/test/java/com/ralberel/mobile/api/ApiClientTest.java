/*
 * Calls the catalog API through ApiClient's Retrofit adapter against a CatalogStandIn that each
 * test starts on port 8080 with the catalog data and stops afterwards. Synchronous SwitcherApi
 * calls return their result directly, DataApi calls return observables that are read with
 * toBlocking().first(), and postReview answers through a callback, which the test waits for by
 * running the main looper.
 */
package com.ralberel.mobile.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.ralberel.mobile.data.CategoryObject;
import com.ralberel.mobile.data.CityIn;
import com.ralberel.mobile.data.ConfigurationIn;
import com.ralberel.mobile.data.ConfigurationOut;
import com.ralberel.mobile.data.ObjectReviewsIn;
import com.ralberel.mobile.data.ObjectReviewsOut;
import com.ralberel.mobile.data.ObjectsByCategoriesOut;
import com.ralberel.mobile.data.PostReviewIn;
import com.ralberel.mobile.data.UnitsByCategoriesIn;
import com.ralberel.mobile.data.ViewType;
import com.ralberel.mobile.fetch.FieldLists;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;
import standin.StandIns;
import standin.catalog.CatalogStandIn;

/** The catalog's API (ApiClient with SwitcherApi and DataApi, the program's Gson) against the catalog stand-in on R.array.endpoints. */
@RunWith(RobolectricTestRunner.class)
public class ApiClientTest {

    private CatalogStandIn server;

    @Before
    public void start() throws Exception {
        server = new CatalogStandIn(8080, StandIns.data("catalog"));
    }

    @After
    public void stop() {
        server.stop();
    }

    @Test
    public void configurationComesOnceAndWeatherByCity() {
        SwitcherApi api = ApiClient.getAdapter().create(SwitcherApi.class);
        ConfigurationIn in = new ConfigurationIn();
        in.wants = new ConfigurationIn.Wants();
        in.supports = new ConfigurationIn.Supports();
        // The request declares the category view types the program can show; a FAKE_HOUSING
        // category among the results is checked below.
        in.supports.categorytypes = ViewType.getCategoryTypes();

        ConfigurationOut out = api.getConfiguration(in);
        assertEquals(2, out.cities.size());
        boolean housing = false;
        for (CategoryObject category : out.categories) housing |= category.viewtype == ViewType.FAKE_HOUSING;
        assertTrue(housing);
        // sent back as the program stores it, the change date asks only for what changed after it
        in.wants.categories = out.categorieschanged;
        assertNull(api.getConfiguration(in).categories);

        CityIn city = new CityIn();
        // Ids are sent as strings; city 2 answers with temperature "1".
        city.city_id = "2";
        assertEquals("1", api.getWeather(city).temperature);
    }

    @Test
    public void unitsOfACategoryAndAPostedReview() {
        UnitsByCategoriesIn request = new UnitsByCategoriesIn();
        UnitsByCategoriesIn.Category category = new UnitsByCategoriesIn.Category();
        category.id = 102L;
        request.categories = Collections.singletonList(category);
        // The program's own object field list is sent as the fields to return; category 102 holds
        // a single unit, unit-3.
        request.fields = Arrays.asList(FieldLists.objectFields);
        List<ObjectsByCategoriesOut> units = ApiClient.getAdapter().create(DataApi.class).getUnitsByCategories(request).toBlocking().first();
        assertEquals(1, units.get(0).items.size());
        assertEquals("unit-3", units.get(0).items.iterator().next().id);

        PostReviewIn review = new PostReviewIn();
        review.objectid = "unit-3";
        review.name = "Bob";
        review.content = "Worth a visit";
        review.good = true;
        AtomicBoolean posted = new AtomicBoolean();
        // Success sets the flag; failure rethrows the RetrofitError, so it fails the test when the
        // looper runs the callback.
        ApiClient.getAdapter().create(SwitcherApi.class).postReview(review, new Callback<Void>() {
            @Override
            public void success(Void nothing, Response response) {
                posted.set(true);
            }

            @Override
            public void failure(RetrofitError error) {
                throw error;
            }
        });
        // At most 500 rounds of idling plus a 10 ms sleep, about 5 s; if the post never succeeds,
        // the loop simply ends and the review count below fails.
        for (int i = 0; i < 500 && !posted.get(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            sleep();
        }
        ObjectReviewsIn read = new ObjectReviewsIn();
        read.objectid = "unit-3";
        ObjectReviewsOut reviews = ApiClient.getAdapter().create(DataApi.class).getObjectReviews(read).toBlocking().first();
        // The review posted above must be the object's only one, read back with its content.
        assertEquals(1, reviews.reviewscount);
        assertEquals("Worth a visit", reviews.reviews.iterator().next().content);
    }

    /**
     * An interrupt during the wait fails the test instead of being swallowed.
     */
    private static void sleep() {
        try {
            Thread.sleep(10);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }
}
