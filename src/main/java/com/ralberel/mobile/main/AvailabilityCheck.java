/*
 * Single-method contract that reports a yes-or-no availability answer.
 */
package com.ralberel.mobile.main;

public interface AvailabilityCheck {
    boolean isAvailable();
}
