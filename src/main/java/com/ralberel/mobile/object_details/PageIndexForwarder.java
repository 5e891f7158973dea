/*
 * Adapts ItemClickCallback to a details page by passing each clicked index unchanged to that
 * page's openGallery.
 */
package com.ralberel.mobile.object_details;

final class PageIndexForwarder implements ItemClickCallback {
    
    private final BaseObjectDetailsPageFragment pageFragment;

    private PageIndexForwarder(final BaseObjectDetailsPageFragment receiver) {
        pageFragment = receiver;
    }

    public static ItemClickCallback create(final BaseObjectDetailsPageFragment receiver) {
        return new PageIndexForwarder(receiver);
    }

    @Override
    public void onItemClick(final int index) {
        pageFragment.openGallery(index);
    }
}
