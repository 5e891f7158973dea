/*
 * Opens the writable database on a background thread, then on the UI thread clears everything
 * pending on the splash activity's handler and calls its onAction. doInBackground and
 * onPostExecute only delegate to initDatabase and onInitialized.
 */
package com.ralberel.mobile.main;

import android.os.AsyncTask;

import com.ralberel.mobile.db.DatabaseManager;

class DatabaseInitTask extends AsyncTask {
    final SplashActivity activity;

    DatabaseInitTask(SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    protected Object doInBackground(Object[] args) {
        return this.initDatabase();
    }

    @Override
    protected void onPostExecute(Object result) {
        this.onInitialized((Void)result);
    }

    protected Void initDatabase(Void... args) {
        DatabaseManager.getInstance().getDatabaseHelper().getWritableDatabase();
        return null;
    }


    protected void onInitialized(Void result) {
        super.onPostExecute(result);
        // A null token removes every pending callback and message, so nothing queued earlier runs
        // after onAction.
        this.activity.handler.removeCallbacksAndMessages(null);
        this.activity.onAction();
    }
}
