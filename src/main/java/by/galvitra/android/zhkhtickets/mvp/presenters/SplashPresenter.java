/*
 * Holds the splash screen until both a 2-second delay has passed and a login request has
 * succeeded. Whichever of the two finishes last calls proceedIfReady, which opens login. attach
 * starts both at once. A login error shows a server error and leaves connected false, so that
 * attempt never opens login.
 */
package by.galvitra.android.zhkhtickets.mvp.presenters;

import by.galvitra.android.zhkhtickets.b.ErrorListener;
import by.galvitra.android.zhkhtickets.mvp.models.ErrorResponseModel;
import by.galvitra.android.zhkhtickets.mvp.views.ResultView;
import by.galvitra.android.zhkhtickets.networking.LoginRequest;

import java.util.Timer;

public class SplashPresenter extends BasePresenter {

    final ResultView view;

    boolean attached;

    boolean delayElapsed;

    boolean connected;

    private LoginRequest loginRequest;

    public SplashPresenter(ResultView view) {
        this.view = view;
    }

    public void attach() {
        attached = true;
        scheduleDelay();
        startConnection();
    }

    public void detach() {
        attached = false;
    }

    private void startConnection() {
        loginRequest = new LoginRequest(view.getContext(), new ErrorListener<String>() {
            @Override
            public void onError(ErrorResponseModel model, String self) {
                if(model != null) {
                    if(attached) {
                        view.showServerError();
                    }
                } else {
                    connected = true;
                    proceedIfReady();
                }
            }
        });
        loginRequest.execute();
    }

    private void scheduleDelay() {
        Timer timer = new Timer();
        timer.schedule(new SplashDelayTask(this), 2000L);
    }

    final void proceedIfReady() {
        // All three flags must hold. For example, a login that succeeds after 500 ms waits for the
        // timer, which opens login at 2000 ms.
        if(attached && delayElapsed && connected) {
            view.openLogin();
        }
    }
}
