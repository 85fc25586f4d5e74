/*
 * Covers the seller flow: one's own listings, adding a listing, then its images and hours, and
 * editing a listing. It also checks two rules, the 20-image limit and the upload receiver's id
 * filter. Tests act through views, pickers and dialogs, then read server state back through post.
 * Helpers support this. pick runs a tap, the picker answer and the upload, in that order. setTime
 * drives a TimePickerDialog. started asserts the class of the next activity. completed builds an
 * upload-complete broadcast through reflection so the receiver can be fed directly.
 */
package com.altanex.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;

import net.gotev.uploadservice.ServerResponse;
import net.gotev.uploadservice.UploadInfo;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;

/** My listings, add listing, images and hours, edit listing, and their rules. */
public class SellerTest extends StandInBase {

    /**
     * The nine text inputs that the add and new-listing flows fill with the same text, so a saved
     * English title reads "Palm Bakery".
     */
    private static final int[] FIELDS = {R.id.addlistingTitle, R.id.addTitleTagline, R.id.addlistingTitleAr, R.id.addlistingTaglineAr,
            R.id.addPostalAddress, R.id.addPostalAddressAr, R.id.addLicenseId, R.id.AddListingDescription, R.id.AddListingDescriptionAr};

    /** EditListing and DelegateProfile list ahmed's listings, re-sort (two quick sorts still show each listing once), and open view, edit, offers and add. */
    @Test
    public void myListingsListSortAndOpenTheirScreens() {
        signIn("ahmed");
        EditListing mine = open(EditListing.class);
        RecyclerView list = mine.findViewById(R.id.recyclerListing);
        // Waits for both the rows and the profile name, so neither is read before it arrives.
        waitUntil(() -> count(list) == 7 && !text(mine, R.id.profilename).isEmpty());
        assertEquals("Ahmed Al-Harbi", text(mine, R.id.profilename));
        ((Spinner) mine.findViewById(R.id.spinSort)).setSelection(1, false);
        // Sort position 1 changes the first title. Waiting on it as well as the count avoids
        // reading the old order.
        waitUntil(() -> count(list) == 7 && texts(list, R.id.title).get(0).equals("Al Shifa Clinic"));
        assertEquals(Arrays.asList("Al Shifa Clinic", "Red Sea Fish Market", "Tech Corner", "Corniche Resort",
                "Haram View Suites", "Desert Rose Cafe", "Najd Grill House"), texts(list, R.id.title));
        // The second row is listing "3". Each of its buttons must start its screen with that id.
        View row = rows(list).get(1);
        row.findViewById(R.id.viewbutton).performClick();
        assertEquals("3", started(mine, ItemDetailsActivity.class).getStringExtra("details"));
        row.findViewById(R.id.editbutton).performClick();
        assertEquals("3", started(mine, EditMyListing.class).getStringExtra("CompanyId"));
        row.findViewById(R.id.offerbutton).performClick();
        assertEquals("3", started(mine, MyOffer.class).getStringExtra("CompanyId"));
        mine.findViewById(R.id.addListing).performClick();
        // The add button opens AddListings with CompanyId "0", the value used below for a new
        // listing.
        assertEquals("0", started(mine, AddListings.class).getStringExtra("CompanyId"));
        sortTwice(mine);
        assertEquals(7, count(list));

        DelegateProfile drawer = open(DelegateProfile.class);
        RecyclerView rows = drawer.findViewById(R.id.recyclerListing);
        waitUntil(() -> count(rows) == 7);
        rows(rows).get(0).findViewById(R.id.editbutton).performClick();
        // The expected id is the first entry of the server's list under Sort "1", so the first
        // row's edit button must pass the top listing's id.
        assertEquals(field(post("myListing", "UserName", "ahmed", "Sort", "1"), 0, "Id"),
                started(drawer, EditMyListing.class).getStringExtra("CompanyId"));
        sortTwice(drawer);
        assertEquals(7, count(rows));
    }

    /** AddListings fills its spinners, follows the chosen category's subcategories, saves, and opens AddListingImage with the new id the server holds. */
    @Test
    public void addListingSavesAndOpensImages() {
        signIn("ahmed");
        prefs().edit().putString("Country", "Saudi Arabia").commit();
        AddListings add = open(AddListings.class, "CompanyId", "0");
        Spinner city = add.findViewById(R.id.addCity), sub = add.findViewById(R.id.spinsubCategory);
        Spinner country = add.findViewById(R.id.txtcountry), category = add.findViewById(R.id.spinCategory);
        // Spinners fill from separate requests; the category spinner must hold seven entries.
        waitUntil(() -> items(city) > 0 && items(sub) > 0 && items(category) == 7);
        // The country spinner is preselected from the "Country" preference committed above.
        assertEquals("Saudi Arabia", country.getSelectedItem());
        assertEquals(4, items(city));
        city.setSelection(1, false);
        category.setSelection(4, false);
        // Choosing category 4 reloads the subcategories. The test waits until the city is Jeddah
        // and position 1 of the subcategories is "Pharmacies" before selecting it.
        waitUntil(() -> "Jeddah".equals(city.getSelectedItem()) && "Pharmacies".equals(sub.getItemAtPosition(1)));
        sub.setSelection(1, false);
        // Runs queued main-thread work, so the subcategory selection is handled before the fields
        // are filled and submitted.
        shadowOf(Looper.getMainLooper()).idle();
        for (int id : FIELDS) {
            ((EditText) add.findViewById(id)).setText("Palm Bakery");
        }
        add.findViewById(R.id.Submit).performClick();
        waitUntil(() -> shadowOf(add).peekNextStartedActivity() != null);
        String id = started(add, AddListingImage.class).getStringExtra("NewCompId");
        // The new listing's id passed to AddListingImage is also stored in prefs under
        // "NewCompId".
        assertEquals(id, prefs().getString("NewCompId", null));
        assertTrue(post("myListing", "UserName", "ahmed", "Sort", "1").toString().contains("\"Id\":\"" + id + "\""));
        JSONObject held = post("getListingDetailed", "id", id).optJSONArray("data").optJSONObject(0);
        // Confirms that the stored city, category and subcategory match the selections made above.
        assertEquals("Palm Bakery, Jeddah, Health, Pharmacies", held.optString("ListingTitle1_english") + ", "
                + held.optString("City_english") + ", " + held.optString("Category_english") + ", " + held.optString("SubCategory"));
    }

    /** AddListingImage uploads a gallery and a licence image, saves the week's hours, confirms and opens EditListing. */
    @Test
    public void addListingImageUploadsImagesAndSavesHours() throws Exception {
        signIn("ahmed");
        grantStorage();
        AddListingImage screen = open(AddListingImage.class, "NewCompId", "4");
        // Listing "4" starts with one image, so the counter reads "1/20".
        waitUntil(() -> text(screen, R.id.imagecount).equals("1/20"));
        pick(screen, R.id.photo1);
        // One pick must leave two images on the server and advance the counter to "2/20".
        waitUntil(() -> images("4").length() == 2 && text(screen, R.id.imagecount).equals("2/20"));
        pick(screen, R.id.licenseupload);
        // The licence upload replaces LicenseImage with an uploaded file, while the licence number
        // "LIC-4471" is kept.
        waitUntil(() -> field(post("getListingDetailed", "id", "4"), 0, "LicenseImage").startsWith("https://api.example/files/upload-"));
        assertEquals("LIC-4471", field(post("getListingDetailed", "id", "4"), 0, "License"));

        setTime(screen, R.id.fromsunday, 8, 30);
        setTime(screen, R.id.tosunday, 17, 0);
        ((CheckBox) screen.findViewById(R.id.h_friday)).setChecked(true);
        screen.findViewById(R.id.Submit).performClick();
        // The hours are checked while the confirmation dialog is open. Its positive button then
        // opens EditListing.
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        JSONObject hours = post("getWorkingDays", "CompanyId", "4");
        assertEquals("08:30:00 17:00:00", field(hours, 0, "StartTime") + " " + field(hours, 0, "EndTime"));
        assertEquals("Yes", field(hours, 5, "IsHoliday"));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil(() -> shadowOf(screen).peekNextStartedActivity() != null);
        started(screen, EditListing.class);
    }

    /** EditMyListing loads a listing with its own city, category and subcategory, deletes one of its images, uploads picked ones (also one without a file path), explains the map link, and saves listing and hours, also in a category without subcategories and for a new listing; a delegate saves one it manages. */
    @Test
    public void editMyListingLoadsDeletesAndSaves() throws Exception {
        signIn("ahmed");
        prefs().edit().putString("Country", "Saudi Arabia").commit();
        EditMyListing edit = open(EditMyListing.class, "CompanyId", "4");
        RecyclerView gallery = edit.findViewById(R.id.rec_gallery);
        EditText title = edit.findViewById(R.id.addlistingTitle);
        CheckBox friday = edit.findViewById(R.id.h_friday);
        Spinner city = edit.findViewById(R.id.addCity), category = edit.findViewById(R.id.spinCategory);
        Spinner sub = edit.findViewById(R.id.spinsubCategory);
        waitUntil(() -> title.getText().toString().equals("Corniche Resort") && count(gallery) == 1
                && text(edit, R.id.tothursday).equals("23:59:00") && items(edit.findViewById(R.id.txtcountry)) > 0
                && items(city) > 0 && items(category) > 0 && items(sub) > 0);
        // The subcategory is awaited on its own, after the spinners fill, before the selections
        // are read.
        waitUntil(() -> "Resorts".equals(sub.getSelectedItem()));
        assertEquals("Jeddah, Hotels", city.getSelectedItem() + ", " + category.getSelectedItem());

        // Deleting the only gallery image empties both the list and the server's image list.
        rows(gallery).get(0).findViewById(R.id.delete).performClick();
        waitUntil(() -> count(gallery) == 0);
        assertEquals(0, images("4").length());
        grantStorage();
        pick(edit, R.id.photo1);
        waitUntil(() -> count(gallery) == 1);
        // A second pick returns a content URI while Gallery.path is null; a service must still be
        // started.
        edit.findViewById(R.id.photo1).performClick();
        Gallery.path = null;
        shadowOf(edit).receiveResult(nextStarted(edit), Activity.RESULT_OK, new Intent().setData(Uri.parse("content://gallery.test/1")));
        assertNotNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());

        // The map icon must open MapHints.
        edit.findViewById(R.id.mapicon).performClick();
        started(edit, MapHints.class);

        title.setText("Corniche Beach Resort");
        friday.setChecked(true);
        edit.findViewById(R.id.Submit).performClick();
        // Polls until the title and the Friday holiday are stored and the next screen has been
        // started.
        waitUntil(() -> field(post("getListingDetailed", "id", "4"), 0, "ListingTitle1_english").equals("Corniche Beach Resort")
                && field(post("getWorkingDays", "CompanyId", "4"), 5, "IsHoliday").equals("Yes")
                && shadowOf(edit).peekNextStartedActivity() != null);
        JSONObject held = post("getListingDetailed", "id", "4").optJSONArray("data").optJSONObject(0);
        assertEquals("Jeddah, Hotels, Resorts", held.optString("City_english") + ", " + held.optString("Category_english")
                + ", " + held.optString("SubCategory"));
        // Index 4 (Thursday) keeps its loaded end time "23:59:00" through the save.
        assertEquals("23:59:00", field(post("getWorkingDays", "CompanyId", "4"), 4, "EndTime"));
        started(edit, EditListing.class);

        EditMyListing cafe = open(EditMyListing.class, "CompanyId", "2");
        EditText cafeTitle = cafe.findViewById(R.id.addlistingTitle);
        // Listing "2" is in a category without subcategories. Its subcategory spinner is hidden,
        // and the saved SubCategory is empty, as "Cafes, " shows.
        waitUntil(() -> cafeTitle.getText().toString().equals("Desert Rose Cafe")
                && "Cafes".equals(((Spinner) cafe.findViewById(R.id.spinCategory)).getSelectedItem())
                && cafe.findViewById(R.id.spinsubCategory).getVisibility() == View.GONE);
        cafeTitle.setText("Desert Rose Coffee");
        ((EditText) cafe.findViewById(R.id.addLicenseId)).setText("RUH-3301");
        cafe.findViewById(R.id.Submit).performClick();
        waitUntil(() -> field(post("getListingDetailed", "id", "2"), 0, "ListingTitle1_english").equals("Desert Rose Coffee"));
        held = post("getListingDetailed", "id", "2").optJSONArray("data").optJSONObject(0);
        assertEquals("Cafes, ", held.optString("Category_english") + ", " + held.optString("SubCategory"));
        waitUntil(() -> shadowOf(cafe).peekNextStartedActivity() != null);
        started(cafe, EditListing.class);

        // CompanyId "0" makes the edit screen save a new listing. The test takes the first entry
        // under Sort "2" as that listing.
        EditMyListing fresh = open(EditMyListing.class, "CompanyId", "0");
        waitUntil(() -> items(fresh.findViewById(R.id.addCity)) > 0 && items(fresh.findViewById(R.id.txtcountry)) > 0);
        for (int id : FIELDS) {
            ((EditText) fresh.findViewById(id)).setText("Palm Bakery");
        }
        ((CheckBox) fresh.findViewById(R.id.h_friday)).setChecked(true);
        fresh.findViewById(R.id.Submit).performClick();
        waitUntil(() -> shadowOf(fresh).peekNextStartedActivity() != null);
        started(fresh, EditListing.class);
        String id = field(post("myListing", "UserName", "ahmed", "Sort", "2"), 0, "Id");
        assertEquals("Yes", field(post("getWorkingDays", "CompanyId", id), 5, "IsHoliday"));

        // Signs in as a delegate who manages listing "3". After the delegate saves, CreatedBy
        // still shows the owner's profile name.
        signIn("omar");
        EditMyListing delegate = open(EditMyListing.class, "CompanyId", "3");
        EditText delegateTitle = delegate.findViewById(R.id.addlistingTitle);
        waitUntil(() -> delegateTitle.getText().toString().equals("Red Sea Fish Market")
                && "Seafood".equals(((Spinner) delegate.findViewById(R.id.spinsubCategory)).getSelectedItem()));
        delegateTitle.setText("Red Sea Fish House");
        ((EditText) delegate.findViewById(R.id.addLicenseId)).setText("JED-5512");
        delegate.findViewById(R.id.Submit).performClick();
        waitUntil(() -> field(post("getListingDetailed", "id", "3"), 0, "ListingTitle1_english").equals("Red Sea Fish House"));
        assertEquals("Ahmed Al-Harbi", field(post("getListingDetailed", "id", "3"), 0, "CreatedBy"));
    }

    /** Rule: the 20-image limit — a full listing, or one an upload fills, reads "Limit Reached" and opens no picker; one with fewer opens it. */
    @Test
    public void twentyImageLimit() throws Exception {
        signIn("ahmed");
        grantStorage();
        AddListingImage full = open(AddListingImage.class, "NewCompId", "1");
        // Listing "1" holds 20 images. Its picker control reads "Limit Reached", and tapping it
        // starts nothing.
        waitUntil(() -> text(full, R.id.imagecount).equals("20/20"));
        assertEquals("Limit Reached", text(full, R.id.photo1));
        full.findViewById(R.id.photo1).performClick();
        assertNull(nextStarted(full));
        // One image is removed directly on the server. The reopened screen shows "19/20", and one
        // pick fills it again, blocking the picker without reopening.
        post("deleteListingImage", "Id", images("1").optJSONObject(0).optString("Id"));
        AddListingImage nineteen = open(AddListingImage.class, "NewCompId", "1");
        waitUntil(() -> text(nineteen, R.id.imagecount).equals("19/20"));
        pick(nineteen, R.id.photo1);
        waitUntil(() -> text(nineteen, R.id.imagecount).equals("20/20"));
        nineteen.findViewById(R.id.photo1).performClick();
        assertNull(nextStarted(nineteen));

        AddListingImage some = open(AddListingImage.class, "NewCompId", "2");
        waitUntil(() -> text(some, R.id.imagecount).equals("3/20"));
        some.findViewById(R.id.photo1).performClick();
        // Listing "2" has 3 images, so tapping starts an ACTION_PICK intent.
        assertEquals(Intent.ACTION_PICK, nextStarted(some).getAction());
    }

    /** Rule: the upload receiver passes on its own upload id only. */
    @Test
    public void uploadReceiverPassesOnItsOwnUploadOnly() throws Exception {
        List<String> heard = new ArrayList<>();
        SingleUploadBroadcastReceiver receiver = new SingleUploadBroadcastReceiver();
        // The receiver only passes on broadcasts for upload id "a". The delegate records each
        // callback it gets, in order.
        receiver.setuploadId("a");
        receiver.setDelegate(new SingleUploadBroadcastReceiver.Delegate() {
            public void onProgress(int progress) { heard.add("progress"); }
            public void onProgress(long uploaded, long total) { heard.add("bytes"); }
            public void onError(Exception e) { heard.add("error"); }
            public void onCompleted(int code, byte[] body) { heard.add(code + " " + new String(body)); }
            public void onCancelled() { heard.add("cancelled"); }
        });
        // A completion for "a" reaches onCompleted with its code and body.
        receiver.onReceive(RuntimeEnvironment.getApplication(), completed("a", 200, "{\"status\":true}"));
        assertEquals(Arrays.asList("200 {\"status\":true}"), heard);
        // A completion for "b" adds nothing.
        receiver.onReceive(RuntimeEnvironment.getApplication(), completed("b", 200, "{}"));
        assertEquals(1, heard.size());
    }

    // ---------------------------------------------------------------- helpers

    /** Taps a picker control, answers the picker, and runs the upload as the host would. */
    private static void pick(Activity screen, int control) throws Exception {
        // The tap must come first so the picker intent exists for answerPicker; the upload runs
        // last, after the picked file is known.
        screen.findViewById(control).performClick();
        answerPicker(screen);
        runUpload();
    }

    private static void setTime(Activity screen, int field, int hour, int minute) {
        screen.findViewById(field).performClick();
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        // The time is set before pressing the positive button, so the dialog's listener receives
        // the chosen hour and minute.
        picker.updateTime(hour, minute);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    private static Intent started(Activity screen, Class<?> expected) {
        Intent next = nextStarted(screen);
        assertEquals(expected.getName(), next.getComponent().getClassName());
        return next;
    }

    /**
     * Returns 0 while the spinner has no adapter, so waits can poll before the spinner is filled.
     */
    private static int items(Spinner spinner) {
        return spinner.getAdapter() == null ? 0 : spinner.getAdapter().getCount();
    }

    private static JSONArray images(String listing) {
        return post("getListingImages", "CompanyId", listing, "UserName", "").optJSONArray("data");
    }

    private static String field(JSONObject answer, int index, String key) {
        // Reads key from the object at index in the answer's "data" array; optString yields "" if
        // the key is absent.
        return answer.optJSONArray("data").optJSONObject(index).optString(key);
    }

    /** The broadcast uploadservice 3.3 sends when an upload completes (BroadcastData.getIntent()). */
    private static Intent completed(String uploadId, int code, String body) throws Exception {
        Class<?> data = Class.forName("net.gotev.uploadservice.BroadcastData");
        Class<?> status = Class.forName("net.gotev.uploadservice.BroadcastData$Status");
        // The constructors and setters are not public, so they are opened with setAccessible and
        // used to build a broadcast shaped as the library sends it.
        Constructor<UploadInfo> info = UploadInfo.class.getDeclaredConstructor(String.class);
        info.setAccessible(true);
        Constructor<?> make = data.getDeclaredConstructor();
        make.setAccessible(true);
        Object broadcast = make.newInstance();
        invoke(broadcast, "setStatus", status.getField("COMPLETED").get(null));
        invoke(broadcast, "setUploadInfo", info.newInstance(uploadId));
        invoke(broadcast, "setServerResponse", new ServerResponse(code, body.getBytes(), new LinkedHashMap<>()));
        // getIntent packs the data into the intent that SingleUploadBroadcastReceiver.onReceive
        // reads.
        return (Intent) invoke(broadcast, "getIntent");
    }

    private static Object invoke(Object target, String name, Object... args) throws Exception {
        // Takes the first public method with that name, inherited ones included, without checking
        // parameter types. It throws NoSuchMethodException if none matches.
        for (Method m : target.getClass().getMethods()) {
            if (m.getName().equals(name)) {
                m.setAccessible(true);
                return m.invoke(target, args);
            }
        }
        throw new NoSuchMethodException(name);
    }
}
