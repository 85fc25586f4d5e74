/*
 * Opens ItemDetailsActivity for a listing id passed as the "details" extra and switches its tabs
 * the way a user would. Each tab's fragment is checked against listing data the server returns,
 * including changes the tests make through post. The tab helper selects a tab, waits until a
 * fragment of the wanted class has a view, and returns it. The text, review and statusWith helpers
 * read the screen or the server. Listing 1 carries the review, map and offer checks and listing 3
 * the info tab. statusWith rewrites listing 4's hours to test the open-now text.
 */
package com.altanex.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import backend.Backend;

import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

/**
 * Every test opens its own ItemDetailsActivity, so a tab's fragment always belongs to the activity
 * that test just built.
 */
public class DetailsTest extends StandInBase {

    /** The details screen has the tabs Info, Reviews, Map, Offers, each built for the "details" id. */
    @Test
    public void detailsShowFourTabsForTheListing() {
        ItemDetailsActivity details = open(ItemDetailsActivity.class, "details", "1");
        TabLayout tabs = details.findViewById(R.id.tabs);
        assertEquals(4, tabs.getTabCount());
        List<Class<? extends Fragment>> kinds = Arrays.asList(InfoFragment.class, ReviewsFragment.class, MapsActivity2.class, ItemCatOffer.class);
        List<String> titles = Arrays.asList("Info", "Reviews", "Map", "Offers");
        for (int i = 0; i < 4; i++) {
            assertEquals(titles.get(i), tabs.getTabAt(i).getText().toString());
            // Every fragment must have been given the same listing id, here "1", under the
            // "details" argument key.
            assertEquals("1", tab(details, i, kinds.get(i)).getArguments().getString("details"));
        }
    }

    /** Info shows title, category, city, permitted contacts, present social links and the week's hours. */
    @Test
    public void infoShowsListingContactsLinksAndHours() {
        View info = tab(open(ItemDetailsActivity.class, "details", "3"), 0, InfoFragment.class).getView();
        // Both the title and all seven weekday rows must be present before anything on this tab is
        // compared.
        waitUntil(() -> text(info, R.id.title).equals("Red Sea Fish Market") && count(info.findViewById(R.id.weekrecycler)) == 7);
        assertEquals("Restaurants", text(info, R.id.category));
        assertEquals("Jeddah", text(info, R.id.city));
        // The first phone field stays hidden while the second shows a number, and social links
        // without data are gone. Visibility therefore follows the listing's data rather than the
        // layout.
        assertEquals(View.GONE, info.findViewById(R.id.phncategory).getVisibility());
        assertEquals("0509998877", text(info, R.id.phncategory2));
        assertEquals("order@redseafish.example", text(info, R.id.smscategory));
        assertEquals(View.VISIBLE, info.findViewById(R.id.smscategory).getVisibility());
        assertEquals("https://facebook.com/redseafish", text(info, R.id.facebooklink));
        for (int gone : new int[]{R.id.google, R.id.twitter, R.id.instagram, R.id.linkedin, R.id.youtube}) {
            assertEquals(View.GONE, info.findViewById(gone).getVisibility());
        }
        RecyclerView week = info.findViewById(R.id.weekrecycler);
        assertEquals(Arrays.asList("Sunday :", "Monday :", "Tuesday :", "Wednesday :", "Thursday :", "Friday :", "Saturday :"),
                texts(week, R.id.weekday));
        String noon = "12:00 PM - 11:59 PM";
        // Worked example for listing 3: Tuesday is a holiday, Friday starts at 1:30 PM, and every
        // other day runs from noon to 11:59 PM.
        assertEquals(Arrays.asList(noon, noon, "Holiday", noon, noon, "1:30 PM - 11:59 PM", noon), texts(week, R.id.workday));

        // answered gives a counter of getListingDetailed answers. While the Backend class lock is
        // held, a listing 3 activity goes through its whole life, so its answer can only arrive
        // after it is destroyed.
        int[] listing = answered("getListingDetailed");
        synchronized (Backend.class) { // the user leaves before the server answers
            Robolectric.buildActivity(ItemDetailsActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                    ItemDetailsActivity.class).putExtra("details", "3")).setup().pause().stop().destroy();
        }
        tab(open(ItemDetailsActivity.class, "details", "99"), 0, InfoFragment.class);
        // Two answers, the destroyed screen's and listing 99's, show the late answer was delivered
        // and the run carried on to the next screen.
        waitUntil(() -> listing[0] == 2);
    }

    /** Reviews shows the server's rating summary and reviews; a signed-in user adds a review. */
    @Test
    public void reviewsShowSummaryAndSignedInUserAddsOne() {
        signIn("khalid");
        View reviews = tab(open(ItemDetailsActivity.class, "details", "1"), 1, ReviewsFragment.class).getView();
        RecyclerView list = reviews.findViewById(R.id.rec_review);
        // Four reviews averaging 4.0 give a rating total of 16. 50% at four stars means two
        // reviews, and a progress of 25 at five stars means one, so the last review is a 3.
        waitUntil(() -> count(list) == 4 && text(reviews, R.id.textrating).equals("4.0"));
        assertEquals(4.0f, ((RatingBar) reviews.findViewById(R.id.ratingBar2)).getRating(), 0.01f);
        assertEquals("50%", text(reviews, R.id.progress4));
        assertEquals(25, ((ProgressBar) reviews.findViewById(R.id.progressBar5)).getProgress());
        assertEquals(Arrays.asList("Omar Saleh", "ليلى حسن", "سارة المنصوري", "Khalid Nasser"), texts(list, R.id.name));

        reviews.findViewById(R.id.buttonRate).performClick();
        assertEquals(View.VISIBLE, reviews.findViewById(R.id.reviewlayout).getVisibility());
        reviews.findViewById(R.id.btnsubmit).performClick();
        // Submitting with no stars chosen is refused with this toast.
        waitUntil(() -> "Please rate from 1 to 5 stars".equals(toast()));
        ((RatingBar) reviews.findViewById(R.id.addratingBar)).setRating(1);
        ((EditText) reviews.findViewById(R.id.txtreview)).setText("Cold bread today.");
        reviews.findViewById(R.id.btnsubmit).performClick();
        // Adding a 1-star review gives (16 + 1) / 5 = 3.4, and the list grows to five rows.
        waitUntil(() -> count(list) == 5 && text(reviews, R.id.textrating).equals("3.4"));
        assertTrue(texts(list, R.id.message).contains("Cold bread today."));
        JSONObject added = review("Message", "Cold bread today.");
        assertEquals("khalid", added.optString("UserName"));
        assertEquals("1", added.optString("Rating"));
    }

    /** Like, report and delete (own review) change what the server holds, and the list reloads. */
    @Test
    public void likeReportAndDeleteOwnReviewChangeTheServer() {
        signIn("khalid");
        View reviews = tab(open(ItemDetailsActivity.class, "details", "1"), 1, ReviewsFragment.class).getView();
        RecyclerView list = reviews.findViewById(R.id.rec_review);
        waitUntil(() -> count(list) == 4);
        // Read before any tap, so the last assertion can tell whether the taps added request
        // dispatcher threads.
        long threads = dispatchers();

        // Rows are chosen by list position. The server checks after each tap show that index 2
        // holds review id 2, index 0 id 11, and index 3 id 1, which is khalid's own and can be
        // deleted.
        rows(list).get(2).findViewById(R.id.likes).performClick();
        waitUntil(() -> count(list) == 4 && texts(list, R.id.likes).get(2).equals("1"));
        assertEquals("khalid", review("Id", "2").optString("LikedBy"));

        rows(list).get(0).findViewById(R.id.reports).performClick();
        waitUntil(() -> count(list) == 4 && texts(list, R.id.reports).get(0).equals("1"));
        assertEquals("khalid", review("Id", "11").optString("ReportedBy"));

        rows(list).get(3).findViewById(R.id.delete).performClick();
        waitUntil(() -> count(list) == 3);
        assertEquals(null, review("Id", "1"));
        // From here getReview answers are counted. Two taps without waiting must give two reloads,
        // and each must replace the rows rather than add to them, leaving three.
        int[] reloads = answered("getReview");
        rows(list).get(0).findViewById(R.id.likes).performClick();
        rows(list).get(1).findViewById(R.id.reports).performClick();
        waitUntil(() -> reloads[0] == 2);
        assertEquals("quick taps: each reload replaces the reviews", 3, count(list));
        assertEquals("no request starts a queue of its own", threads, dispatchers());
    }

    /** The Map tab shows the listing's GeoAddress and a tap opens it with ACTION_VIEW. */
    @Test
    public void mapShowsGeoAddressAndOpensIt() {
        ItemDetailsActivity details = open(ItemDetailsActivity.class, "details", "1");
        View map = tab(details, 2, MapsActivity2.class).getView();
        // The map tab shows the raw geo URI, and the same string is later parsed as the
        // ACTION_VIEW data.
        waitUntil(() -> text(map, R.id.geoaddress).equals("geo:24.6950,46.6850"));
        map.findViewById(R.id.geoaddress).performClick();
        Intent next = nextStarted(details);
        assertEquals(Intent.ACTION_VIEW, next.getAction());
        assertEquals(Uri.parse("geo:24.6950,46.6850"), next.getData());
    }

    /** The offers tab lists that company's offers. */
    @Test
    public void offersTabListsTheCompanysOffers() {
        View offers = tab(open(ItemDetailsActivity.class, "details", "1"), 3, ItemCatOffer.class).getView();
        RecyclerView grid = offers.findViewById(R.id.rec_offer);
        waitUntil(() -> count(grid) == 2);
        // Titles and expiry dates follow the order the server returns the offers, paired by row.
        assertEquals(Arrays.asList("20% off family meals", "Weekend grill platter for two"), texts(grid, R.id.title));
        assertEquals(Arrays.asList("2027-06-30", "2027-03-31"), texts(grid, R.id.expires));
    }

    /** Rule "open or closed now from today's hours": closed on a holiday, open inside the hours, closed outside. */
    @Test
    public void openOrClosedNowFromTodaysHours() {
        // The double space is part of the expected text, which is compared exactly.
        assertEquals("Today is Holiday and  we are Closed", statusWith("00:00:00", "00:00:00", "Yes"));
        Calendar now = Calendar.getInstance();
        // Minutes since midnight. Hours of 00:00 to 23:59 count as open only strictly between 0
        // and 1439, so exactly at midnight or 23:59 Closed is expected. At 14:30 minute is 870 and
        // Open is expected.
        int minute = now.get(Calendar.HOUR_OF_DAY) * 60 + now.get(Calendar.MINUTE);
        String allDay = statusWith("00:00:00", "23:59:00", "No");
        assertTrue(allDay, allDay.startsWith("Its ") && allDay.endsWith(minute > 0 && minute < 1439 ? "we are Open" : "we are Closed"));
        boolean afternoon = now.get(Calendar.HOUR_OF_DAY) >= 12;
        // The closed case picks hours that do not include now: 00:00 to 01:00 when run in the
        // afternoon, 22:00 to 23:00 in the morning.
        String outside = afternoon ? statusWith("00:00:00", "01:00:00", "No") : statusWith("22:00:00", "23:00:00", "No");
        assertTrue(outside, outside.startsWith("Its ") && outside.endsWith("we are Closed"));
    }

    /** Gives listing 4 these hours on every weekday, opens its Info tab and returns the open-now text. */
    private static String statusWith(String start, String end, String holiday) {
        // 44 = 2 for the CompanyId pair + 7 days × 6 strings (start, end and holiday keys with
        // their values). Day d starts at index 2 + (d − 1) × 6, so day 7 fills indices 38 to 43.
        String[] params = new String[44];
        params[0] = "CompanyId";
        params[1] = "4";
        for (int d = 1; d <= 7; d++) {
            String[] day = {"s" + d, start, "e" + d, end, "h" + d, holiday};
            System.arraycopy(day, 0, params, 2 + (d - 1) * 6, 6);
        }
        // The server must accept the new hours before the screen is opened, or the status text
        // would reflect the old ones.
        assertTrue(post("addWorkingDays", params).optBoolean("status"));
        View info = tab(open(ItemDetailsActivity.class, "details", "4"), 0, InfoFragment.class).getView();
        // A non-empty status text is the sign that the hours have been read.
        waitUntil(() -> !text(info, R.id.currentstatus).isEmpty());
        return text(info, R.id.currentstatus);
    }

    /** Selects the tab as the user does and returns its fragment once its view exists. */
    private static <T extends Fragment> T tab(ItemDetailsActivity details, int position, Class<T> kind) {
        ((TabLayout) details.findViewById(R.id.tabs)).getTabAt(position).select();
        // shown is called twice, once in the wait and once for the result. Callers can use the
        // returned fragment's view at once.
        waitUntil(() -> shown(details, kind) != null);
        return shown(details, kind);
    }

    private static <T extends Fragment> T shown(ItemDetailsActivity details, Class<T> kind) {
        for (Fragment f : details.getSupportFragmentManager().getFragments()) {
            // Fragments without a view are skipped, so a tab whose view is not yet created is not
            // returned.
            if (kind.isInstance(f) && f.getView() != null) {
                return kind.cast(f);
            }
        }
        return null;
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** The review of listing 1 with this value as the server now holds it, or null. */
    private static JSONObject review(String key, String value) {
        // Always queries listing 1 and returns the first review whose value under key, compared as
        // a string, matches.
        JSONArray data = post("getReview", "id", "1").optJSONArray("data");
        for (int i = 0; i < data.length(); i++) {
            if (data.optJSONObject(i).optString(key).equals(value)) {
                return data.optJSONObject(i);
            }
        }
        return null;
    }
}
