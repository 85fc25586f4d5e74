/*
 * Exercises HomeActivity and the screens its drawer reaches. It checks what the home fragment
 * lists for the stored country and sign-in state, what each navigation item opens, and how the
 * category, offer and country lists filter and open their targets. Tests write prefs such as
 * Country and B_VAL before building the activity, then wait for the server's answers to fill each
 * RecyclerView. content returns the fragment in R.id.content. choose selects a drawer item as a
 * tap would and runs the main looper so the change has happened before the caller looks.
 */
package com.altanex.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.android.volley.RequestQueue;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSystemClock;

public class HomeTest extends StandInBase {

    /** Launch shows the font override, banner, strip, the stored country's cities and the suggestions only when signed in. */
    @Test
    public void launchFillsHomeForStoredCountryAndUser() throws Exception {
        // Reads the process-wide font map by reflection. It confirms a typeface is registered
        // under the family name "san-serif", the map TypefaceUtil.overrideFont writes to.
        Field fonts = Typeface.class.getDeclaredField("sSystemFontMap");
        fonts.setAccessible(true);
        assertNotNull(((Map<?, ?>) fonts.get(null)).get("san-serif"));
        prefs().edit().putString("Country", "United Arab Emirates").commit();
        signIn("ahmed");
        // Dispatcher threads are counted before HomeActivity is built, so the later check sees
        // only the threads its loading added.
        long threads = dispatchers();

        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        assertTrue(content(home) instanceof HomeFragment);
        RecyclerView strip = home.findViewById(R.id.rec_home);
        RecyclerView cities = home.findViewById(R.id.rec_home_loc);
        RecyclerView suggested = home.findViewById(R.id.suggested_home);
        ImageView banner = home.findViewById(R.id.bannerimage);
        // The strip, the cities and the suggestions are filled by separate answers, so the wait
        // covers all three before any list is compared.
        waitUntil(() -> count(strip) > 0 && count(cities) > 0 && count(suggested) > 0);
        assertEquals(Arrays.asList("All Categories", "Restaurants", "Cafes", "Hotels", "Shopping", "Health", "Car Services"),
                texts(strip, R.id.text));
        // The cities come from the Country pref written above, not from any default.
        assertEquals(Arrays.asList("Dubai", "Abu Dhabi", "Sharjah"), texts(cities, R.id.text));
        assertTrue(count(suggested) >= 5);
        assertTrue("home's requests share one queue", dispatchers() - threads <= 4);
        assertEquals(View.VISIBLE, suggested.getVisibility());
        assertEquals(View.VISIBLE, home.findViewById(R.id.suggested).getVisibility());
        // The banner appears only after time passes on the clock. Each check moves Robolectric's
        // system clock forward 250 ms until an image is set.
        waitUntil(() -> {
            ShadowSystemClock.advanceBy(Duration.ofMillis(250));
            return banner.getDrawable() != null;
        });
        // The bitmap must have been made from the banneren drawable, checked through the resource
        // id the shadow recorded.
        assertEquals(R.drawable.banneren, shadowOf(((BitmapDrawable) banner.getDrawable()).getBitmap()).getCreatedFromResId());

        // Writing B_VAL false signs the user out, and a fresh HomeActivity then hides both the
        // suggestions list and its heading.
        prefs().edit().putBoolean("B_VAL", false).commit();
        HomeActivity signedOut = Robolectric.buildActivity(HomeActivity.class).setup().get();
        assertEquals(View.GONE, signedOut.findViewById(R.id.suggested_home).getVisibility());
        assertEquals(View.GONE, signedOut.findViewById(R.id.suggested).getVisibility());
    }

    /** Each drawer item puts its fragment into R.id.content or starts its screen; leaving Home and Categories before their answers is safe. */
    @Test
    public void drawerOpensEachScreen() {
        Map<Integer, Class<?>> screens = new LinkedHashMap<>();
        screens.put(R.id.nav_home, HomeFragment.class);
        screens.put(R.id.nav_offers, OfferFragment.class);
        screens.put(R.id.nav_featured, FeaturedFragment.class);
        screens.put(R.id.nav_items, ItemCatFragment.class);
        screens.put(R.id.nav_categories, CategoryFragment.class);
        screens.put(R.id.nav_country, SelectCountry.class);
        screens.put(R.id.nav_account, Profile.class);
        screens.put(R.id.nav_listings, DelegateProfile.class);
        screens.put(R.id.nav_hours, EditWorkingDays.class);
        signIn("ahmed");
        // Only created and started, not resumed, so the two drawer choices below happen before
        // home is on screen.
        ActivityController<HomeActivity> opening = Robolectric.buildActivity(HomeActivity.class).create().start();
        HomeActivity home = opening.get();
        List<Integer> events = new ArrayList<>();
        // Records every event on the app's shared request queue so the wait below can count
        // finished requests.
        MyApp.requestQueue(home).addRequestEventListener((request, event) -> events.add(event));
        for (int item : new int[]{R.id.nav_categories, R.id.nav_featured}) {
            home.onNavigationItemSelected(((NavigationView) home.findViewById(R.id.nav_view)).getMenu().findItem(item));
            home.getSupportFragmentManager().executePendingTransactions();
        }
        opening.postCreate(null).resume().visible();
        // Waits for four finished requests, so the answers to the fragments left early have
        // arrived before the loop starts.
        waitUntil(() -> Collections.frequency(events, RequestQueue.RequestEvent.REQUEST_FINISHED) == 4);
        // screens is a LinkedHashMap, so items are chosen in insertion order, starting with Home.
        for (Map.Entry<Integer, Class<?>> screen : screens.entrySet()) {
            choose(home, screen.getKey());
            // Fragment targets are checked in R.id.content, and activity targets by the intent the
            // drawer started.
            if (Fragment.class.isAssignableFrom(screen.getValue())) {
                assertEquals(screen.getValue(), content(home).getClass());
            } else {
                assertEquals(screen.getValue().getName(), nextStarted(home).getComponent().getClassName());
            }
        }
    }

    /** The strip's "0" entry shows all categories, typing filters them (typing before they arrive does nothing), a tap opens that category. */
    @Test
    public void allCategoriesFilterAndOpenCategory() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        RecyclerView strip = home.findViewById(R.id.rec_home);
        waitUntil(() -> count(strip) > 0);
        assertEquals("All Categories", texts(strip, R.id.text).get(0));
        // Row 0 is the All Categories entry.
        rows(strip).get(0).performClick();
        home.getSupportFragmentManager().executePendingTransactions();
        ((EditText) content(home).getView().findViewById(R.id.searchText)).setText("C");
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(content(home) instanceof CategoryFragment);
        View screen = content(home).getView();
        RecyclerView grid = screen.findViewById(R.id.rec_category);
        waitUntil(() -> count(grid) > 0);
        // The grid lists Education, which the home strip does not.
        assertEquals(Arrays.asList("Restaurants", "Cafes", "Hotels", "Shopping", "Health", "Car Services", "Education"),
                texts(grid, R.id.text));

        ((EditText) screen.findViewById(R.id.searchText)).setText("Car");
        // Filtering takes effect at once, with no wait. Car Services' id 6 then goes to
        // ItemCategory as the catid extra.
        assertEquals(Arrays.asList("Car Services"), texts(grid, R.id.text));
        rows(grid).get(0).performClick();
        Intent next = nextStarted(home);
        assertEquals(ItemCategory.class.getName(), next.getComponent().getClassName());
        assertEquals("6", next.getStringExtra("catid"));
    }

    /** Drawer Offers lists the stored country's offers; a tap opens the offer's listing. */
    @Test
    public void offersListStoredCountryAndOpenListing() {
        prefs().edit().putString("Country", "United Arab Emirates").commit();
        signIn("ahmed");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        choose(home, R.id.nav_offers);
        RecyclerView offers = content(home).getView().findViewById(R.id.rec_offer);
        waitUntil(() -> count(offers) > 0);
        assertEquals(Arrays.asList("Buy one pizza, get one free", "Cinema tickets at half price on Mondays"),
                texts(offers, R.id.title));

        // Row 1 is the second offer, and its listing id 8 goes to ItemDetailsActivity as the
        // details extra.
        rows(offers).get(1).performClick();
        Intent next = nextStarted(home);
        assertEquals(ItemDetailsActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("8", next.getStringExtra("details"));
    }

    /** SelectCountry lists and filters countries (typing before they arrive does nothing); the chosen one is stored and Home, come back to, lists its cities. */
    @Test
    public void chosenCountryIsStoredAndUsedByHome() {
        prefs().edit().putString("Country", "Saudi Arabia").commit();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        RecyclerView cities = home.findViewById(R.id.rec_home_loc);
        // Four cities for Saudi Arabia, so the later change to three cities shows the country
        // switch took effect.
        waitUntil(() -> count(cities) == 4);
        choose(home, R.id.nav_country);
        Intent request = nextStarted(home);
        // Built from the intent home started, so the result can be matched back to that request.
        ActivityController<SelectCountry> opening = Robolectric.buildActivity(SelectCountry.class, request).create();
        ((EditText) opening.get().findViewById(R.id.searchcountry)).setText("s");
        SelectCountry select = opening.start().postCreate(null).resume().visible().get();
        RecyclerView countries = select.findViewById(R.id.countrylist);
        waitUntil(() -> count(countries) > 0);
        assertEquals(Arrays.asList("Saudi Arabia", "United Arab Emirates"), texts(countries, R.id.text));

        ((EditText) select.findViewById(R.id.searchcountry)).setText("emir");
        assertEquals(Arrays.asList("United Arab Emirates"), texts(countries, R.id.text));
        rows(countries).get(0).performClick();
        // The choice is written to prefs before the screen finishes.
        assertEquals("United Arab Emirates", prefs().getString("Country", ""));
        assertTrue(select.isFinishing());

        // The result is handed to home by hand with the original request intent. Home then reloads
        // the cities for the newly stored country.
        shadowOf(home).receiveResult(request, shadowOf(select).getResultCode(), null);
        waitUntil(() -> texts(home.findViewById(R.id.rec_home_loc), R.id.text).equals(Arrays.asList("Dubai", "Abu Dhabi", "Sharjah")));
    }

    private static Fragment content(HomeActivity home) {
        // Returns whichever fragment currently occupies R.id.content, or null if none does.
        return home.getSupportFragmentManager().findFragmentById(R.id.content);
    }

    private static void choose(HomeActivity home, int item) {
        home.onNavigationItemSelected(((NavigationView) home.findViewById(R.id.nav_view)).getMenu().findItem(item));
        // Runs queued main-looper work so the fragment transaction has completed before the caller
        // inspects it.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
