/*
 * Serializable bean with the full details of one inquiry: type and state codes, three dates, text
 * fields for description, resolution, address, category, subcategory and problem, two photo paths
 * and a coordinate pair. Every field is private and is written only through its setter. After the
 * no-argument constructor, strings are null, the ints are 0 and both coordinates are 0.0. Nothing
 * here checks or converts a value: dates stay as the strings they were set to, and no method
 * relates one field to another.
 */
package by.galvitra.android.zhkhtickets.mvp.models;

import java.io.Serializable;

/**
 * Подробности одной заявки (экран просмотра)
 */
public class InquiryModelReview implements Serializable {

    private String id;
    private int type;
    /**
     * An int code whose values are not interpreted here, unlike InquiryModel, which has
     * isOpened().
     */
    private int state;
    /**
     * The three dates are held as strings exactly as set; none is parsed here.
     */
    private String dateClosed;
    private String dateCreated;
    private String datePlanned;
    private String description;
    private String resolution;
    private String address;
    private String category;
    private String subcategory;
    private String problem;
    /**
     * Photo locations before and after the work, stored as plain strings.
     */
    private String photoPathBefore;
    private String photoPathAfter;
    /**
     * The coordinate pair stays 0.0, 0.0 until both setters are called, so an unset position reads
     * as that point.
     */
    private double lat;
    private double lng;

    public InquiryModelReview() {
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

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public String getDateClosed() {
        return dateClosed;
    }

    public void setDateClosed(String dateClosed) {
        this.dateClosed = dateClosed;
    }

    public String getDateCreated() {
        return dateCreated;
    }

    public void setDateCreated(String dateCreated) {
        this.dateCreated = dateCreated;
    }

    public String getDatePlanned() {
        return datePlanned;
    }

    public void setDatePlanned(String datePlanned) {
        this.datePlanned = datePlanned;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getResolution() {
        return resolution;
    }

    public void setResolution(String resolution) {
        this.resolution = resolution;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public void setSubcategory(String subcategory) {
        this.subcategory = subcategory;
    }

    public void setProblem(String problem) {
        this.problem = problem;
    }

    public String getPhotoPathBefore() {
        return photoPathBefore;
    }

    public void setPhotoPathBefore(String photoPathBefore) {
        this.photoPathBefore = photoPathBefore;
    }

    public String getPhotoPathAfter() {
        return photoPathAfter;
    }

    public void setPhotoPathAfter(String photoPathAfter) {
        this.photoPathAfter = photoPathAfter;
    }

    public double getLat() {
        return lat;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public double getLng() {
        return lng;
    }

    public void setLng(double lng) {
        this.lng = lng;
    }
}
