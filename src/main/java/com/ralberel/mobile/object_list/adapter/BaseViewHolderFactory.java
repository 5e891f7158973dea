/*
 * Supplies the binders that fill list rows. The constructor builds one binder of each kind from a
 * single shared config, and getViewBinder picks one by view type, so every row of a type reuses
 * the same binder instance. Subclasses add the view-holder creation half and read the config
 * through getConfig.
 */
package com.ralberel.mobile.object_list.adapter;

public abstract class BaseViewHolderFactory implements ObjectViewHolderFactory {
    private final DealAdapter dealAdapter;
    private final PlaceListAdapter defaultAdapter;
    private final ObjectListAdapter objectAdapter;
    private final SimpleObjectAdapter actionAdapter;
    private final ListConfig config;

    public BaseViewHolderFactory(ListConfig config) {
        this.config = config;
        dealAdapter = new DealAdapter(config);
        defaultAdapter = new PlaceListAdapter(config);
        actionAdapter = new SimpleObjectAdapter(config);
        objectAdapter = new ObjectListAdapter(config);
    }

    public ListConfig getConfig() {
        return config;
    }


    @Override
    /** returns an adapter for the specified view type */
    public ViewBinder getViewBinder(int viewType) {
        ViewBinderBase adapter;
        // Type 4 goes to the object binder, 6 to the deal binder and 52 to the simple binder;
        // every other type, unknown ones included, falls to the place-list binder.
        switch (viewType) {
            case 4:
                adapter = objectAdapter;
                break;
            case 6:
                adapter = dealAdapter;
                break;
            case 52:
                adapter = actionAdapter;
                break;
            default:
                adapter = defaultAdapter;
                break;
        }
        return adapter;
    }

}
