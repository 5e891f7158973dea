/*
 * Callback that receives two chosen column values and the theme to apply.
 */
package com.ralberel.mobile.main;

import com.ralberel.mobile.theme.Theme;

public interface PickListener{
    void onValuesChosen(String column1, String column2, Theme theme);
}
