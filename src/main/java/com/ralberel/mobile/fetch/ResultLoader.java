package com.ralberel.mobile.fetch;

import android.content.Context;
import android.support.v4.content.AsyncTaskLoader;

/**
 * Basic class representing Loader that retains plain objects
 */
public abstract class ResultLoader<E> extends AsyncTaskLoader<E> {

    /**
     * The retained result belongs to this loader. It is released when it is replaced or when r()
     * runs.
     */
    protected E result = null;

    public ResultLoader(Context context) {
        super(context);
    }

    // keeps the new result and releases the one it replaces
    @Override
    public void deliverResult(E data) {
        if (isReset()) {
            releaseResources(data);
        } else {
            E oldResult = result;
            result = data;
            if (isStarted()) {
                super.deliverResult(data);
            }
            // The replaced result is released only after the new one is stored and passed on. It
            // is never released when the same object comes back, since that object is still held.
            if (oldResult != null && oldResult != data) {
                releaseResources(oldResult);
            }
        }
    }

    // hands out a retained result and loads again when there is none or the content changed
    @Override
    protected void onStartLoading() {
        if (result != null) {
            deliverResult(result);
        }
        if (takeContentChanged() || result == null) {
            forceLoad();
        }
    }

    @Override
    protected void onStopLoading() {
        cancelLoad();
    }

    @Override
    public void onCanceled(E data) {
        if (data != null) {
            releaseResources(data);
        }
    }

    @Override
    protected void onReset() {
        super.onReset();
        onStopLoading();
        if (result != null) {
            releaseResources(result);
        }
        // Cleared so a later k() loads again instead of handing out a released result.
        result = null;
    }

    protected abstract void releaseResources(E data);

}
