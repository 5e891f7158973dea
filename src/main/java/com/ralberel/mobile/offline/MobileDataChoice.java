/*
 * Enumerates three choices: allow once, allow always, or cancel.
 */
package com.ralberel.mobile.offline;

public enum MobileDataChoice {
    ALLOW_ONCE, ALLOW_ALWAYS, CANCEL
}
