/*
 * The two phases a presenter reports through its LoadingState stream.
 */
package com.ralberel.mobile.categories;

public enum LoadPhase {
    LOADING,
    IDLE,
}
