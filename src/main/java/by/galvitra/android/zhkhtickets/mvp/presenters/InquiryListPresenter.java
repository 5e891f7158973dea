/*
 * Loads the inquiry list through GetInquiriesRequest and hands it to an InquiriesView. It caches
 * the last loaded list, so a re-attached empty view is refilled without a new request. Reloads
 * come from swipe-to-refresh, from reloadInquiries, and from a sticky Placeholder event that
 * TicketPresenter and VerifyPresenter post after a successful submit. Callbacks show results and
 * errors only while attached.
 */
package by.galvitra.android.zhkhtickets.mvp.presenters;

import android.support.v4.widget.SwipeRefreshLayout;

import by.galvitra.android.zhkhtickets.a.Placeholder;
import by.galvitra.android.zhkhtickets.b.ErrorListener;
import by.galvitra.android.zhkhtickets.b.InquiryListener;
import by.galvitra.android.zhkhtickets.mvp.models.ErrorResponseModel;
import by.galvitra.android.zhkhtickets.mvp.models.InquiryModel;
import by.galvitra.android.zhkhtickets.mvp.models.InquiryModelReview;
import by.galvitra.android.zhkhtickets.mvp.models.InquiryWrapper;
import by.galvitra.android.zhkhtickets.mvp.views.InquiriesView;
import by.galvitra.android.zhkhtickets.networking.GetInquiriesRequest;
import by.galvitra.android.zhkhtickets.networking.InquiryLoader;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

public class InquiryListPresenter extends BasePresenter implements SwipeRefreshLayout.OnRefreshListener, InquiryListener {

    final InquiriesView view;

    /**
     * Null until a load succeeds, unless it was supplied through the wrapper constructor.
     */
    ArrayList<InquiryModel> inquiries;

    boolean attached;

    public InquiryListPresenter(InquiriesView view) {
        this.view = view;
    }

    public InquiryListPresenter(InquiriesView view, InquiryWrapper wrapper) {
        this.view = view;
        // Requires getModels to return an ArrayList; any other List type throws ClassCastException
        // here.
        inquiries = (ArrayList<InquiryModel>) wrapper.getModels();
    }

    public InquiryWrapper getWrapper() {
        return new InquiryWrapper(inquiries);
    }

    public void attach() {
        attached = true;
        // registerSticky also delivers a Placeholder that was posted while this list was detached,
        // so that submit still leads to a reload.
        EventBus.getDefault().registerSticky(this);
        // A cached list of size 0 counts as missing, so it is reloaded rather than shown.
        if(view.isEmpty2()) {
            if (inquiries != null && inquiries.size() > 0) {
                view.showInquiries(inquiries);
            } else {
                loadInquiries();
            }
        }
    }

    public void detach() {
        attached = false;
        EventBus.getDefault().unregister(this);
    }

    private void loadInquiries() {
        view.showProgress();
        new GetInquiriesRequest(view.getContext(), new ErrorListener<ArrayList<InquiryModel>>() {
            @Override
            public void onError(ErrorResponseModel model, ArrayList<InquiryModel> models) {
                if(model != null) {
                    if(attached) {
                        view.showError(model.getDescription());
                    }
                } else {
                    // Stored even when detached, so the next attach with an empty view shows it
                    // without reloading.
                    inquiries = models;
                    if(attached) {
                        view.showInquiries(models);
                    }
                }
                if(attached) {
                    view.hideProgress();
                }
            }
        }).execute();
    }

    public void reloadInquiries() {
        loadInquiries();
    }

    // Invoked by the event bus by method name
    public void onEvent(Placeholder event) {
        // Removing the sticky event stops the next registerSticky from delivering the same event
        // again.
        EventBus.getDefault().removeStickyEvent(event);
        reloadInquiries();
    }

    @Override
    public void onRefresh() {
        reloadInquiries();
    }

    @Override
    public void showInquiry(InquiryModel inquiry) {
        view.showProgress();
        // Fetches one inquiry by its id and passes the resulting InquiryModelReview to the view.
        new InquiryLoader(view.getContext(), inquiry.getId(), new ErrorListener<InquiryModelReview>() {
            @Override
            public void onError(ErrorResponseModel model, InquiryModelReview modelReview) {
                view.hideProgress();
                if(model != null && attached) {
                    view.showError(model.getDescription());
                } else if(attached) {
                    view.showInquiry(modelReview);
                }
            }
        }).execute();
    }
}
