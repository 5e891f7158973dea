/*
 * Timer task that marks the splash delay as elapsed on the timer thread, then runs proceedIfReady
 * on the UI thread; the view's context must be an Activity.
 */
package by.galvitra.android.zhkhtickets.mvp.presenters;

import android.app.Activity;

import java.util.TimerTask;

class SplashDelayTask extends TimerTask {

    final SplashPresenter presenter;

    SplashDelayTask(SplashPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void run() {
        presenter.delayElapsed = true;
        ((Activity)presenter.view.getContext()).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                presenter.proceedIfReady();
            }
        });
    }
}
