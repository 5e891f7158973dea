/*
 * Callback that receives the chosen category together with the chosen city object.
 */
package com.ralberel.mobile.main;

import com.ralberel.mobile.data.CategoryObject;
import com.ralberel.mobile.data.CityObject;

public interface CategoryCityListener{
    void onCitySelected(CategoryObject category, CityObject city);
}
