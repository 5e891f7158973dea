/*
 * View contract that displays a text string and accepts an ImageButton.
 */
package by.galvitra.android.zhkhtickets.b;

import com.rey.material.widget.ImageButton;

public interface InputView {

    public void showText(String text);

    public void setButton(ImageButton button);

}
