// Stand-in for the Android support library class android.support.v7.widget.Toolbar,
// written on platform classes (android.widget.Toolbar).
package android.support.v7.widget;

import android.content.Context;
import android.util.AttributeSet;

public class Toolbar extends android.widget.Toolbar {

    public Toolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
