/*
 * Single-method callback, onRefresh, taking no arguments and returning nothing.
 */
package by.galvitra.android.zhkhtickets.b;

public interface Refreshable {

    public void onRefresh();

}
