/*
 * Home screen for the paddy user. Its two buttons and the navigation drawer each start another
 * screen on top of this one, which is never finished, so Back returns here. onCreate wires the
 * toolbar, the drawer toggle and the navigation listener, and onNavigationItemSelected maps a menu
 * id to a screen and then closes the drawer.
 */
package in.gov.wb.annadatri;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;

/**
 * The paddy user's home: buttons to a registered farmer's sale and to the travel declaration, and
 * the drawer of the paddy screens.
 */
public class MainActivity extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener {

    public void gosale(View view) {
        // Opens the same screen as the drawer's nav_newfarmer entry.
        Intent intent = new Intent(this, ConfirmcpcActivity.class);
        startActivity(intent);
    }

    public void gotravel(View view) {
        Intent intent = new Intent(this, TraveldeclareActivity.class);
        startActivity(intent);
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Ids with no branch below start nothing and only close the drawer.
        int id = item.getItemId();
        Intent intent;

        if (id == R.id.nav_gallery) {
            intent = new Intent(this, TraderprofileActivity.class);
            startActivity(intent);
        } else if (id == R.id.nav_newfarmer) {
            intent = new Intent(this, ConfirmcpcActivity.class);
            startActivity(intent);
        } else if (id == R.id.nav_home) {
            // This screen is the home; the drawer just closes.
        } else if (id == R.id.nav_paddylist) {
            intent = new Intent(this, PaddyrequestsActivity.class);
            startActivity(intent);
        } else if (id == R.id.nav_manage2) {
            intent = new Intent(this, PaddyHelpActivity.class);
            startActivity(intent);
        } else if (id == R.id.nav_manage3) {
            intent = new Intent(this, FaqActivity.class);
            startActivity(intent);
        }

        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout_main);
        // Runs for every item, and returning true marks the tapped item as selected.
        drawer.closeDrawer(Gravity.START);
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_main);
        setSupportActionBar(toolbar);

        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout_main);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar);
        drawer.addDrawerListener(toggle);
        // Sets the toolbar icon to match whether the drawer is open or closed; the toggle is
        // registered as a drawer listener first, so it keeps following changes after this.
        toggle.syncState();

        NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
    }
}
