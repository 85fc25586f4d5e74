/*
 * Exercises the owner's management screens: a listing's offers, delegates and their permissions,
 * and working hours. Each test signs in, opens a screen and acts through its views or
 * AlertDialogs. It then reads the server back through post to confirm the change was stored. The
 * helpers at the end turn a server answer's "data" array into one column of strings and read the
 * checkbox states of a ListView.
 */
package com.altanex.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class ManageTest extends StandInBase {

    /** The offers button on a listing opens MyOffer, whose delete and edit change the offers on the server. */
    @Test
    public void myOffersAreListedDeletedAndEdited() throws JSONException {
        signIn("ahmed");
        EditListing listings = open(EditListing.class);
        RecyclerView listingList = listings.findViewById(R.id.recyclerListing);
        waitUntil(() -> count(listingList) > 0);
        // The row is found by title rather than position, so a change in listing order cannot pick
        // the wrong listing.
        rows(listingList).get(texts(listingList, R.id.title).indexOf("Najd Grill House")).findViewById(R.id.offerbutton).performClick();
        Intent next = nextStarted(listings);
        // The offers button must pass that listing's id as "CompanyId" to MyOffer.
        assertEquals("1", next.getStringExtra("CompanyId"));
        MyOffer screen = Robolectric.buildActivity(MyOffer.class, next).setup().get();
        RecyclerView offers = screen.findViewById(R.id.rec_offer);
        // Offers load asynchronously, so the test waits for exactly two rows before reading titles
        // and expiry values.
        waitUntil(() -> count(offers) == 2);
        assertEquals(List.of("20% off family meals", "Weekend grill platter for two"), texts(offers, R.id.title));
        assertEquals(List.of("2027-06-30", "2027-03-31"), texts(offers, R.id.expires));

        // Deletes the second offer. The server read afterwards confirms that the remaining one has
        // Id "1", so the row removed was the intended one.
        rows(offers).get(1).findViewById(R.id.offerbutton).performClick();
        waitUntil(() -> count(offers) == 1);
        JSONArray held = post("getCompanyOffer", "CompanyId", "1").getJSONArray("data");
        assertEquals(1, held.length());
        assertEquals("1", held.getJSONObject(0).getString("Id"));

        rows(offers).get(0).findViewById(R.id.editbutton).performClick();
        // The edit dialog is not reachable from the screen's views, so it is taken as the latest
        // dialog the shadow recorded.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.txtdescription)).setText("30% off family meals");
        ((EditText) dialog.findViewById(R.id.txtexpire)).setText("2027-09-30");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The list refreshes first; the server read then confirms that both the description and
        // the expiry were stored.
        waitUntil(() -> texts(offers, R.id.title).equals(List.of("30% off family meals")));
        assertEquals(List.of("2027-09-30"), texts(offers, R.id.expires));
        JSONObject offer = post("getCompanyOffer", "CompanyId", "1").getJSONArray("data").getJSONObject(0);
        assertEquals("30% off family meals", offer.getString("Description_english"));
        assertEquals("2027-09-30", offer.getString("ExpireOn"));
    }

    /** ViewDelegates lists delegates; AddDelegate adds one who can sign in; delete and manage change the server. */
    @Test
    public void delegatesAreListedAddedDeletedAndManaged() {
        signIn("ahmed");
        ViewDelegates screen = open(ViewDelegates.class);
        waitUntil(() -> names(screen).equals(List.of("omar", "layla")));

        screen.findViewById(R.id.adddelegate).performClick();
        AddDelegate add = Robolectric.buildActivity(AddDelegate.class, nextStarted(screen)).setup().get();
        ((EditText) add.findViewById(R.id.txtname)).setText("nadia");
        ((EditText) add.findViewById(R.id.txtpassword)).setText("nadia123");
        add.findViewById(R.id.save).performClick();
        // AddDelegate finishes itself after saving. A successful login with the new name and
        // password then proves the account was created.
        waitUntil(add::isFinishing);
        assertTrue(post("login", "UserName", "nadia", "Password", "nadia123").optBoolean("status"));
        // Saving and deleting both return by starting ViewDelegates again, so the next screen is
        // built from the intent the finishing one started.
        ViewDelegates added = reopened(add);
        waitUntil(() -> names(added).equals(List.of("omar", "layla", "nadia")));

        // Deletes the second delegate. The screen finishes, the server loses that name, and the
        // restarted screen lists the remaining two in order.
        rows(added.findViewById(R.id.recyclerDelegate)).get(1).findViewById(R.id.layoutDelete).performClick();
        waitUntil(added::isFinishing);
        assertEquals(List.of("omar", "nadia"), delegateNames());
        ViewDelegates left = reopened(added);
        waitUntil(() -> names(left).equals(List.of("omar", "nadia")));

        rows(left.findViewById(R.id.recyclerDelegate)).get(0).findViewById(R.id.layoutManage).performClick();
        // The manage dialog and its checklist fill asynchronously, so the test waits first for the
        // dialog, then for an adapter with seven entries.
        waitUntil(() -> ShadowDialog.getLatestDialog() != null);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView checks = dialog.findViewById(R.id.CheckList);
        waitUntil(() -> checks.getAdapter() != null && checks.getAdapter().getCount() == 7);
        assertEquals("Najd Grill House", ((TextView) checks.getChildAt(0).findViewById(R.id.text)).getText().toString());
        // Checks the stored permission states of the first four rows before any change.
        assertEquals(List.of(true, false, true, false), checked(checks).subList(0, 4));
        ((CheckBox) checks.getChildAt(1).findViewById(R.id.checkbox)).performClick();
        // Each toggle is awaited before the next click, so the second change starts from an
        // applied first one.
        waitUntil(() -> checked(checks).get(1));
        ((CheckBox) checks.getChildAt(0).findViewById(R.id.checkbox)).performClick();
        waitUntil(() -> !checked(checks).get(0) && checked(checks).get(1));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // After the positive button, the server's seven Permission values for delegate "3" are
        // polled until they match in order.
        waitUntil(() -> permissions("3").equals(List.of("TRUE", "TRUE", "TRUE", "FALSE", "FALSE", "FALSE", "FALSE")));
    }

    /** EditWorkingDays shows the hours the server holds for company 16. */
    @Test
    public void workingHoursShowTheServersHoursForCompany16() {
        // Seeds hours for company "16": day 1 (Sunday) and day 7 (Saturday). They come back with
        // seconds added, so "08:30" reads as "08:30:00".
        post("addWorkingDays", "CompanyId", "16", "s1", "08:30", "e1", "17:45", "s7", "10:15", "e7", "22:00");
        EditWorkingDays screen = open(EditWorkingDays.class);
        waitUntil(() -> !text(screen, R.id.fromsunday).isEmpty());
        assertEquals(List.of("08:30:00", "17:45:00", "10:15:00", "22:00:00"), List.of(text(screen, R.id.fromsunday),
                text(screen, R.id.tosunday), text(screen, R.id.fromsaturday), text(screen, R.id.tosaturday)));
        // With "NewCompId" set to "1", the screen loads that company's hours instead, and Saturday
        // starts at "13:00:00".
        EditWorkingDays other = open(EditWorkingDays.class, "NewCompId", "1");
        waitUntil(() -> text(other, R.id.fromsaturday).equals("13:00:00"));
    }

    /**
     * Builds ViewDelegates from the intent the given activity started last, so the new screen
     * receives the same extras.
     */
    private static ViewDelegates reopened(Activity from) {
        return Robolectric.buildActivity(ViewDelegates.class, nextStarted(from)).setup().get();
    }

    private static List<String> names(ViewDelegates screen) {
        return texts(screen.findViewById(R.id.recyclerDelegate), R.id.title);
    }

    private static List<String> delegateNames() {
        // Reads the delegate names the server holds for the owner, in the server's order.
        return column(post("getDelegates", "UserName", "ahmed"), "UserName");
    }

    private static List<String> permissions(String delegateId) {
        return column(post("getDelegation", "UserName", "ahmed", "DelegateId", delegateId), "Permission");
    }

    /**
     * Collects the value of key from each object of "data" in order; optString yields "" for an
     * object without that key.
     */
    private static List<String> column(JSONObject answer, String key) {
        List<String> values = new ArrayList<>();
        JSONArray data = answer.optJSONArray("data");
        for (int i = 0; i < data.length(); i++) {
            values.add(data.optJSONObject(i).optString(key));
        }
        return values;
    }

    /**
     * Only rows the ListView has created child views for are read, which is why callers index just
     * the first few.
     */
    private static List<Boolean> checked(ListView list) {
        List<Boolean> checked = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            checked.add(((CheckBox) list.getChildAt(i).findViewById(R.id.checkbox)).isChecked());
        }
        return checked;
    }
}
