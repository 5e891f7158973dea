/*
 * Callback that receives a single message string through onMessage.
 */
package by.galvitra.android.zhkhtickets.b;

public interface MessageListener {

    public void onMessage(String message);

}
