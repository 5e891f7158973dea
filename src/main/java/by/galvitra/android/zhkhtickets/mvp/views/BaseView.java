/*
 * A view type that adds no methods beyond the getContext inherited from ContextProvider.
 */
package by.galvitra.android.zhkhtickets.mvp.views;

public interface BaseView extends ContextProvider {
}
