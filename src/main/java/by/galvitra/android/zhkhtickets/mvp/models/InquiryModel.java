/*
 * Serializable bean for one list entry, with each field filled through its setter. isOpened()
 * tests status == 0, and compareTo orders entries by createDate, newest first, using plain string
 * comparison.
 */
package by.galvitra.android.zhkhtickets.mvp.models;

import java.io.Serializable;

/**
 * Заявка в списке. Тип: 1 вопрос, 2 жалоба, 3 авария, 4 заявка; статус 0 - открыта.
 */
public class InquiryModel implements Comparable<InquiryModel>, Serializable {

    private String id;
    private int type;
    private int status;
    private String closeDate;
    private String createDate;
    private String message;

    public InquiryModel() {
    }

    public boolean isOpened() {
        return status == 0;
    }

    /**
     * Новые заявки первыми (даты в виде "yyyy-MM-dd HH:mm:ss")
     */
    @Override
    public int compareTo(InquiryModel another) {
        // A null date becomes "", which sorts below any date, so undated entries go last.
        // Comparing other with mine reverses the natural order: if mine is later, the result is
        // negative and this entry sorts first. This holds only because the fixed-width date format
        // sorts as text in time order.
        String mine = createDate == null ? "" : createDate;
        String other = another.createDate == null ? "" : another.createDate;
        return other.compareTo(mine);
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getCloseDate() {
        return closeDate;
    }

    public void setCloseDate(String closeDate) {
        this.closeDate = closeDate;
    }

    public String getCreateDate() {
        return createDate;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
