/*
 * Drives the category, city and search-result screens under Robolectric and checks their rows
 * against data the server holds. Each test opens an activity with its extras and waits for the
 * RecyclerView to fill. It then compares row titles, taps a row and checks that the started intent
 * targets ItemDetailsActivity with the listing id. Sorting is driven through the sort spinner. The
 * last test matches each spinner position against the order the server returns for Sort code
 * position + 1. Tests that need a country commit it to prefs before opening the screen.
 */
package com.altanex.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.View;
import android.widget.Spinner;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/** Category, city and search lists and the sort codes their spinners send. */
public class ListingsTest extends StandInBase {

    /** A category lists its listings of the stored country, a tap opens one; an empty category shows not-found. */
    @Test
    public void categoryListsItsListingsInTheStoredCountry() {
        prefs().edit().putString("Country", "Saudi Arabia").commit();
        // Taken before either screen opens, so the bound checked at the end only counts growth
        // while this test runs.
        long threads = dispatchers();
        ItemCategory screen = open(ItemCategory.class, "catid", "1");
        RecyclerView list = screen.findViewById(R.id.rec_most_rated);
        waitUntil(() -> count(list) > 0);
        assertEquals(List.of("Najd Grill House", "Red Sea Fish Market"), texts(list, R.id.title));
        rows(list).get(1).performClick();
        // The second row must carry id "3", so the row order from the server decides which listing
        // a tap opens.
        assertOpensDetails(nextStarted(screen), "3");
        // After two sorts the list still holds exactly 2 rows, so one sort's answer was not
        // appended to the other's.
        sortTwice(screen);
        assertEquals(2, count(list));

        // Category "5" has no listings, so this screen takes its empty path.
        ItemCategory empty = open(ItemCategory.class, "catid", "5");
        waitUntil(() -> empty.findViewById(R.id.notfound).getVisibility() == View.VISIBLE);
        // An empty category both shows not-found and hides the sort bar.
        assertEquals(View.GONE, empty.findViewById(R.id.linearsort).getVisibility());
        assertTrue("both screens' requests share one queue", dispatchers() - threads <= 4);
    }

    /** A city lists its listings, a tap opens one. */
    @Test
    public void cityListsItsListings() {
        prefs().edit().putString("Country", "Saudi Arabia").commit();
        TopCities screen = open(TopCities.class, "cityid", "2");
        RecyclerView list = screen.findViewById(R.id.rec_top_cities);
        waitUntil(() -> count(list) > 0);
        assertEquals(List.of("Red Sea Fish Market", "Corniche Resort"), texts(list, R.id.title));
        assertEquals(List.of("Jeddah", "Jeddah"), texts(list, R.id.city));
        rows(list).get(0).performClick();
        assertOpensDetails(nextStarted(screen), "3");
        sortTwice(screen);
        assertEquals(2, count(list));
    }

    /** Typing shows suggested words; a tap opens their results at once, which re-sort by the spinner, back and forth. */
    @Test
    public void searchSuggestsWordsAndListsTheirMatches() {
        SearchSuggestion suggestion = open(SearchSuggestion.class);
        ((SearchView) suggestion.findViewById(R.id.action_search)).setQuery("بيت", false);
        RecyclerView words = suggestion.findViewById(R.id.wordlist);
        waitUntil(() -> count(words) > 0);
        assertEquals(List.of("بيت", "بيتزا"), texts(words, R.id.textname));
        rows(words).get(0).performClick();
        Intent next = nextStarted(suggestion);
        assertEquals(SearchResults.class.getName(), next.getComponent().getClassName());
        assertEquals("بيت", next.getStringExtra("string"));
        // The one-element array is read inside the lambdas below. Waiting for it to reach 2 means
        // both later queries were answered before the list is checked.
        int[] answers = answered("searchSuggestions");
        ((SearchView) suggestion.findViewById(R.id.action_search)).setQuery("بيتز", false);
        ((SearchView) suggestion.findViewById(R.id.action_search)).setQuery("بيتزا", false);
        waitUntil(() -> answers[0] == 2);
        // The words must match the last reply only, not the union of both replies.
        assertEquals("typing fast: each answer replaces the words", List.of("بيتزا"), texts(words, R.id.textname));

        // Built from the captured intent, so the results screen gets the same "string" extra the
        // suggestion tap sent.
        SearchResults results = Robolectric.buildActivity(SearchResults.class, next).setup().get();
        RecyclerView list = results.findViewById(R.id.rec_most_rated);
        waitUntil(() -> count(list) > 0);
        assertEquals(List.of("Najd Grill House", "Pasta Bella"), texts(list, R.id.title));
        Spinner sort = results.findViewById(R.id.spinSort);
        // The row view is captured before sorting, so the tap below goes to the view that showed
        // the first listing.
        View first = rows(list).get(0);
        int[] sorts = answered("searchListing");
        // Position 2 maps to sort code "3", as the wait on SearchResults.sortlist shows. Passing
        // false asks for no selection animation.
        sort.setSelection(2, false);
        waitUntil(() -> "3".equals(SearchResults.sortlist));
        first.performClick();
        assertOpensDetails(nextStarted(results), "1");
        sort.setSelection(1, false);
        // Waits for two searchListing replies, one for each selection change, before checking the
        // new order.
        waitUntil(() -> sorts[0] == 2);
        waitUntil(() -> count(list) == 2 && texts(list, R.id.title).equals(List.of("Pasta Bella", "Najd Grill House")));
        sort.setSelection(0, false);
        // Returning to position 0 restores the first order, so sorting works in both directions.
        waitUntil(() -> count(list) == 2 && texts(list, R.id.title).equals(List.of("Najd Grill House", "Pasta Bella")));
    }

    /** Rule "the sort codes": each spinner label shows the server's order for its code (popular 1, recent 2, rated 3). */
    @Test
    public void eachSortLabelShowsTheServersOrderForItsCode() throws Exception {
        prefs().edit().putString("Country", "Saudi Arabia").commit();
        TopCities screen = open(TopCities.class, "cityid", "1");
        RecyclerView list = screen.findViewById(R.id.rec_top_cities);
        Spinner spinner = screen.findViewById(R.id.spinSort);
        waitUntil(() -> count(list) > 0);
        Set<List<String>> orders = new HashSet<>();
        // Position 0 comes last because selecting the position already shown fires no selection
        // change. By then the other two have moved away from it.
        for (int position : new int[]{1, 2, 0}) {
            // The expected order is read straight from the server, e.g. position 1 sends Sort "2".
            JSONArray data = post("getListingByCities", "city_id", "1", "Sort", String.valueOf(position + 1),
                    "CountryCode", "Saudi Arabia").getJSONArray("data");
            List<String> expected = new ArrayList<>();
            for (int i = 0; i < data.length(); i++) {
                expected.add(data.getJSONObject(i).getString("ListingTitle1_english"));
            }
            spinner.setSelection(position, false);
            waitUntil(() -> count(list) == expected.size() && texts(list, R.id.title).equals(expected));
            orders.add(expected);
        }
        // Three distinct orders prove that each code changes the order; if two codes returned the
        // same list, a wrong mapping could still pass the loop.
        assertEquals(3, orders.size());
    }

    /**
     * Checks both the target class and that the "details" extra carries the listing id.
     */
    private static void assertOpensDetails(Intent next, String id) {
        assertEquals(ItemDetailsActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(id, next.getStringExtra("details"));
    }
}
