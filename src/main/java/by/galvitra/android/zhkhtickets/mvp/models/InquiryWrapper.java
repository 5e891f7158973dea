/*
 * Holds a list of inquiry models in one Serializable object; getModels returns the same list
 * reference it was given.
 */
package by.galvitra.android.zhkhtickets.mvp.models;

import java.io.Serializable;
import java.util.List;

public class InquiryWrapper implements Serializable{
    List<InquiryModel> mModels;

    public InquiryWrapper(List<InquiryModel> mModels) {
        this.mModels = mModels;
    }

    public List<InquiryModel> getModels() {
        return mModels;
    }
}
