/*
 * Hosts a navigation drawer around one fragment container. onCreate makes this activity the
 * drawer's item listener and, only on a fresh start, puts HomeFragment into R.id.content.
 * onNavigationItemSelected either replaces that fragment or starts another screen, then closes the
 * drawer in every case. The country picker is started for a result so that onActivityResult can
 * rebuild HomeFragment when it returns, and the action bar's home button opens the drawer instead
 * of navigating up.
 */
package com.altanex.app;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;

/**
 * The launcher. HomeFragment fills R.id.content at start; the drawer swaps in the other fragments
 * there and starts the screens that nothing else opens.
 */
public class HomeActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {
    /**
     * Request code that onActivityResult matches to recognise SelectCountry's return.
     */
    private static final int SELECT_COUNTRY = 1;
    DrawerLayout drawer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
        // After a recreation the fragment manager restores the fragment that was showing, so
        // adding HomeFragment again here would replace the user's current page.
        if (savedInstanceState == null) {
            showFragment(new HomeFragment());
        }
    }

    private void showFragment(Fragment fragment) {
        // replace removes whatever fragment is in R.id.content, so only one drawer fragment is
        // live at a time. Nothing is added to the back stack, so Back leaves the activity rather
        // than returning to the previous fragment.
        getSupportFragmentManager().beginTransaction().replace(R.id.content, fragment).commit();
    }

    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        // An id not listed here changes nothing, but the drawer still closes and the selection is
        // reported as handled.
        switch (item.getItemId()) {
            case R.id.nav_home:
                showFragment(new HomeFragment());
                break;
            case R.id.nav_categories:
                showFragment(new CategoryFragment());
                break;
            case R.id.nav_offers:
                showFragment(new OfferFragment());
                break;
            case R.id.nav_featured:
                showFragment(new FeaturedFragment());
                break;
            case R.id.nav_items:
                showFragment(new ItemCatFragment());
                break;
            case R.id.nav_country:
                startActivityForResult(new Intent(getApplicationContext(), SelectCountry.class), SELECT_COUNTRY);
                break;
            case R.id.nav_account:
                startActivity(new Intent(getApplicationContext(), Profile.class));
                break;
            case R.id.nav_listings:
                startActivity(new Intent(getApplicationContext(), DelegateProfile.class));
                break;
            case R.id.nav_hours:
                startActivity(new Intent(getApplicationContext(), EditWorkingDays.class));
                break;
        }
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Back from SelectCountry, Home shows the lists of the country that it stored.
        if (requestCode == SELECT_COUNTRY) {
            // resultCode is not checked, so the home lists are rebuilt even when the picker was
            // left without choosing.
            showFragment(new HomeFragment());
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // android.R.id.home is the up arrow enabled in onCreate; here it opens the drawer from the
        // start edge.
        if (item.getItemId() == android.R.id.home) {
            drawer.openDrawer(GravityCompat.START);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
