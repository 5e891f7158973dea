/*
 * Unchecked exception CategoryFetchTask throws when NetworkPolicy forbids downloading.
 */
package com.ralberel.mobile.offline;

public class NoWifiException extends RuntimeException {
}
