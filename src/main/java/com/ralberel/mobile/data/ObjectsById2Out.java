/*
 * Response holding the items, discounts and events returned for a by-id request.
 */
package com.ralberel.mobile.data;

import java.util.List;

public class ObjectsById2Out {
    public List<ItemObject> items;
    public List<DiscountObject> discounts;
    public List<EventObject> events;
}
