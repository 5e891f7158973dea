/*
 * Styles of navigation button a list screen can show: arrow, menu or home.
 */
package com.ralberel.mobile.object_list;

public enum NavButtonStyle { ARROW_BUTTON, MENU_BUTTON, HOME_BUTTON };
