/*
 * Builds an InquiryModelReview from a ReviewInquiry entity. Type and state are coded as integers
 * the same way InquiryModelMapper does it. Dates, text, address and category fields are copied and
 * the coordinates are parsed. Each attached photo is decoded and written to storage through the
 * held Context, and only the returned path is kept. All this file work runs inside
 * getInquiryModel, so its cost grows with the number and size of the photos.
 */
package by.galvitra.android.zhkhtickets.mvp.models.mappers;

import android.content.Context;
import android.graphics.Bitmap;

import by.galvitra.android.zhkhtickets.c.AppUtils;
import by.galvitra.android.zhkhtickets.mvp.models.InquiryModelReview;
import by.galvitra.android.zhkhtickets.networking.entities.reviewinqury.Photo;
import by.galvitra.android.zhkhtickets.networking.entities.reviewinqury.ReviewInquiry;

public class InquiryModelReviewMapper {

    /**
     * This Context is passed to AppUtils.saveBitmap each time a photo is written.
     */
    private Context mContext;

    private static final String STATE_OPEN = "Open";
    private static final String TYPE_WORK = "accident";
    private static final String TYPE_INFO = "claim";
    private static final String TYPE_CRASH = "request";
    private static final String TYPE_QUESTION = "question";


    public InquiryModelReviewMapper(Context context) {
        this.mContext =context;
    }

    public InquiryModelReview getInquiryModel(ReviewInquiry inquiry) {
        InquiryModelReview inquiryModel = new InquiryModelReview();
        inquiryModel.setId(inquiry.id);
        // An unmatched type string keeps code 1, the same code as question.
        int type = 1;
        switch (inquiry.nameValue.type.value) {
            case TYPE_QUESTION:
                type = 1;
                break;
            case TYPE_CRASH:
                type = 4;
                break;
            case TYPE_WORK:
                type = 3;
                break;
            case TYPE_INFO:
                type = 2;
                break;
        }
        inquiryModel.setType(type);
        // State is 0 only for "Open" in any letter case, and 1 for anything else.
        inquiryModel.setState(inquiry.nameValue.state.value.equalsIgnoreCase(STATE_OPEN) ?
                0 : 1);
        inquiryModel.setDateClosed(inquiry.nameValue.date_closed_c.value);
        inquiryModel.setDateCreated(inquiry.nameValue.date_entered.value);

        inquiryModel.setDatePlanned(inquiry.nameValue.date_planned_c.value);

        inquiryModel.setDescription(AppUtils.stripParagraphTags(inquiry.nameValue.description.value));
        inquiryModel.setResolution(AppUtils.stripParagraphTags(inquiry.nameValue.resolution.value));
        inquiryModel.setAddress(inquiry.nameValue.jjwg_maps_address_c.value);
        // Double.parseDouble throws NumberFormatException for non-numeric text and
        // NullPointerException for null, so a bad coordinate fails the whole mapping.
        inquiryModel.setLat(Double.parseDouble(inquiry.nameValue.jjwg_maps_lat_c.value));
        inquiryModel.setLng(Double.parseDouble(inquiry.nameValue.jjwg_maps_lng_c.value));
        inquiryModel.setCategory(inquiry.nameValue.category_c.value);
        inquiryModel.setSubcategory(inquiry.nameValue.subcategory_c.value);
        inquiryModel.setProblem(inquiry.nameValue.problem_c.value);

        // Each photo overwrites the before or after path, so when there are several photos of one
        // kind, the last one in the list wins.
        for(Photo photo: inquiry.photos) {
            if(photo.isBefore()) {
                // photo.file goes through AppUtils.escapeHtml before base64 decoding, and the
                // bitmap is saved under photo.filename.
                Bitmap bitmap = AppUtils.base64ToBitmap(AppUtils.escapeHtml(photo.file));
                inquiryModel.setPhotoPathBefore(AppUtils.saveBitmap(mContext, bitmap, photo.filename));
            } else {
                Bitmap bitmap = AppUtils.base64ToBitmap(AppUtils.escapeHtml(photo.file));
                inquiryModel.setPhotoPathAfter(AppUtils.saveBitmap(mContext, bitmap, photo.filename));
            }

        }

        return inquiryModel;
    }

}
