package com.altanex.app;

import android.support.v7.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * The start (README): opens the launcher, HomeActivity, under Robolectric against the stand-in
 * backend and prints what the home screen shows. It is run by name and is not one of the tests.
 */
public class StartApp extends StandInBase {

    @Test
    public void start() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        RecyclerView strip = home.findViewById(R.id.rec_home);
        RecyclerView cities = home.findViewById(R.id.rec_home_loc);
        waitUntil(() -> count(strip) > 0 && count(cities) > 0);
        System.out.println("Categories: " + texts(strip, R.id.text));
        System.out.println("Cities: " + texts(cities, R.id.text));
    }
}
