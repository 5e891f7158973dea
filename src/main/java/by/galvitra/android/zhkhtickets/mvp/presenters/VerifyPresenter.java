/*
 * Sends a phone number with CreateQuestionRequest after checking that it is not empty, and allows
 * only one request at a time through the sending flag. On success it shows a confirmation and
 * posts a sticky Placeholder, which InquiryListPresenter consumes to reload its list. Errors show
 * the server's description.
 */
package by.galvitra.android.zhkhtickets.mvp.presenters;

import by.galvitra.android.zhkhtickets.R;
import by.galvitra.android.zhkhtickets.a.Placeholder;
import by.galvitra.android.zhkhtickets.b.ErrorListener;
import by.galvitra.android.zhkhtickets.mvp.models.ErrorResponseModel;
import by.galvitra.android.zhkhtickets.mvp.views.DialogView;
import by.galvitra.android.zhkhtickets.networking.CreateQuestionRequest;

import de.greenrobot.event.EventBus;

public class VerifyPresenter extends BasePresenter {

    final DialogView view;

    boolean attached;

    boolean sending;

    public VerifyPresenter(DialogView view) {
        this.view = view;
    }

    public void attach() {
        attached = true;
    }

    public void detach() {
        attached = false;
    }

    public void submit(String phone) {
        // A null or empty phone shows an error and sends nothing; no format check is made here.
        if(phone == null || phone.isEmpty()) {
            view.showError(view.getContext().getString(R.string.description_required));
        } else {
            requestVerification(phone);
        }
    }

    private void requestVerification(String phone) {
        // Progress is shown before the attached and sending checks, and the callback hides it
        // whatever the outcome.
        view.showProgress();
        if(attached && !sending) {
            sending = true;
            CreateQuestionRequest request = new CreateQuestionRequest(view.getContext(),
                    new ErrorListener<Boolean>() {
                @Override
                public void onError(ErrorResponseModel model, Boolean self) {
                    if (model != null && attached) {
                        view.showError(model.getDescription());
                    } else if(attached){
                        view.showDialogMessage(view.getContext().getString(R.string
                                .job_created));
                        postUpdateEvent();
                    }
                    view.hideProgress();
                    // Reset after every reply so that the next submit can send.
                    sending = false;
                }
            }, phone);
            request.execute();
        }
    }

    final void postUpdateEvent() {
        EventBus.getDefault().postSticky(new Placeholder());
    }
}
