// Stand-in for the Android support library class android.support.design.widget.NavigationView,
// written on platform classes: shows the menu named by its app:menu attribute as a vertical list
// of the item titles; a tap on a row hands that MenuItem to the listener.
package android.support.design.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.ScrollView;
import android.widget.TextView;

public class NavigationView extends ScrollView {

    /** Told which menu item was tapped. */
    public interface OnNavigationItemSelectedListener {
        boolean onNavigationItemSelected(MenuItem item);
    }

    private OnNavigationItemSelectedListener listener;

    public NavigationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.WHITE);
        setClickable(true);
        LinearLayout list = new LinearLayout(context);
        list.setOrientation(LinearLayout.VERTICAL);
        addView(list);

        // The app's R is not imported: the attribute is looked up by name.
        int attr = context.getResources().getIdentifier("menu", "attr", context.getPackageName());
        int menuRes = 0;
        if (attr != 0) {
            TypedArray a = context.obtainStyledAttributes(attrs, new int[] {attr});
            menuRes = a.getResourceId(0, 0);
            a.recycle();
        }
        // Only app:menu is read; an app:headerLayout is not shown, unlike the library.
        if (menuRes != 0) {
            PopupMenu popup = new PopupMenu(context, this);
            Menu menu = popup.getMenu();
            popup.getMenuInflater().inflate(menuRes, menu);
            addRows(list, menu);
        }
    }

    public void setNavigationItemSelectedListener(OnNavigationItemSelectedListener listener) {
        this.listener = listener;
    }

    /** One row per visible item; a submenu shows its title and then its own items. */
    private void addRows(LinearLayout list, Menu menu) {
        for (int i = 0; i < menu.size(); i++) {
            final MenuItem item = menu.getItem(i);
            if (!item.isVisible()) {
                continue;
            }
            TextView row = new TextView(getContext());
            row.setText(item.getTitle());
            row.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            int pad = (int) (16 * getResources().getDisplayMetrics().density);
            row.setPadding(pad, pad, pad, pad);
            list.addView(row, new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            if (item.hasSubMenu()) {
                row.setTextColor(Color.GRAY);
                addRows(list, item.getSubMenu());
                continue;
            }
            row.setTextColor(Color.BLACK);
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener's result is ignored here; the library checks the tapped item
                    // when it returns true.
                    if (listener != null) {
                        listener.onNavigationItemSelected(item);
                    }
                }
            });
        }
    }
}
