/*
 * Callback that receives one InquiryModel through showInquiry.
 */
package by.galvitra.android.zhkhtickets.b;

import by.galvitra.android.zhkhtickets.mvp.models.InquiryModel;

public interface InquiryListener {
    void showInquiry(InquiryModel inqueryModel);
}
