// Stand-in for the Android support library class android.support.v7.widget.LinearLayoutManager,
// written on platform classes: the stand-in RecyclerView is always a vertical list.
package android.support.v7.widget;

import android.content.Context;

public class LinearLayoutManager extends RecyclerView.LayoutManager {

    public LinearLayoutManager(Context context) {
    }
}
