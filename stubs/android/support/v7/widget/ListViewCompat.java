package android.support.v7.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/** Stands in for appcompat-v7 25's ListViewCompat (gone from 28), the base of rey material 1.2.2's ListView. */
public class ListViewCompat extends ListView {
    public ListViewCompat(Context context) { super(context); }
    public ListViewCompat(Context context, AttributeSet attrs) { super(context, attrs); }
    public ListViewCompat(Context context, AttributeSet attrs, int defStyleAttr) { super(context, attrs, defStyleAttr); }
}
