/*
 * Memberless class; it has no fields and no behaviour of its own.
 */
package com.ralberel.mobile.main;

public class EmptyStub {
}
