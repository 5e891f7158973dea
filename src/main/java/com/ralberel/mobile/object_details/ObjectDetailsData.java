/*
 * Holds three lookup structures for a details page: an ordered list of service groups, the
 * properties of each group, and the display string of each property. The constructor stores the
 * given collections as they are, and the getters return those same mutable references, so a change
 * made through any holder is seen by all of them.
 */
package com.ralberel.mobile.object_details;

import com.ralberel.mobile.data.ServiceGroupObject;
import com.ralberel.mobile.data.ServicePropertyObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ObjectDetailsData {
    private ArrayList<ServiceGroupObject> groups;
    private HashMap<ServiceGroupObject, List<ServicePropertyObject>> groupProperties;
    private HashMap<ServicePropertyObject, String> propertyStrings;

    public ObjectDetailsData(HashMap<ServiceGroupObject, List<ServicePropertyObject>> groupProperties, HashMap<ServicePropertyObject, String> propertyStrings, ArrayList<ServiceGroupObject> groups) {
        this.groupProperties = groupProperties;
        this.propertyStrings = propertyStrings;
        this.groups = groups;
    }

    public HashMap<ServiceGroupObject, List<ServicePropertyObject>> getGroupProperties() {
        return this.groupProperties;
    }

    public HashMap<ServicePropertyObject, String> getPropertyStrings() {
        return this.propertyStrings;
    }

    public ArrayList<ServiceGroupObject> getGroups() {
        return this.groups;
    }
}
