/*
 * Shared, stateless RxJava Func3 that casts its three arguments to LoadingState and returns the
 * static EventDetailsPageFragment.isAnyLoading result, the shape RxJava's three-source combining
 * operators accept.
 */
package com.ralberel.mobile.object_details;

import com.ralberel.mobile.categories.LoadingState;

final class TripleLoadingStateFunctionSingleton implements rx.functions.Func3 {
    private static final TripleLoadingStateFunctionSingleton instance = new TripleLoadingStateFunctionSingleton();

    private TripleLoadingStateFunctionSingleton() {
    }

    public static rx.functions.Func3 getInstance() {
        return instance;
    }

    @Override
    public Object call(Object obj, Object obj2, Object obj3) {
        return EventDetailsPageFragment.isAnyLoading((LoadingState) obj, (LoadingState) obj2, (LoadingState) obj3);
    }
}
