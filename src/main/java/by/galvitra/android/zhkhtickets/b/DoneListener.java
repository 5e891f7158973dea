/*
 * Callback interface with one no-argument, no-result method, onDone.
 */
package by.galvitra.android.zhkhtickets.b;

public interface DoneListener {

    public void onDone();

}
