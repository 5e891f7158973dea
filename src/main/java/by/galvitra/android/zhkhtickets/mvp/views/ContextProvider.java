/*
 * Gives presenters a Context from their view, used for string resources and for starting loaders.
 */
package by.galvitra.android.zhkhtickets.mvp.views;

import android.content.Context;

public interface ContextProvider {
    Context getContext();
}
