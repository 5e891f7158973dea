/*
 * Validates and submits a new ticket made of a description, a contact email, a location, a
 * category and an optional photo. submit copies the form into fields, checks it, and runs
 * ResizeImageTask on the photo path. The task's result callback calls send with the stored fields
 * and the encoded image. send issues one CreateCaseRequest at a time; on success it posts a sticky
 * Placeholder event that makes InquiryListPresenter reload its list.
 */
package by.galvitra.android.zhkhtickets.mvp.presenters;

import android.widget.EditText;

import by.galvitra.android.zhkhtickets.R;
import by.galvitra.android.zhkhtickets.a.Placeholder;
import by.galvitra.android.zhkhtickets.b.ErrorListener;
import by.galvitra.android.zhkhtickets.b.MessageListener;
import by.galvitra.android.zhkhtickets.c.AppUtils;
import by.galvitra.android.zhkhtickets.mvp.models.ErrorResponseModel;
import by.galvitra.android.zhkhtickets.mvp.views.DialogView;
import by.galvitra.android.zhkhtickets.networking.CreateCaseRequest;

import de.greenrobot.event.EventBus;

public class TicketPresenter extends BasePresenter {

    DialogView view;

    boolean attached;

    /**
     * True while a CreateCaseRequest is in flight; send skips new requests until the request's
     * callback clears it.
     */
    boolean sending;

    String description;

    String contact;

    double latitude;

    double longitude;

    int category;

    public TicketPresenter(DialogView view) {
        this.view = view;
    }

    public void attach() {
        attached = true;
    }

    public void detach() {
        attached = false;
    }

    public void submit(EditText descriptionField, EditText contactField,
                       double latitude, double longitude, final String photoPath, int category) {
        this.description = descriptionField.getText().toString();
        this.contact = contactField.getText().toString();
        this.latitude = latitude;
        this.longitude = longitude;
        this.category = category;
        // A ticket needs a description or a photo. For example, an empty description with a
        // non-empty photoPath passes this check.
        if(description != null && (!description.isEmpty() || (photoPath != null && !photoPath.isEmpty()))) {
            // Without an email, a location is required, and coordinates of exactly 0 and 0 count
            // as no location.
            if(contact.isEmpty() && this.latitude == 0 && this.longitude == 0) {
                contactField.requestFocus();
                view.showError(view.getContext().getString(R.string.contact_required));
            }
            else if(!contact.isEmpty() && !AppUtils.isValidEmail(contact)){
                contactField.requestFocus();
                view.showError(view.getContext().getString(R.string.email_invalid));
            } else {
                // The listener reads the fields set above; message is the Base64 image, or null
                // when photoPath was null.
                ResizeImageTask resizeImageTask = new ResizeImageTask(this, new MessageListener() {
                    @Override
                    public void onMessage(String message) {
                        send(description, contact, TicketPresenter.this.latitude, TicketPresenter.this.longitude,
                                message, TicketPresenter.this.category);
                    }
                });
                resizeImageTask.execute(photoPath);
            }
        } else {
            descriptionField.requestFocus();
            view.showError(view.getContext().getString(R.string.description_required));
        }
    }

    private void send(String description, String contact, double latitude,
                      double longitude, String image, int category) {
        // If the screen was detached while the image was being resized, or a request is already
        // running, nothing is sent.
        if(attached && !sending) {
            sending = true;
            new CreateCaseRequest(view.getContext(), description, contact,
                    latitude, longitude, image, category, new ErrorListener<Boolean>() {
                @Override
                public void onError(ErrorResponseModel model, Boolean self) {
                    if (model != null && attached) {
                        view.hideProgress();
                        view.showError(model.getDescription());
                    } else if(attached){
                        view.hideProgress();
                        view.showDialogMessage(view.getContext().getString(R.string.job_created));
                        postUpdateEvent();
                    }
                    // Cleared in every outcome, including when detached, so a later submit can
                    // send again.
                    sending = false;
                }
            }).execute();
        }
    }

    final void postUpdateEvent() {
        EventBus.getDefault().postSticky(new Placeholder());
    }
}
