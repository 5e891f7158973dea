package com.ralberel.mobile.common;

/**
 * Event fired from {@link ConnectionErrorDialogFragment} and used to retry operation.
 */
public class RetryEvent {
}
