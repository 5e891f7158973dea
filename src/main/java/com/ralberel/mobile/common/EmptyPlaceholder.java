/*
 * Declares an empty class with no fields or methods.
 */
package com.ralberel.mobile.common;

public class EmptyPlaceholder {
}
