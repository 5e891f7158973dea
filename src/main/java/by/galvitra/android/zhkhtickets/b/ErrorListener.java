/*
 * Generic callback receiving an ErrorResponseModel together with a value of type T.
 */
package by.galvitra.android.zhkhtickets.b;

import by.galvitra.android.zhkhtickets.mvp.models.ErrorResponseModel;

public interface ErrorListener<T> {

    void onError(ErrorResponseModel error, T e);

}
