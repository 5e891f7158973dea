/*
 * View contract for inquiry screens. showInquiries takes InquiryModel lists and showInquiry takes
 * one InquiryModelReview, matching what the two inquiry mappers produce, alongside progress and
 * error display.
 */
package by.galvitra.android.zhkhtickets.mvp.views;

import by.galvitra.android.zhkhtickets.mvp.models.InquiryModel;
import by.galvitra.android.zhkhtickets.mvp.models.InquiryModelReview;

import java.util.List;

public interface InquiriesView extends ContextProvider {
    void showProgress();

    void showInquiry(InquiryModelReview inquiryModelReview);

    void showInquiries(List<InquiryModel> inquiryModels);

    void showError(String message);

    void hideProgress();

    boolean isEmpty2();
}
