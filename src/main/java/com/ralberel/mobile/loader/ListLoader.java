package com.ralberel.mobile.loader;

/**
 * A list's data loader that can read its list again on request.
 */
public interface ListLoader {

    void refreshList();
}
