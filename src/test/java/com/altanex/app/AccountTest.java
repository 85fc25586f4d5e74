/*
 * Drives the account screens with Robolectric and checks both what each screen shows and what the
 * server holds afterwards, read back through post. Each test signs a user in or out, opens a
 * screen, types into its fields and clicks. It then waits for a toast, a finishing activity or a
 * server value. The helper next reads the intent a screen started and asserts its target class.
 * The users ahmed, sara and nobody cover three profiles: a known user with data, one whose Profile
 * leads to Dummy, and one the server does not return. The prefs keys UserName and B_VAL hold the
 * signed-in state.
 */
package com.altanex.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.design.widget.BottomSheetDialog;
import android.widget.EditText;
import android.widget.Spinner;



import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

/** Sign in, profile, edit account and change password, and the blank-field checks. */
public class AccountTest extends StandInBase {

    /**
     * Must match the forms' blank-field error text exactly, because assertBlankOrder compares it
     * with assertEquals.
     */
    private static final String BLANK = "This field can not be blank";

    /** A signed-out user is sent to Login, which checks with the server, stores the user and opens Profile. */
    @Test
    public void signedOutAccountOpensLoginWhichSignsIn() {
        Profile profile = open(Profile.class);
        // A signed-out user's Profile finishes at once and leaves an intent for Login. That same
        // intent is used to build Login, so Login gets whatever extras Profile put in it.
        assertTrue(profile.isFinishing());
        Login login = Robolectric.buildActivity(Login.class, next(profile, Login.class)).setup().get();
        type(login, R.id.txtusername, "ahmed");
        type(login, R.id.txtpassword, "wrong");
        login.findViewById(R.id.login).performClick();
        waitUntil(() -> "Invalid user name or password".equals(toast()));
        // A rejected password must write neither the UserName key nor the B_VAL flag.
        assertFalse(prefs().contains("UserName"));
        assertFalse(prefs().getBoolean("B_VAL", false));

        type(login, R.id.txtpassword, "ahmed123");
        login.findViewById(R.id.login).performClick();
        // The server answers later, so success is detected by Login finishing, and only then are
        // the stored prefs checked.
        waitUntil(login::isFinishing);
        assertEquals("ahmed", prefs().getString("UserName", ""));
        assertTrue(prefs().getBoolean("B_VAL", false));
        next(login, Profile.class);
        // After Profile nothing else was started, so a successful sign-in opens exactly one
        // screen.
        assertNull(nextStarted(login));
    }

    /** Profile shows the user's data and its menu; no picture opens Dummy (→ MyAccount); a user the server lacks gets Login only; offline shows the bottom sheet. */
    @Test
    public void profileShowsDataMenuDummyAndOfflineSheet() {
        signIn("ahmed");
        Profile profile = open(Profile.class);
        waitUntil(() -> text(profile, R.id.txtname).equals("Ahmed Al-Harbi"));
        assertEquals("ahmed@example.com", text(profile, R.id.txtemail));
        assertEquals("King Fahd Road", text(profile, R.id.txtstreet));
        assertNull(nextStarted(profile));
        // The two arrays are paired by index, so each menu item must stay at the same position as
        // the screen it opens. Logout is last because the assertion after the loop expects B_VAL
        // cleared.
        int[] items = {R.id.action_listing, R.id.action_delegate, R.id.action_pass, R.id.action_edit, R.id.action_logout};
        Class<?>[] screens = {EditListing.class, ViewDelegates.class, ChangePassword.class, MyAccount.class, HomeActivity.class};
        for (int i = 0; i < items.length; i++) {
            profile.onOptionsItemSelected(new RoboMenuItem(items[i]));
            next(profile, screens[i]);
        }
        // The default of true makes this fail when logout removes the key instead of writing
        // false.
        assertFalse(prefs().getBoolean("B_VAL", true));

        signIn("sara");
        Profile sara = open(Profile.class);
        // sara's Profile starts Dummy instead of finishing, so the wait is for any started intent
        // rather than isFinishing.
        waitUntil(() -> shadowOf(sara).peekNextStartedActivity() != null);
        Dummy dummy = Robolectric.buildActivity(Dummy.class, next(sara, Dummy.class)).setup().get();
        dummy.findViewById(R.id.clickhere).performClick();
        next(dummy, MyAccount.class);

        signIn("nobody");
        Profile unknown = open(Profile.class);
        // Profile finishes for a user the server lacks, opens Login, and starts nothing after it.
        waitUntil(unknown::isFinishing);
        next(unknown, Login.class);
        assertNull(nextStarted(unknown));

        signIn("ahmed");
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        Profile offline = open(Profile.class);
        BottomSheetDialog sheet = (BottomSheetDialog) ShadowDialog.getLatestDialog();
        assertTrue(sheet.isShowing());
        // The sheet's button with id addtocart leads back to HomeActivity.
        sheet.findViewById(R.id.addtocart).performClick();
        next(offline, HomeActivity.class);
    }

    /** MyAccount loads the profile, saves it (Profile opens) and uploads a picked picture, once. */
    @Test
    public void myAccountLoadsSavesAndUploadsPicture() throws Exception {
        signIn("ahmed");
        grantStorage();

        MyAccount account = openAccount("Ahmed Al-Harbi");
        assertEquals("12211", text(account, R.id.txtzip));
        account.findViewById(R.id.profileimage).performClick();
        answerPicker(account);
        type(account, R.id.txtname, "Ahmed H.");
        type(account, R.id.txtcity, "Jeddah");
        account.findViewById(R.id.Submit).performClick();

        // The text save finishes MyAccount and opens Profile before the picture has reached the
        // server.
        waitUntil(account::isFinishing);
        next(account, Profile.class);
        assertEquals("Ahmed H.", profileOf("ahmed").optString("Name"));
        assertEquals("Jeddah", profileOf("ahmed").optString("City"));

        // runUpload lets the queued upload go ahead. The wait ends once the stored ProfilePic no
        // longer ends with the old file name orange.png.
        runUpload();
        waitUntil(() -> !profileOf("ahmed").optString("ProfilePic").endsWith("/orange.png"));
        // The server picks the new file name, so only its extension is checked.
        assertTrue(profileOf("ahmed").optString("ProfilePic").endsWith(".png"));

        // A later save uploads only a newly picked picture, also one that the picker gives no file path for.
        MyAccount textOnly = openAccount("Ahmed H.");
        textOnly.findViewById(R.id.Submit).performClick();
        waitUntil(textOnly::isFinishing);
        // No upload service was started, because this save came with no newly picked picture.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
        MyAccount noPath = openAccount("Ahmed H.");
        noPath.findViewById(R.id.profileimage).performClick();
        answerPicker(noPath);
        // Clearing Gallery.path leaves the picked picture without a file path. The started service
        // checked below shows the upload is still sent.
        Gallery.path = null;
        noPath.findViewById(R.id.Submit).performClick();
        waitUntil(noPath::isFinishing);
        assertNotNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
    }

    /**
     * Waits for both the loaded name and the country spinner's adapter, so a test never types or
     * submits into a half-filled form. The name is a parameter because the first save changes it.
     */
    private static MyAccount openAccount(String name) {
        MyAccount account = open(MyAccount.class);
        waitUntil(() -> text(account, R.id.txtname).equals(name)
                && ((Spinner) account.findViewById(R.id.txtcountry)).getAdapter() != null);
        return account;
    }

    /** ChangePassword: a mismatch sends nothing; the server checks the old one; success opens Profile. */
    @Test
    public void changePasswordChecksMismatchOldAndSaves() {
        signIn("ahmed");
        ChangePassword screen = open(ChangePassword.class);
        type(screen, R.id.txtold, "ahmed123");
        type(screen, R.id.txtnew, "newpass1");
        type(screen, R.id.txtconfPass, "newpass2");
        screen.findViewById(R.id.save).performClick();
        // The mismatch is caught on the device, so the toast is already there with no wait.
        assertEquals("Passwords are mismatch", toast());

        type(screen, R.id.txtold, "wrong");
        type(screen, R.id.txtconfPass, "newpass1");
        screen.findViewById(R.id.save).performClick();
        waitUntil(() -> "The old password is wrong".equals(toast()));
        // A rejected old password must leave the stored password as it was; this is checked by
        // logging in with it directly.
        assertTrue(post("login", "UserName", "ahmed", "Password", "ahmed123").optBoolean("status"));

        type(screen, R.id.txtold, "ahmed123");
        screen.findViewById(R.id.save).performClick();
        waitUntil(screen::isFinishing);
        next(screen, Profile.class);
        // After the change, only the new password logs in and the old one is refused.
        assertTrue(post("login", "UserName", "ahmed", "Password", "newpass1").optBoolean("status"));
        assertFalse(post("login", "UserName", "ahmed", "Password", "ahmed123").optBoolean("status"));
    }

    /** Rule "the blank-field checks and their order": the first blank field in the code's order gets the error; nothing is sent. */
    @Test
    public void blankChecksFlagFirstBlankFieldInOrder() {
        // Login is checked first, while still signed out; signIn comes after it.
        assertBlankOrder(open(Login.class), R.id.login, R.id.txtusername, R.id.txtpassword);
        signIn("ahmed");
        assertBlankOrder(open(AddDelegate.class), R.id.save, R.id.txtname, R.id.txtpassword);
        AddListings listing = open(AddListings.class);
        assertBlankOrder(listing, R.id.Submit, R.id.addlistingTitle, R.id.addTitleTagline);
        // The submit button must not show its busy label, so no request was begun.
        assertNotEquals("Please wait...", text(listing, R.id.Submit));

        MyAccount account = open(MyAccount.class);
        waitUntil(() -> text(account, R.id.txtname).equals("Ahmed Al-Harbi"));
        // MyAccount opens already filled from the profile, so every field is emptied first for the
        // all-blank case to hold.
        for (int id : new int[] {R.id.txtname, R.id.txtemail, R.id.txtphone, R.id.txtstate, R.id.txtcity, R.id.txtstreet, R.id.txtzip}) {
            type(account, id, "");
        }
        assertBlankOrder(account, R.id.Submit, R.id.txtname, R.id.txtemail);
        // The server still holds the old name, so the blank submit sent nothing.
        assertEquals("Ahmed Al-Harbi", profileOf("ahmed").optString("Name"));
    }

    /** Taps submit with all blank (first field flagged, second not), fills the first, taps again (second flagged); no screen opens. */
    private static void assertBlankOrder(Activity form, int submit, int first, int second) {
        form.findViewById(submit).performClick();
        assertEquals(BLANK, field(form, first).getError());
        assertNull(field(form, second).getError());
        // Only the first field is filled, so the second is still blank and becomes the one
        // flagged.
        type(form, first, "x");
        form.findViewById(submit).performClick();
        assertEquals(BLANK, field(form, second).getError());
        assertFalse(form.isFinishing());
        // Checked after both clicks: the form is still open and no intent was started.
        assertNull(nextStarted(form));
    }

    private static EditText field(Activity screen, int id) {
        return screen.findViewById(id);
    }

    private static void type(Activity screen, int id, String value) {
        field(screen, id).setText(value);
    }

    /** The next activity the screen started, which must be of this class. */
    private static Intent next(Activity screen, Class<?> expected) {
        Intent intent = nextStarted(screen);
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return intent;
    }

    private static JSONObject profileOf(String user) {
        // The first element of getProfile's data array is the server's current copy of that user's
        // profile.
        return post("getProfile", "UserName", user).optJSONArray("data").optJSONObject(0);
    }
}
