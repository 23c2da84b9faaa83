// Stand-in for the Android support library class android.support.v4.widget.DrawerLayout,
// written on platform classes (a FrameLayout). The first child is the content; a later child with
// android:layout_gravity="start" is the drawer, hidden until openDrawer and then shown over the
// content.
package android.support.v4.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class DrawerLayout extends FrameLayout {

    /** Told when a drawer opens or closes. */
    public interface DrawerListener {
        void onDrawerOpened(View drawerView);

        void onDrawerClosed(View drawerView);
    }

    private final List<DrawerListener> listeners = new ArrayList<>();

    public DrawerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Every child after the content starts hidden. */
    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        if (indexOfChild(child) > 0) {
            child.setVisibility(View.GONE);
        }
    }

    public void addDrawerListener(DrawerListener listener) {
        listeners.add(listener);
    }

    public void openDrawer(int gravity) {
        View drawer = findDrawer(gravity);
        // A missing drawer returns quietly here; the library throws IllegalArgumentException.
        if (drawer == null || drawer.getVisibility() == View.VISIBLE) {
            return;
        }
        drawer.setVisibility(View.VISIBLE);
        drawer.bringToFront();
        // Listeners are told at once here; the library tells them when the slide settles.
        for (DrawerListener listener : new ArrayList<>(listeners)) {
            listener.onDrawerOpened(drawer);
        }
    }

    public void closeDrawer(int gravity) {
        View drawer = findDrawer(gravity);
        if (drawer == null || drawer.getVisibility() != View.VISIBLE) {
            return;
        }
        drawer.setVisibility(View.GONE);
        for (DrawerListener listener : new ArrayList<>(listeners)) {
            listener.onDrawerClosed(drawer);
        }
    }

    public boolean isDrawerOpen(int gravity) {
        View drawer = findDrawer(gravity);
        return drawer != null && drawer.getVisibility() == View.VISIBLE;
    }

    /** The child (after the content) whose layout_gravity is on the asked side. */
    private View findDrawer(int gravity) {
        int side = Gravity.getAbsoluteGravity(gravity, getLayoutDirection()) & Gravity.HORIZONTAL_GRAVITY_MASK;
        for (int i = 1; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int childGravity = ((LayoutParams) child.getLayoutParams()).gravity;
            if ((Gravity.getAbsoluteGravity(childGravity, getLayoutDirection()) & Gravity.HORIZONTAL_GRAVITY_MASK) == side) {
                return child;
            }
        }
        return null;
    }
}
