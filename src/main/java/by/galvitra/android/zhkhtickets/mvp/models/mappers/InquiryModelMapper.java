/*
 * Converts network Inquiry entities into InquiryModel objects. getInquiryModel copies one entry
 * field by field and turns the type and state strings into integer codes. getInquiryModelList
 * applies it to each element in order. The mapper keeps no state, so one instance can be reused.
 */
package by.galvitra.android.zhkhtickets.mvp.models.mappers;

import by.galvitra.android.zhkhtickets.c.AppUtils;
import by.galvitra.android.zhkhtickets.mvp.models.InquiryModel;
import by.galvitra.android.zhkhtickets.networking.entities.inquiries.Inquiry;

import java.util.ArrayList;

import org.apache.commons.lang3.StringEscapeUtils;

public class InquiryModelMapper {

    private static final String STATE_OPEN = "Open";
    private static final String TYPE_WORK = "accident";
    private static final String TYPE_INFO = "claim";
    private static final String TYPE_CRASH = "request";
    private static final String TYPE_QUESTION = "question";


    public InquiryModelMapper() {
    }

    public InquiryModel getInquiryModel(Inquiry inquiry) {
        InquiryModel inquiryModel = new InquiryModel();
        inquiryModel.setId(inquiry.inquiryNameValue.id.value);
        // The default 1 stays when the type string matches none of the four cases, so an unknown
        // type gets the same code as question.
        int type = 1;
        // A switch on a String throws NullPointerException if the value is null.
        switch (inquiry.inquiryNameValue.type.value) {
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
        // Status is 0 only when state equals "Open" ignoring case, so "open" gives 0, while
        // "Closed" or any other text gives 1.
        inquiryModel.setStatus(inquiry.inquiryNameValue.state.value.equalsIgnoreCase(STATE_OPEN) ?
                0 : 1);
        inquiryModel.setCloseDate(inquiry.inquiryNameValue.date_closed_c.value);
        inquiryModel.setCreateDate(inquiry.inquiryNameValue.date_entered.value);
        // Paragraph tags are stripped first and the result is then HTML-escaped with escapeHtml4,
        // so for example & is stored as &amp;.
        inquiryModel.setMessage(org.apache.commons.lang3.StringEscapeUtils.escapeHtml4(AppUtils.stripParagraphTags(inquiry.inquiryNameValue.description.value)));


        return inquiryModel;
    }

    public ArrayList<InquiryModel> getInquiryModelList(ArrayList<Inquiry> inquiryArrayList) {
        // The result keeps input order, and an empty input list gives an empty result.
        ArrayList<InquiryModel> inquiryModelArrayList = new ArrayList<>();
        for (Inquiry inquiry : inquiryArrayList) {
            inquiryModelArrayList.add(getInquiryModel(inquiry));
        }
        return inquiryModelArrayList;
    }

}
