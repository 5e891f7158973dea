/*
 * Stateless, shared RxJava function that turns a list of object ids into a fetch request by
 * delegating to BranchLoader.buildRequest.
 */
package com.ralberel.mobile.categories;

import com.ralberel.mobile.data.ObjectsById2In;

import java.util.List;

final class ItemIdsToRequest implements rx.functions.Func1<List<String>,ObjectsById2In> {

    private static final ItemIdsToRequest INSTANCE = new ItemIdsToRequest();

    private ItemIdsToRequest() {

    }

    public static rx.functions.Func1<List<String>,ObjectsById2In> of() {
        return INSTANCE;
    }

    @Override
    public ObjectsById2In call(List<String> arg) {
        return BranchLoader.buildRequest(arg);
    }


}
