/*
 * Empty class with no fields or methods; it carries no behaviour.
 */
package com.ralberel.mobile.object_details;

public class ObjectDetailsPlaceholder {
}
