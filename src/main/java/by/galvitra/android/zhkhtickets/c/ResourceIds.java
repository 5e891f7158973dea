/*
 * Maps integer codes to Android resource ids for showing inquiries. The three status methods share
 * one scheme: 2, 3 and 4 pick the accepted, rejected and done resources, and every other value
 * falls to the new-status default. The exception is icons, which have no case for 3. getColorRes
 * picks by inquiry type instead.
 */
package by.galvitra.android.zhkhtickets.c;

import by.galvitra.android.zhkhtickets.R;

public class ResourceIds {

    public static int getTitleRes(int status){
        // Preset default: unlisted statuses such as 1 or 7 return the new-status title.
        int tettleResId = R.string.inquery_status_new_title;

        switch(status) {
            case 2:
                tettleResId = R.string.inquery_status_accepted_title;
                break;
            case 3:
                tettleResId = R.string.inquery_status_rejected_title;
                break;
            case 4:
                tettleResId = R.string.inquery_status_done_title;
                break;
            default:
                break;
        }

        return tettleResId;
    }

    public static int getMessageRes(int status){
        // Same status mapping as getTitleRes, so a status's title and message always belong
        // together.
        int messageResId = R.string.inquery_status_new_message;

        switch(status) {
            case 2:
                messageResId = R.string.inquery_status_accepted_message;
                break;
            case 3:
                messageResId = R.string.inquery_status_rejected_message;
                break;
            case 4:
                messageResId = R.string.inquery_status_done_message;
                break;
            default:
                break;
        }

        return messageResId;
    }

    public static int getIconRes(int status){
        int iconResId = R.mipmap.ic_announcement_white_h48;

        // getIconRes(3) reaches the default and returns the announcement icon, the same as for
        // status 1.
        switch(status) {
            case 2:
                iconResId = R.mipmap.ic_done_all_white_h48;
                break;
            case 4:
                iconResId = R.mipmap.ic_info_outline_white_h48;
                break;
            default:
                break;
        }

        return iconResId;
    }

    /**
     * Colours of an inquiry type (1 question, 2 complaint, 4 accident), the ones its create screen
     * uses; dark is the status bar's. Other types look like type 1.
     */
    public static int getColorRes(int type, boolean dark){
        switch(type) {
            case 2:
                return dark ? R.color.inquiry_complaint_primary_dark : R.color.inquiry_complaint_primary;
            case 4:
                return dark ? R.color.inquiry_accident_primary_dark : R.color.inquiry_accident_primary;
            default:
                return dark ? R.color.inquiry_question_primary_dark : R.color.inquiry_question_primary;
        }
    }

}
