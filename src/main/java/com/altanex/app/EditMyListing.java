/*
 * Builds a form for one listing from several independent Volley POST requests, all queued on the
 * shared queue from MyApp.requestQueue. Each response handler runs on the main thread, refills a
 * list that backs a spinner or the image grid, and calls select so that the listing's saved value
 * is chosen no matter which answer arrives first. Spinner listeners copy the current choice into
 * plain String fields, and a chosen category starts a subcategory request. Submit validates the
 * text fields, copies them into the same fields that the save request's getParams later reads, and
 * chains the working-hours save on the listing save's success. Image picks come back through
 * onActivityResult and start background uploads, and the upload receiver's completion callback
 * reloads the grid.
 */
package com.altanex.app;

import adapter.ListingImageDeleteAdapter;

import android.app.TimePickerDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.squareup.picasso.Picasso;

import java.io.FileNotFoundException;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import net.gotev.uploadservice.MultipartUploadRequest;
import net.gotev.uploadservice.UploadNotificationConfig;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pl.droidsonroids.gif.GifImageView;

import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;

/**
 * Screen for creating or editing one listing, keyed by the CompanyId string extra, where "0"
 * stands for a new listing. On open it loads countries, cities, categories, gallery images and
 * working hours. Submit posts the listing, then its hours, as two separate requests. Gallery and
 * license images are uploaded as they are picked.
 */
public class EditMyListing extends AppCompatActivity implements SingleUploadBroadcastReceiver.Delegate {
    ItemDetailsActivity.ViewPagerAdapter adapter;
    /**
     * The seven holiday flags run from Sunday to Saturday and hold only "Yes" or "No". Only the
     * checkbox listeners write them, and addWorkingDays sends them as h1 to h7. Sunday is
     * therefore day 1 and Saturday day 7, the same numbering that getWorkingDays reads as DayId.
     */
    String hsunday = "No", hmonday = "No", htuesday = "No", hwednesday = "No", hthursday = "No", hfriday = "No", hsaturday = "No";
    /**
     * Labels showing each day's opening time. addWorkingDays sends their visible text as s1 to s7,
     * so whatever a label shows is what gets saved: a time picked in the dialog, a StartTime
     * loaded from the server, or its layout text.
     */
    TextView fromsunday, frommonday, fromtuesday, fromwednesday, fromthursday, fromfriday, fromsaturday;
    /**
     * Labels showing each day's closing time. They are sent as e1 to e7 in the same
     * Sunday-to-Saturday order as the opening labels, and are filled the same way from the picker
     * or from EndTime.
     */
    TextView tosunday, tomonday, totuesday, towednesday, tothursday, tofriday, tosaturday;
    /**
     * Time strings in "HH:mm:ss" form, starting at "00:00:00". Each picker handler writes one of
     * them in step with the matching label. For example, choosing 9 hours and 5 minutes stores
     * "09:05:00".
     */
    String fsunday ="00:00:00", fmonday = "00:00:00", ftuesday ="00:00:00", fwednesday ="00:00:00", fthursday ="00:00:00", ffriday ="00:00:00", fsaturday = "00:00:00";
    String tsunday = "00:00:00", tmonday = "00:00:00", ttuesday = "00:00:00", twednesday = "00:00:00", tthursday ="00:00:00", tfriday ="00:00:00", tsaturday = "00:00:00";
    CheckBox h_sunday, h_monday, h_tuesday, h_wednesday, h_thursday, h_friday, h_saturday;
    ArrayAdapter arrayAdaptertype, subarrayAdapter, cityarrayadapter;
    /**
     * Holds the category labels in the same order as spinCategory's items, so the position the
     * listener receives indexes this list directly. It holds display names in the device language,
     * not ids.
     */
    ArrayList<String> category;
    TextView imagecount;
    SharedPreferences sharedPreferences;
    SharedPreferences.Editor editor;
    Spinner spinCategory;
    Spinner spinsubCategory;
    EditText addEmiratetsId;
    /**
     * Holds the subcategory labels in spinner order for the category currently chosen. Every
     * accepted subCatRequest answer clears and refills it.
     */
    ArrayList<String> subcategory;
    /**
     * Holds the city labels in spinner order for the country in the "Country" preference, in
     * English or Arabic depending on the device language.
     */
    ArrayList<String> city;
    String ListingTitle2;
    String ListingTitle2Ar;
    /**
     * Parallel lists: grid position i shows banner_image[i], and deleting that tile sends
     * banner_id[i]. bannerRequest clears both and refills them in one loop, so they stay the same
     * length and in the same order.
     */
    ArrayList<String> banner_image, banner_id;
    RecyclerView mRecyclerView;
    ArrayList<String> banner;
    Fragment fragment;
    GridLayoutManager gridLayoutManager;
    TextView mapicon;
    String rating, rate_title;
    Typeface font;
    ArrayList<String> rate_image, rate_id;
    Calendar calendar;
    int currentHour, currentMinute;
    String conid;

    Spinner addCity;
GifImageView wait;
    EditText addTitleTagline;
    EditText addlistingTitle ;
    EditText  addlistingTitleAr ;
    EditText addlistingTaglineAr;
    Spinner txtcountry;
    EditText addCategory;
     EditText addPhone1;
     EditText addPhone2;
    EditText addPostalAddress;
    EditText addPostalAddressAr;
    EditText addLicenseId;
    EditText addWebsite;
    EditText addMapLink;
    EditText AddFacebookUrl;
    EditText AddGoogleUrl ;
    EditText AddInstagramUrl;
    EditText AddTwitterUrl;
    EditText AddLinkedInUrl;
    EditText AddYouTubeUrl;
    EditText AddListingDescription ;
    EditText AddListingDescriptionAr ;
    EditText AddTagsorKeywords;
    EditText AddEmailAddress;
TextView termsandcondition;
TextView photo1;
    /**
     * Values sent by saveListing. Category, SubCategory, City and Country start as "" and only the
     * spinner listeners fill them. The other fields are copied from the text fields when Submit is
     * pressed. CompanyId is set only after a listing save succeeds.
     */
    String ListingTitle1,ListingTitle1Ar,CompanyId,Category = "",SubCategory = "",Phone1,Phone2,City = "",Country = "",Address,AddressAr, Website, Facebook, GooglePlus, Twitter, LinkedIn, YouTube, Instagram;
    String Description, DescriptionAr, Email, TagsKeys, License, GeoAddress, UserName, Emirates;
    /**
     * The listing as loaded by getProfile. eCity, eCategory and eSubCategory stay null until that
     * answer arrives. For a new listing they stay null, select finds no match, and each spinner
     * keeps the item it first reported.
     */
    String eListingTitle1,eListingTitle1Ar,eCompanyId,eCategory,eSubCategory,ePhone1,ePhone2,eCity,eAddress,eAddressAr, eWebsite, eFacebook, eGooglePlus, eTwitter, eLinkedIn, eYouTube, eInstagram;
    String eDescription, eDescriptionAr, eEmail, eTagsKeys, eLicense, eGeoAddress, eUserName, eListingTitle2,eListingTitle2Ar,eEmirates;
    public static final int REQUEST_ID_MULTIPLE_PERMISSIONS = 1;
ImageView licenseimage;
    /**
     * Static, so these are shared by every instance of this activity for the life of the process.
     * username is read again from preferences in each onCreate. cat_id and bannerid end up holding
     * the Id of the last item in their latest response.
     */
    static String username,cat_id,bannerid;
    /**
     * The Uri of the most recent image pick, shared by both request codes. Each pick overwrites
     * it, and the matching upload method reads it straight away.
     */
    static Uri filepath;
    String morningtime, eveningtime;
    public static String category_url = "https://listings.example/mobile/getAllCatgories";
    public static String listing_url = "https://listings.example/mobile/getListingDetailed";
    public static String subcategory_url ="https://listings.example/mobile/getSubCategory";
    public static String homecities_url = "https://listings.example/mobile/getCities";
    public static String images_url = "https://listings.example/mobile/getListingImages";
    public static String country_url = "https://listings.example/mobile/getCountries";
    /**
     * The file path, or URI string, that getPath1 produced for the last gallery upload and the
     * last license upload.
     */
    static String imagePath, licensePath;
    TimePickerDialog timePickerDialog;
    ArrayList<String> country,countryid;
    ArrayAdapter countryarrayadapter;
    public static String saveListing_url = "https://listings.example/mobile/saveListing";
    public static String saveWorking_url = "https://listings.example/mobile/addWorkingDays";
    public static String workingday_url = "https://listings.example/mobile/getWorkingDays";
    public static String deleteimage_url = "https://listings.example/mobile/deleteListingImage";
    public static String license_url = "https://listings.example/mobile/uploadLicenseImage";
    TextView Submit;
    /**
     * Taken from the "Country" preference. It is sent as CountryCode with the city and listing
     * requests, and it chooses which country the country spinner shows.
     */
    static String countrycode;
    static boolean pick_new_image_status1, pick_new_image_status2,b_status;
    String content;
    public static String url = "https://listings.example/mobile/uploadListingImage";
    /**
     * One receiver per activity instance. It is registered in onCreate and unregistered in
     * onDestroy, and each upload gives it a fresh upload id and this activity as its delegate.
     */
    private final SingleUploadBroadcastReceiver uploadBroadcastReceiver = new SingleUploadBroadcastReceiver();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_my_listing);

        // With the screen locked to portrait, rotating the device does not recreate the activity.
        // A recreation would run every request in onCreate again and discard the hours, picks and
        // typed text held in fields.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        getSupportActionBar().setTitle("");
        // Reads the private "MyPref" preferences. "Country" and "UserName" default to "", so an
        // unset value is sent to the server as an empty string.
        sharedPreferences = getSharedPreferences("MyPref", MODE_PRIVATE);
        editor = sharedPreferences.edit();
        countrycode = sharedPreferences.getString("Country", "");
        font = Typeface.createFromAsset(getApplicationContext().getAssets(),"fonts/fontawesome_webfont.ttf");
        username = sharedPreferences.getString("UserName", "");

        addlistingTitle = (EditText)findViewById(R.id.addlistingTitle);
        addTitleTagline = (EditText) findViewById(R.id.addTitleTagline);
        addlistingTitleAr = (EditText)findViewById(R.id.addlistingTitleAr);
        addlistingTaglineAr = (EditText)findViewById(R.id.addlistingTaglineAr);
        addCategory = (EditText)findViewById(R.id.addCategory);
        addCity = (Spinner) findViewById(R.id.addCity);
        addPhone1 = (EditText)findViewById(R.id.addPhone1);
        addPhone2 = (EditText)findViewById(R.id.addPhone2);
        addPostalAddress = (EditText)findViewById(R.id.addPostalAddress);
        addPostalAddressAr = (EditText)findViewById(R.id.addPostalAddressAr);
        addLicenseId = (EditText)findViewById(R.id.addLicenseId);
        addWebsite = (EditText)findViewById(R.id.addWebsite);
        addMapLink = (EditText)findViewById(R.id.addMapLink);
        AddFacebookUrl = (EditText)findViewById(R.id.AddFacebookUrl);
        AddGoogleUrl = (EditText) findViewById(R.id.AddGoogleUrl);
        AddInstagramUrl = (EditText) findViewById(R.id.AddInstagramUrl);
        AddTwitterUrl = (EditText) findViewById(R.id.AddTwitterUrl);
        AddLinkedInUrl = (EditText) findViewById(R.id.AddLinkedInUrl);
        AddYouTubeUrl = (EditText) findViewById(R.id.AddYouTubeUrl);
        AddListingDescription = (EditText) findViewById(R.id.AddListingDescription);
        AddListingDescriptionAr = (EditText) findViewById(R.id.AddListingDescriptionAr);
        AddTagsorKeywords = (EditText) findViewById(R.id.AddTagsorKeywords);
        AddEmailAddress = (EditText) findViewById(R.id.AddEmailAddress);
        termsandcondition = findViewById(R.id.termsandcondition);
        spinCategory = (Spinner)findViewById(R.id.spinCategory);
        spinsubCategory = (Spinner)findViewById(R.id.spinsubCategory);
        mapicon = (TextView) findViewById(R.id.mapicon);
       Submit = (TextView)findViewById(R.id.Submit);
       licenseimage = (ImageView)findViewById(R.id.licenseimage);
        wait = (GifImageView)findViewById(R.id.wait);

        // These lists are created before any request is queued. Responses arrive later on the main
        // thread and fill them, so each list exists before its handler touches it.
        category = new ArrayList<>();
        rate_image = new ArrayList<>();
        rate_id = new ArrayList<>();
        city = new ArrayList<>();
        subcategory = new ArrayList<>();
       // Shows a glyph from the icon font loaded above. Tapping it opens MapHints.
       mapicon.setText("\uf059");
       mapicon.setTypeface(font);
        photo1 = findViewById(R.id.photo1);
        imagecount = (TextView)findViewById(R.id.imagecount);
        country = new ArrayList<>();
        countryid = new ArrayList<>();
        txtcountry = (Spinner) findViewById(R.id.txtcountry);
        mRecyclerView = (RecyclerView) findViewById(R.id.rec_gallery);
        banner_image = new ArrayList<>();
        banner_id = new ArrayList<>();
        banner = new ArrayList<>();
        // Lays out gallery thumbnails in a vertical grid of two columns. bannerRequest sets a new
        // adapter on it after each answer.
        gridLayoutManager = new GridLayoutManager(getApplicationContext(), 2, GridLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(gridLayoutManager);

// All four requests go out at once, and their answers may arrive in any order. Each list's handler
// sets its spinner's adapter. select then picks the saved value either from the list handler or
// from getProfile, whichever runs second.
countryRequest();
       bannerRequest();
categoryRequest();
cityRequest();
// "0" means a new listing, so there is no profile to load
if (!getIntent().getStringExtra("CompanyId").equalsIgnoreCase("0")) {
    // Runs only for an existing listing. The CompanyId extra must be supplied, because the check
    // above calls a method on it directly.
    getProfile();
}
// Registering here lets upload events reach this activity through the Delegate callbacks.
// onDestroy undoes it.
uploadBroadcastReceiver.register(this);

// Without read permission, a tap only asks for the missing storage permissions. The picker opens
// on a later tap once permission is granted. Request code 2 sends the result to the license branch
// of onActivityResult.
licenseimage.setOnClickListener(new View.OnClickListener() {
    @Override
    public void onClick(View v) {
        if (!checkPermission()) {
            checkAndRequestStoragePermissions();
        } else {
            Intent intent = new Intent(
                    Intent.ACTION_PICK,
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            startActivityForResult(intent, 2);

        }
    }
});


// Stores the Id at the selected position. This works because countryRequest fills country and
// countryid in the same loop. Setting the adapter also fires this listener, so Country gets a
// value without a tap.
txtcountry.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

        Country = countryid.get(i);
    }
    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {
    }
});

        // Opens MapHints with a plain startActivity, so nothing comes back from it. The map link
        // is whatever the user types into addMapLink.
        mapicon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), MapHints.class);
                startActivity(intent);
            }
        });
        spinCategory.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

                // Setting the category adapter makes the spinner report its first item (or the
                // listing's own), so that category's subcategories load without a tap. The label
                // stored in Category is also what subCatRequest sends as CategoryId.
                Category = category.get(i);
                subCatRequest(category.get(i));
            }
            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
        spinsubCategory.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

                // SubCategory holds the label. An empty spinner reports no selection, so the
                // subcategory response resets it to "".
                SubCategory = subcategory.get(i);

            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        // City holds the label in the device language. Setting the adapter in cityRequest fires
        // this listener too, so the first city, or the listing's city, is stored without a tap.
        addCity.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

                City = city.get(i);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });


        fromsunday = (TextView)findViewById(R.id.fromsunday);
        frommonday = (TextView)findViewById(R.id.frommonday);
        fromtuesday = (TextView)findViewById(R.id.fromtuesday);
        fromwednesday = (TextView)findViewById(R.id.fromwednesday);
        fromthursday = (TextView)findViewById(R.id.fromthursday);
        fromfriday = (TextView)findViewById(R.id.fromfriday);
        fromsaturday = (TextView)findViewById(R.id.fromsaturday);
        tosunday = (TextView)findViewById(R.id.tosunday);
        tomonday = (TextView)findViewById(R.id.tomonday);
        totuesday = (TextView)findViewById(R.id.totuesday);
        towednesday = (TextView)findViewById(R.id.towednesday);
        tothursday = (TextView)findViewById(R.id.tothursday);
        tofriday = (TextView)findViewById(R.id.tofriday);
        tosaturday = (TextView)findViewById(R.id.tosaturday);
        h_sunday = (CheckBox)findViewById(R.id.h_sunday);
        h_monday = (CheckBox)findViewById(R.id.h_monday);
        h_tuesday = (CheckBox)findViewById(R.id.h_tuesday);
        h_wednesday = (CheckBox)findViewById(R.id.h_wednesday);
        h_thursday = (CheckBox)findViewById(R.id.h_thursday);
        h_friday = (CheckBox)findViewById(R.id.h_friday);
        h_saturday = (CheckBox)findViewById(R.id.h_saturday);
        // Loads the saved hours for the CompanyId extra. For a new listing "0" is sent, and
        // whatever comes back fills the labels and checkboxes.
        getWorkingDays();
        // Each of the fourteen time labels opens a TimePickerDialog in 24-hour mode, starting at
        // the current time. On confirm, the handler writes the same "HH:mm:00" string to the label
        // and to its field, for example 18 and 30 become "18:30:00". Cancelling the dialog leaves
        // both unchanged.
        fromsunday.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                calendar = Calendar.getInstance();
                currentHour = calendar.get(Calendar.HOUR_OF_DAY);
                currentMinute = calendar.get(Calendar.MINUTE);

                timePickerDialog = new TimePickerDialog(EditMyListing.this, new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker timePicker, int hourOfDay, int minute) {

                        fromsunday.setText(String.format("%02d:%02d", hourOfDay, minute)+":00");
                        fsunday = String.format("%02d:%02d", hourOfDay, minute)+":00";

                    }
                }, currentHour, currentMinute, true);

                timePickerDialog.show();
            }
        });

        frommonday.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                calendar = Calendar.getInstance();
                currentHour = calendar.get(Calendar.HOUR_OF_DAY);
                currentMinute = calendar.get(Calendar.MINUTE);

                timePickerDialog = new TimePickerDialog(EditMyListing.this, new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker timePicker, int hourOfDay, int minute) {

                        frommonday.setText(String.format("%02d:%02d", hourOfDay, minute)+":00");
                        fmonday = String.format("%02d:%02d", hourOfDay, minute)+":00";

                    }
                }, currentHour, currentMinute, true);

                timePickerDialog.show();
            }
        });

        fromtuesday.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                calendar = Calendar.getInstance();
                currentHour = calendar.get(Calendar.HOUR_OF_DAY);
                currentMinute = calendar.get(Calendar.MINUTE);

                timePickerDialog = new TimePickerDialog(EditMyListing.this, new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker timePicker, int hourOfDay, int minute) {

                        fromtuesday.setText(String.format("%02d:%02d", hourOfDay, minute)+":00");
                        ftuesday = String.format("%02d:%02d", hourOfDay, minute)+":00";

                    }
                }, currentHour, currentMinute, true);

                timePickerDialog.show();
            }
        });

        fromwednesday.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                calendar = Calendar.getInstance();
                currentHour = calendar.get(Calendar.HOUR_OF_DAY);
                currentMinute = calendar.get(Calendar.MINUTE);

                timePickerDialog = new TimePickerDialog(EditMyListing.this, new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker timePicker, int hourOfDay, int minute) {

                        fromwednesday.setText(String.format("%02d:%02d", hourOfDay, minute)+":00");
                        fwednesday = String.format("%02d:%02d", hourOfDay, minute)+":00";

                    }
                }, currentHour, currentMinute, true);

                timePickerDialog.show();
            }
        });

        fromthursday.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                calendar = Calendar.getInstance();
                currentHour = calendar.get(Calendar.HOUR_OF_DAY);
                currentMinute = calendar.get(Calendar.MINUTE);

                timePickerDialog = new TimePickerDialog(EditMyListing.this, new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker timePicker, int hourOfDay, int minute) {

                        fromthursday.setText(String.format("%02d:%02d", hourOfDay, minute)+":00");
                        fthursday = String.format("%02d:%02d", hourOfDay, minute)+":00";

                    }
                }, currentHour, currentMinute, true);

                timePickerDialog.show();
            }
        });

        fromfriday.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                calendar = Calendar.getInstance();
                currentHour = calendar.get(Calendar.HOUR_OF_DAY);
                currentMinute = calendar.get(Calendar.MINUTE);

                timePickerDialog = new TimePickerDialog(EditMyListing.this, new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker timePicker, int hourOfDay, int minute) {

                        fromfriday.setText(String.format("%02d:%02d", hourOfDay, minute)+":00");
                        ffriday = String.format("%02d:%02d", hourOfDay, minute)+":00";

                    }
                }, currentHour, currentMinute, true);

                timePickerDialog.show();
            }
        });

        fromsaturday.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                calendar = Calendar.getInstance();
                currentHour = calendar.get(Calendar.HOUR_OF_DAY);
                currentMinute = calendar.get(Calendar.MINUTE);

                timePickerDialog = new TimePickerDialog(EditMyListing.this, new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker timePicker, int hourOfDay, int minute) {

                        fromsaturday.setText(String.format("%02d:%02d", hourOfDay, minute)+":00");
                        fsaturday = String.format("%02d:%02d", hourOfDay, minute)+":00";

                    }
                }, currentHour, currentMinute, true);

                timePickerDialog.show();
            }
        });

        // Closing-time pickers work like the opening-time ones. The two times of a day are not
        // compared with each other, so a pair such as 22:00:00 to 06:00:00 is sent exactly as
        // picked.
        tosunday.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                calendar = Calendar.getInstance();
                currentHour = calendar.get(Calendar.HOUR_OF_DAY);
                currentMinute = calendar.get(Calendar.MINUTE);

                timePickerDialog = new TimePickerDialog(EditMyListing.this, new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker timePicker, int hourOfDay, int minute) {

                        tosunday.setText(String.format("%02d:%02d", hourOfDay, minute)+":00");
                        tsunday = String.format("%02d:%02d", hourOfDay, minute)+":00";

                    }
                }, currentHour, currentMinute, true);

                timePickerDialog.show();
            }
        });

        tomonday.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                calendar = Calendar.getInstance();
                currentHour = calendar.get(Calendar.HOUR_OF_DAY);
                currentMinute = calendar.get(Calendar.MINUTE);

                timePickerDialog = new TimePickerDialog(EditMyListing.this, new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker timePicker, int hourOfDay, int minute) {

                        tomonday.setText(String.format("%02d:%02d", hourOfDay, minute)+":00");
                        tmonday = String.format("%02d:%02d", hourOfDay, minute)+":00";

                    }
                }, currentHour, currentMinute, true);

                timePickerDialog.show();
            }
        });

        totuesday.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                calendar = Calendar.getInstance();
                currentHour = calendar.get(Calendar.HOUR_OF_DAY);
                currentMinute = calendar.get(Calendar.MINUTE);

                timePickerDialog = new TimePickerDialog(EditMyListing.this, new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker timePicker, int hourOfDay, int minute) {

                        totuesday.setText(String.format("%02d:%02d", hourOfDay, minute)+":00");
                        ttuesday = String.format("%02d:%02d", hourOfDay, minute)+":00";

                    }
                }, currentHour, currentMinute, true);

                timePickerDialog.show();
            }
        });

        towednesday.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                calendar = Calendar.getInstance();
                currentHour = calendar.get(Calendar.HOUR_OF_DAY);
                currentMinute = calendar.get(Calendar.MINUTE);

                timePickerDialog = new TimePickerDialog(EditMyListing.this, new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker timePicker, int hourOfDay, int minute) {

                        towednesday.setText(String.format("%02d:%02d", hourOfDay, minute)+":00");
                        twednesday = String.format("%02d:%02d", hourOfDay, minute)+":00";

                    }
                }, currentHour, currentMinute, true);

                timePickerDialog.show();
            }
        });

        tothursday.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                calendar = Calendar.getInstance();
                currentHour = calendar.get(Calendar.HOUR_OF_DAY);
                currentMinute = calendar.get(Calendar.MINUTE);

                timePickerDialog = new TimePickerDialog(EditMyListing.this, new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker timePicker, int hourOfDay, int minute) {

                        tothursday.setText(String.format("%02d:%02d", hourOfDay, minute)+":00");
                        tthursday = String.format("%02d:%02d", hourOfDay, minute)+":00";

                    }
                }, currentHour, currentMinute, true);

                timePickerDialog.show();
            }
        });

        tofriday.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                calendar = Calendar.getInstance();
                currentHour = calendar.get(Calendar.HOUR_OF_DAY);
                currentMinute = calendar.get(Calendar.MINUTE);

                timePickerDialog = new TimePickerDialog(EditMyListing.this, new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker timePicker, int hourOfDay, int minute) {

                        tofriday.setText(String.format("%02d:%02d", hourOfDay, minute)+":00");
                        tfriday = String.format("%02d:%02d", hourOfDay, minute)+":00";

                    }
                }, currentHour, currentMinute, true);

                timePickerDialog.show();
            }
        });

        tosaturday.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                calendar = Calendar.getInstance();
                currentHour = calendar.get(Calendar.HOUR_OF_DAY);
                currentMinute = calendar.get(Calendar.MINUTE);

                timePickerDialog = new TimePickerDialog(EditMyListing.this, new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker timePicker, int hourOfDay, int minute) {

                        tosaturday.setText(String.format("%02d:%02d", hourOfDay, minute)+":00");
                        tsaturday = String.format("%02d:%02d", hourOfDay, minute)+":00";

                    }
                }, currentHour, currentMinute, true);

                timePickerDialog.show();
            }
        });
        // Each checkbox maps checked to "Yes" and unchecked to "No". The listener also fires when
        // getWorkingDays calls setChecked and the state changes. For example, IsHoliday "Yes" for
        // DayId 1 sets hsunday to "Yes" without a tap.
        h_sunday.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if(isChecked) {
                    hsunday = "Yes";
                }else {
                    hsunday = "No";
                }
            }
        });

        h_monday.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if(isChecked) {
                    hmonday = "Yes";
                }else {
                    hmonday = "No";
                }
            }
        });

        h_tuesday.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if(isChecked) {
                    htuesday = "Yes";
                }else {
                    htuesday = "No";
                }
            }
        });

        h_wednesday.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if(isChecked) {
                    hwednesday = "Yes";
                }else {
                    hwednesday = "No";
                }
            }
        });

        h_thursday.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if(isChecked) {
                    hthursday = "Yes";
                }else {
                    hthursday = "No";
                }
            }
        });

        h_friday.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if(isChecked) {
                    hfriday = "Yes";
                }else {
                    hfriday = "No";
                }
            }
        });

        h_saturday.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if(isChecked) {
                    hsaturday = "Yes";
                }else {
                    hsaturday = "No";
                }
            }
        });

        Submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

// Every value is copied before validation, so a rejected submit still updates these fields. The
// text is copied as typed, so surrounding spaces are sent even though the blank checks below trim.
GeoAddress = addMapLink.getText().toString();

                Phone1 = addPhone1.getText().toString();

                License = addLicenseId.getText().toString();

                ListingTitle1 = addlistingTitle.getText().toString();
                ListingTitle1Ar = addlistingTitleAr.getText().toString();
                ListingTitle2 = addTitleTagline.getText().toString();
                ListingTitle2Ar = addlistingTaglineAr.getText().toString();
                Phone2 = addPhone2.getText().toString();
                Website = addWebsite.getText().toString();
                Address = addPostalAddress.getText().toString();
                AddressAr = addPostalAddressAr.getText().toString();
                Facebook = AddFacebookUrl.getText().toString();
                GooglePlus =AddGoogleUrl.getText().toString();
                Twitter = AddTwitterUrl.getText().toString();
                LinkedIn = AddLinkedInUrl.getText().toString();
                YouTube = AddYouTubeUrl.getText().toString();
                Instagram = AddInstagramUrl.getText().toString();
                Description = AddListingDescription.getText().toString();
                DescriptionAr = AddListingDescriptionAr.getText().toString();
                Email = AddEmailAddress.getText().toString();
                TagsKeys = AddTagsorKeywords.getText().toString();
                // Checks nine required fields in a fixed order and stops at the first blank one,
                // so only that field shows an error. Trimming makes a field of spaces count as
                // blank. Phones, email, website, social links, tags and map link may be left
                // empty.
                if (addlistingTitle.getText().toString().trim().equalsIgnoreCase("")) {
                    addlistingTitle.setError("This field can not be blank");
                }else if(addTitleTagline.getText().toString().trim().equalsIgnoreCase("")){
                    addTitleTagline.setError("This field can not be blank");
                } else if(addlistingTitleAr.getText().toString().trim().equalsIgnoreCase("")){
                    addlistingTitleAr.setError("This field can not be blank");
                } else if(addlistingTaglineAr.getText().toString().trim().equalsIgnoreCase("")){
                    addlistingTaglineAr.setError("This field can not be blank");
                }else if(addPostalAddress.getText().toString().trim().equalsIgnoreCase("")){
                    addPostalAddress.setError("This field can not be blank");
                }else if(addPostalAddressAr.getText().toString().trim().equalsIgnoreCase("")){
                    addPostalAddressAr.setError("This field can not be blank");
                }else if(addLicenseId.getText().toString().trim().equalsIgnoreCase("")){
                    addLicenseId.setError("This field can not be blank");
                }else if(AddListingDescription.getText().toString().trim().equalsIgnoreCase("")){
                    AddListingDescription.setError("This field can not be blank");
                }else if(AddListingDescriptionAr.getText().toString().trim().equalsIgnoreCase("")){
                    AddListingDescriptionAr.setError("This field can not be blank");
                }
                else{
                    // The hours are saved once the listing is, for the id the server gives it;
                    // their success starts EditListing and finishes this activity.
                    saveListing();
                }
            }
        });
    }

////////////////////COUNTRY CODE///////////////////////////////

    private void countryRequest() {
        // Expects a "data" array of objects carrying Id and Name. If the answer cannot be parsed
        // as JSON, the exception is only logged and the country spinner gets no adapter.
        StringRequest countryRequest = new StringRequest(Request.Method.POST, country_url, new Response.Listener<String>() {

            @Override
            public void onResponse(String countryresponse) {
                country.clear();
                Log.v("response", countryresponse);

                try {
                    JSONObject responseObj = new JSONObject(countryresponse);
                    JSONArray dataArray = responseObj.getJSONArray("data");
                    for (int i = 0; i < dataArray.length(); i++) {
                        JSONObject productObject = dataArray.getJSONObject(i);

                        // conid is overwritten on each pass, so after the loop it holds the last
                        // country's Id.
                        conid = productObject.getString("Id");
                        countryid.add(productObject.getString("Id"));
                        country.add(productObject.getString("Name"));


                    }


                    countryarrayadapter = new ArrayAdapter<String>(getApplicationContext(), R.layout.single_spinner_layout, R.id.spintext, country);
                    txtcountry.setAdapter(countryarrayadapter);
                    // The cities are the stored country's, so that country is the one shown.
                    select(txtcountry, country, countrycode);

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                Log.v("error", "" + error);
            }
        }

        ) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("api", "YOUR_API_KEY");


                return params;
            }
        };
        RequestQueue requestQueue1 = MyApp.requestQueue(getApplicationContext());
        requestQueue1.add(countryRequest);
    }


    /**
     * The city list is cleared when the request is queued, not when the answer arrives. The names
     * are chosen by device language: "en" takes the english key and any other language takes
     * arabic. For example, a device set to French shows Arabic names.
     */
    private void cityRequest() {
        city.clear();
        StringRequest cityRequest = new StringRequest(Request.Method.POST, homecities_url, new Response.Listener<String>() {

            @Override
            public void onResponse(String cityresponse) {
                Log.v("response city", cityresponse);
                try {
                    String lang = Locale.getDefault().getLanguage();
                    JSONObject responseObj = new JSONObject(cityresponse);
                    JSONArray dataArray = responseObj.getJSONArray("data");
                    for (int i = 0; i < dataArray.length(); i++) {
                        JSONObject productObject = dataArray.getJSONObject(i);

                        if (lang.equalsIgnoreCase("en")) {
                            city.add(productObject.getString("english"));
                        }else {
                            city.add(productObject.getString("arabic"));
                        }
                    }

                    cityarrayadapter = new ArrayAdapter<String>(getApplicationContext(), R.layout.single_spinner_layout, R.id.spintext, city);
                    addCity.setAdapter(cityarrayadapter);
                    select(addCity, city, eCity);



                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                Log.v("error", "" + error);
            }
        }

        ) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("api", "YOUR_API_KEY");
                params.put("CountryCode", countrycode);

                return params;
            }
        };
        RequestQueue requestQueue1 = MyApp.requestQueue(getApplicationContext());
        requestQueue1.add(cityRequest);
    }

    /**
     * category_id is the chosen category's label, captured by the callback and compared with
     * Category to drop stale answers. When status is false, the list stays empty and the spinner
     * keeps whatever visibility it had.
     */
    private void subCatRequest(String category_id) {
        StringRequest subRequest = new StringRequest(Request.Method.POST, subcategory_url, new Response.Listener<String>() {

            @Override
            public void onResponse(String subresponse) {
                // An answer for a category that is no longer chosen is dropped.
                if (!category_id.equals(Category)) return;
                subcategory.clear();
                SubCategory = "";
                Log.v("response", subresponse);

                try {
                    String lang = Locale.getDefault().getLanguage();
                    JSONObject responseObj = new JSONObject(subresponse);
                    JSONArray dataArray = responseObj.getJSONArray("data");
                    if (responseObj.getBoolean("status")) {
                        if (dataArray.length() == 0) {
                            spinsubCategory.setVisibility(View.GONE);
                        } else {
                            spinsubCategory.setVisibility(View.VISIBLE);
                            for (int i = 0; i < dataArray.length(); i++) {
                                JSONObject productObject = dataArray.getJSONObject(i);
                                if (lang.equalsIgnoreCase("en")) {
                                    subcategory.add(productObject.getString("english"));
                                } else {
                                    subcategory.add(productObject.getString("arabic"));
                                }


                            }
                        }
                    }

                    // Setting the adapter on a non-empty list makes the spinner report an item,
                    // which refills SubCategory. The saved subcategory is then selected if it is
                    // in the list.
                    subarrayAdapter = new ArrayAdapter<String>(getApplicationContext(), R.layout.single_spinner_layout, R.id.spintext, subcategory);
                    spinsubCategory.setAdapter(subarrayAdapter);
                    select(spinsubCategory, subcategory, eSubCategory);




                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                Log.v("error", "" + error);
            }
        }

        ) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("api", "YOUR_API_KEY");
                params.put("CategoryId", category_id);

                return params;
            }
        };
        RequestQueue requestQueue1 = MyApp.requestQueue(getApplicationContext());
        requestQueue1.add(subRequest);
    }

    /**
     * Category names are chosen by device language, as for cities. Setting the adapter makes
     * spinCategory's listener fire, and that listener is what sends the first subCatRequest.
     */
    private void categoryRequest() {
        StringRequest catRequest = new StringRequest(Request.Method.POST, category_url, new Response.Listener<String>() {

            @Override
            public void onResponse(String catresponse) {
                category.clear();
                Log.v("response", catresponse);

                try {
                    String lang = Locale.getDefault().getLanguage();
                    JSONObject responseObj = new JSONObject(catresponse);
                    JSONArray dataArray = responseObj.getJSONArray("data");
                    for (int i = 0; i < dataArray.length(); i++) {
                        JSONObject productObject = dataArray.getJSONObject(i);

                        // cat_id is overwritten on each pass and ends with the last category's Id.
                        cat_id =  productObject.getString("Id");
                        if (lang.equalsIgnoreCase("en")) {
                            category.add(productObject.getString("english"));
                        }else{
                            category.add(productObject.getString("arabic"));
                        }




                    }

                    arrayAdaptertype = new ArrayAdapter<String>(getApplicationContext(), R.layout.single_spinner_layout, R.id.spintext, category);
                    spinCategory.setAdapter(arrayAdaptertype);
                    select(spinCategory, category, eCategory);



                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                Log.v("error", "" + error);
            }
        }

        ) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("api", "YOUR_API_KEY");


                return params;
            }
        };
        RequestQueue requestQueue1 = MyApp.requestQueue(getApplicationContext());
        requestQueue1.add(catRequest);
    }

    /**
     * Sends id, UserName and CountryCode. Each object in "data" overwrites the e* fields, so with
     * several objects the last one is shown. With none, the e* fields stay null and the text
     * fields are set from those nulls.
     */
    private void getProfile() {
        StringRequest profileRequest = new StringRequest(Request.Method.POST, listing_url, new Response.Listener<String>() {

            @Override
            public void onResponse(String profileresponse) {
                Log.v("response edit", profileresponse);

                try {
                    String lang = Locale.getDefault().getLanguage();
                    JSONObject responseObj = new JSONObject(profileresponse);
                    JSONArray dataArray = responseObj.getJSONArray("data");
                    for (int i = 0; i < dataArray.length(); i++) {
                        JSONObject productObject = dataArray.getJSONObject(i);

                        eCompanyId = productObject.getString("Id");
                        eListingTitle1 = productObject.getString("ListingTitle1_english");
                        eListingTitle1Ar = productObject.getString("ListingTitle1_arabic");
                        eListingTitle2 = productObject.getString("ListingTitle2_english");
                        eListingTitle2Ar = productObject.getString("ListingTitle2_arabic");

                            if (lang.equalsIgnoreCase("en")) {
                                eCity = productObject.getString("City_english");
                            } else {
                                eCity = productObject.getString("City_arabic");
                            }

                            if (lang.equalsIgnoreCase("en")) {
                                eCity = productObject.getString("City_english");
                            } else {
                                eCity = productObject.getString("City_arabic");
                            }

                        if (lang.equalsIgnoreCase("en")) {
                            eCategory = productObject.getString("Category_english");
                        } else {
                            eCategory = productObject.getString("Category_arabic");
                        }

                        if (lang.equalsIgnoreCase("en")) {
                            eSubCategory = productObject.getString("SubCategory");
                        } else {
                            eSubCategory = productObject.getString("SubCategory");
                        }
                        ePhone1 = productObject.getString("Phone1");
                        ePhone2 = productObject.getString("Phone2");
                        eAddress = productObject.getString("Address_english");
                        eAddressAr = productObject.getString("Address_arabic");
                        eDescription = productObject.getString("Description_english");
                        eDescriptionAr = productObject.getString("Description_arabic");
                        eLicense = productObject.getString("License");
                        eWebsite = productObject.getString("Website");
                        eEmail = productObject.getString("Email");
                        eFacebook = productObject.getString("Facebook");
                        eGooglePlus = productObject.getString("GooglePlus");
                        eTwitter = productObject.getString("Twitter");
                        eLinkedIn = productObject.getString("LinkedIn");
                        eYouTube = productObject.getString("YouTube");
                        eInstagram = productObject.getString("Instagram");
                        eTagsKeys = productObject.getString("TagsKeys");
                        eGeoAddress = productObject.getString("GeoAddress");

                    }
                    // These calls cover lists that arrived before the listing; lists that arrive
                    // later call select themselves. Changing spinCategory here fires its listener,
                    // which requests that category's subcategories, and that answer selects
                    // eSubCategory.
                    select(addCity, city, eCity);
                    select(spinCategory, category, eCategory);
                    select(spinsubCategory, subcategory, eSubCategory);
                    addlistingTitle.setText(eListingTitle1);
                    addTitleTagline.setText(eListingTitle2);
                    addlistingTitleAr.setText(eListingTitle1Ar);
                    addlistingTaglineAr. setText( eListingTitle2Ar);
                    addPhone1.setText(ePhone1);
                    addPhone2.setText(ePhone2);
                    addPostalAddress.setText(eAddress);
                    addPostalAddressAr.setText(eAddressAr);
                    addLicenseId.setText(eLicense);
                    addWebsite.setText(eWebsite);
                    addMapLink.setText(eGeoAddress);
                    AddFacebookUrl.setText(eFacebook);
                    AddGoogleUrl.setText(eGooglePlus);
                    AddInstagramUrl.setText(eInstagram);
                    AddTwitterUrl.setText(eTwitter);
                    AddLinkedInUrl.setText(eLinkedIn);
                    AddYouTubeUrl.setText(eYouTube);
                    AddListingDescription.setText(eDescription);
                    AddListingDescriptionAr.setText(eDescriptionAr);
                    AddTagsorKeywords.setText(eTagsKeys);
                    AddEmailAddress.setText(eEmail);





                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                Log.v("error", "" + error);
            }
        }

        ) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("api", "YOUR_API_KEY");
                params.put("id", getIntent().getStringExtra("CompanyId"));
                params.put("UserName", username);
                params.put("CountryCode", countrycode);

                return params;
            }
        };
        RequestQueue requestQueue1 = MyApp.requestQueue(getApplicationContext());
        requestQueue1.add(profileRequest);
    }

    // Selects the listing's own value once both the listing and the spinner's list have arrived,
    // in whichever order they come.
    private void select(Spinner spinner, ArrayList<String> items, String saved) {
        if (items.contains(saved)) spinner.setSelection(items.indexOf(saved));
    }

    /**
     * Posts all listing fields as a form. On status true it saves the hours; otherwise it shows
     * the server's msg.
     */
    private void saveListing() {

        StringRequest responseRequest = new StringRequest(Request.Method.POST, saveListing_url, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                Log.v("response", response);

                try {
                    JSONObject responseObj = new JSONObject(response);
                    boolean status = responseObj.getBoolean("status");
                    // msg is read even when status is true. An answer without it throws
                    // JSONException, which is only logged, so the hours are not saved and the
                    // screen stays open.
                    String message = responseObj.getString("msg");

                    if (status) {
                        // Example: a new listing posted with CompanyId "0" gets the answer
                        // {"status":true,"msg":"ok","id":"57"}, and the hours go out for "57".
                        // Without an id key, the extra is reused, so editing listing "12" saves
                        // hours for "12".
                        CompanyId = responseObj.optString("id", getIntent().getStringExtra("CompanyId"));
                        addWorkingDays();
                    } else {
                        Toast.makeText(getApplicationContext(), "" + message, Toast.LENGTH_SHORT).show();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

        }, new Response.ErrorListener() {

            // A network failure is only logged. The form stays as it is and Submit can be pressed
            // again.
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.v("Error", "" + error);
            }
        }

        ) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();

                params.put("api", "YOUR_API_KEY");
                // CompanyId comes from the intent extra, so a new listing is posted with "0". The
                // id used from then on comes from the response.
                params.put("CompanyId" , getIntent().getStringExtra("CompanyId"));
                params.put("UserName" , username);
                // Volley calls getParams when it builds the request body. By then Submit has
                // already copied every text field into these fields.
                params.put("GeoAddress", GeoAddress);
                // Category, SubCategory and City hold the spinner label in the device language.
                // Country holds the Id taken from countryid. Any of them is still "" if its
                // spinner never reported a selection.
                params.put("Category", Category);
                params.put("Phone1", Phone1);
                params.put("SubCategory", SubCategory);
                params.put("License", License);
                params.put("ListingTitle1", ListingTitle1);
                params.put("ListingTitle1Ar", ListingTitle1Ar);
                params.put("ListingTitle2", ListingTitle2);
                params.put("ListingTitle2Ar",ListingTitle2Ar);
                params.put("City", City);
                params.put("Phone2", Phone2);
                params.put("Country", Country);
                params.put("Address", Address);
                params.put("AddressAr", AddressAr);

                if (Website.equalsIgnoreCase(""))
                {
                    params.put("Website", "");
                } else {
                    params.put("Website", Website);
                }

                if (Facebook.equalsIgnoreCase(""))
                {
                    params.put("Facebook", "");
                } else {
                    params.put("Facebook", Facebook);
                }

                if (GooglePlus.equalsIgnoreCase(""))
                {
                    params.put("GooglePlus", "");
                } else {
                    params.put("GooglePlus", GooglePlus);
                }

                if (Twitter.equalsIgnoreCase(""))
                {
                    params.put("Twitter", "");
                } else {
                    params.put("Twitter", Twitter);
                }

                if (LinkedIn.equalsIgnoreCase(""))
                {
                    params.put("LinkedIn", "");
                } else {
                    params.put("LinkedIn", LinkedIn);
                }

                if (YouTube.equalsIgnoreCase(""))
                {
                    params.put("YouTube", "");
                } else {
                    params.put("YouTube", YouTube);
                }

                if (Instagram.equalsIgnoreCase(""))
                {
                    params.put("Instagram", "");
                } else {
                    params.put("Instagram", Instagram);
                }

                params.put("Description", Description);
                params.put("DescriptionAr", DescriptionAr);
                params.put("Email", Email);
                params.put("TagsKeys", TagsKeys);


                return params;

            }
        };
        RequestQueue requestQueue = MyApp.requestQueue(getApplicationContext());
        requestQueue.add(responseRequest);
    }

    /**
     * Returns true only when both storage permissions are already granted. Otherwise it requests
     * the one or two that are missing, under request code 1, and returns false. The system dialog
     * is asynchronous and callers do not wait for it, so the user taps again after answering.
     */
    private boolean checkAndRequestStoragePermissions() {
        int writePermission = ContextCompat.checkSelfPermission(EditMyListing.this, WRITE_EXTERNAL_STORAGE);
        int readPermission = ContextCompat.checkSelfPermission(EditMyListing.this, READ_EXTERNAL_STORAGE);

        List<String> listPermissionsNeeded = new ArrayList<>();

        if (writePermission != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(WRITE_EXTERNAL_STORAGE);
        }
        if (readPermission != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(READ_EXTERNAL_STORAGE);
        }

        if (!listPermissionsNeeded.isEmpty()) {
            ActivityCompat.requestPermissions(EditMyListing.this,
                    listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]),
                    REQUEST_ID_MULTIPLE_PERMISSIONS);
            return false;
        }

        return true;
    }
    /**
     * Checks only the read permission. Once read access is granted, the pickers open even if write
     * access is still missing.
     */
    private boolean checkPermission() {
        int first = ContextCompat.checkSelfPermission(getApplicationContext(),
                READ_EXTERNAL_STORAGE);
        if (first == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        return false;
    }

    /**
     * Request code 1 comes from the photo1 gallery picker and code 2 from the license image. A
     * cancelled pick, or a result without a data Uri, does nothing. Both codes overwrite the
     * static filepath before uploading.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 1:
                if (requestCode == 1 && resultCode == RESULT_OK && data != null && data.getData() != null) {
                    filepath = data.getData();
                    pick_new_image_status1 = true;

                    if (pick_new_image_status1)
                    {
                        uploadMultipart1();
                    }
                }
                break;

            case 2:
                if (requestCode == 2 && resultCode == RESULT_OK && data != null && data.getData() != null) {
                    filepath = data.getData();
                    if (getApplicationContext() != null) {
                        // Picasso shows the picked license image straight away, before the upload
                        // finishes and whether or not it succeeds.
                        Picasso.with(getApplicationContext())
                                .load(filepath)
                                .into(licenseimage);
                    }
                    pick_new_image_status2 = true;
                    if (pick_new_image_status2)

                    {
                        uploadMultipart2();
                    }
                }
                break;
        }
    }

    /**
     * Delegate callbacks from SingleUploadBroadcastReceiver. A completed upload refreshes the
     * grid; progress, cancellation and errors are ignored here.
     */
    @Override
    public void onProgress(long uploadedBytes, long totalBytes) {

    }

    @Override
    public void onCancelled() {

    }

    @Override
    public void onProgress(int progress) {

    }

    /**
     * Any completion the receiver reports reloads the gallery, including a license upload, so the
     * count and grid reflect the server. The response code and body are not inspected here.
     */
    @Override
    public void onCompleted(int serverResponseCode, byte[] serverResponseBody) {
        bannerRequest();
    }

    @Override
    protected void onDestroy() {
        // Unregistering before super.onDestroy matches the register call in onCreate, so upload
        // events no longer reach this finished activity.
        uploadBroadcastReceiver.unregister(this);
        super.onDestroy();
    }

    @Override
    public void onError(Exception exception) {

    }
    /**
     * Uploads the picked gallery image for this listing; onCompleted then refreshes the grid.
     */
    private void uploadMultipart1() {

        //getting the actual path of the image
        imagePath = getPath1(filepath);
        Log.v("response_path",imagePath);

        // A new random id for each upload. The receiver gets the same id and this activity as
        // delegate before startUpload runs.
        String uploadId = UUID.randomUUID().toString();

        //Creating a multi part request
        uploadBroadcastReceiver.setuploadId(uploadId);
        uploadBroadcastReceiver.setDelegate(this);
        UploadNotificationConfig notificationConfig = new UploadNotificationConfig();
        notificationConfig.getCompleted().message = "Image Uploaded Successfully";
        try {
            // CompanyId comes from the intent extra, so an image picked on a new, unsaved listing
            // is tagged "0". FileNotFoundException and MalformedURLException are caught and
            // logged, and in that case no upload starts.
            MultipartUploadRequest request = new MultipartUploadRequest(this, uploadId, url);
            // Adding file
            request.addFileToUpload(imagePath, "Image")
                    .addParameter("api", "YOUR_API_KEY")
                    .addParameter("CompanyId", getIntent().getStringExtra("CompanyId"))
                    .addParameter("UserName", username)
                    .setNotificationConfig(notificationConfig)
                    .setMaxRetries(2)
                    .setUtf8Charset();
            // The transfer itself runs in the upload library's background service, and
            // startUpload returns only the upload id.
            String uploadResponse = request.startUpload();
            Log.v("upload response", uploadResponse);
        } catch (FileNotFoundException | MalformedURLException e) {
            e.printStackTrace();
        }

    }

    /**
     * Mirrors uploadMultipart1, but sends the file as the "License" part to license_url. Its
     * completion goes to the same delegate, so it also triggers bannerRequest.
     */
    private void uploadMultipart2() {

        //getting the actual path of the image
        licensePath = getPath1(filepath);
        Log.v("response_path",licensePath);

        String uploadId = UUID.randomUUID().toString();

        //Creating a multi part request
        uploadBroadcastReceiver.setuploadId(uploadId);
        uploadBroadcastReceiver.setDelegate(this);
        UploadNotificationConfig notificationConfig = new UploadNotificationConfig();
        notificationConfig.getCompleted().message = "Image Uploaded Successfully";
        try {
            MultipartUploadRequest request = new MultipartUploadRequest(this, uploadId, license_url);
            // Adding file
            request.addFileToUpload(licensePath, "License")
                    .addParameter("api", "YOUR_API_KEY")
                    .addParameter("CompanyId", getIntent().getStringExtra("CompanyId"))
                    .addParameter("UserName", username)
                    .setNotificationConfig(notificationConfig)
                    .setMaxRetries(2)
                    .setUtf8Charset();
            String uploadResponse = request.startUpload();
            Log.v("upload response", uploadResponse);
        } catch (FileNotFoundException | MalformedURLException e) {
            e.printStackTrace();
        }

    }

    public String getPath1(Uri uri) {
        if (getApplicationContext() != null) {
            Cursor cursor = null;
            try {
                // Resolves a MediaStore URI to a file path through the DATA column.
                // getColumnIndexOrThrow throws IllegalArgumentException when the column is absent.
                // With no row or an empty path the upload reads the picked content itself. The
                // cursor is closed in every case.
                String[] proj = {MediaStore.Images.Media.DATA};
                cursor = getApplicationContext().getContentResolver().query(uri, proj, null, null, null);
                int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                String data = cursor.moveToFirst() ? cursor.getString(column_index) : null;
                return data == null || data.isEmpty() ? uri.toString() : data;
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        // Without an application context, the path is "", and the caller passes it on to the
        // upload as is.
        return "";
    }
    /**
     * Sends CompanyId and UserName and expects "data" objects carrying Id and Image. It runs when
     * the screen opens, after each completed upload and after each successful delete.
     */
    private void bannerRequest() {
        StringRequest imagesRequest = new StringRequest(Request.Method.POST, images_url, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                Log.v("response image", response);
                try {
                    JSONObject responseObj = new JSONObject(response);
                    JSONArray dataArray = responseObj.getJSONArray("data");
                    int count = dataArray.length();

                    // Each answer replaces the rows.
                    banner_image.clear();
                    banner_id.clear();
                    for (int i = 0; i < dataArray.length(); i++) {
                        JSONObject productObject = dataArray.getJSONObject(i);


                        banner_id.add(productObject.getString("Id"));
                        bannerid = productObject.getString("Id");
                        banner_image.add(productObject.getString("Image"));
                    }

                    // more images may be picked until the limit of 20 is reached
                    if (count < 20) {

                        // The listener is installed again on each answer. With read permission,
                        // tapping photo1 opens the gallery picker under request code 1; otherwise
                        // it asks for permission.
                        photo1.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                if (!checkPermission()) {
                                    checkAndRequestStoragePermissions();
                                } else {
                                    Intent intent = new Intent(
                                            Intent.ACTION_PICK,
                                            MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                                    startActivityForResult(intent, 1);

                                }
                            }
                        });

                    } else {
                        photo1.setOnClickListener(null);
                    }
                    // For example, 7 images show "7/20". At 20 images or more, the counter shows
                    // the real count and photo1 ignores taps until a delete brings the count under
                    // 20.
                    imagecount.setText(count+"/"+20);

                    // A new adapter is built on each answer over the same banner_image list. The
                    // clicked position indexes banner_id, which holds because both lists are
                    // filled in one loop.
                    ListingImageDeleteAdapter adapter1 = new ListingImageDeleteAdapter(getApplicationContext(), banner_image, new ListingImageDeleteAdapter.OnItemClickListener() {
                        @Override
                        public void onItemClick(int position) {
                            deleteimage(banner_id.get(position));
                        }
                    });
                    mRecyclerView.setAdapter(adapter1);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                Log.v("error", "" + error);
            }
        }

        ) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("api", "YOUR_API_KEY");
                params.put("CompanyId", getIntent().getStringExtra("CompanyId"));
                params.put("UserName", username);

                return params;
            }
        };
        RequestQueue requestQueue1 = MyApp.requestQueue(getApplicationContext());
        requestQueue1.add(imagesRequest);
    }
    /**
     * Sends only the image Id. On success, bannerRequest reloads the grid and the counter rather
     * than removing the tile locally. On failure, the server's msg is shown.
     */
    private void deleteimage(String image_id) {
        StringRequest responseRequest = new StringRequest(Request.Method.POST, deleteimage_url, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                Log.v("response", response);

                try {
                    JSONObject responseObj = new JSONObject(response);
                    boolean status = responseObj.getBoolean("status");

                    if (status) {
                        bannerRequest();
                    } else {
                        Toast.makeText(getApplicationContext(), responseObj.getString("msg"), Toast.LENGTH_SHORT).show();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                Log.v("Error", "" + error);
            }
        }

        ) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();

                params.put("api", "YOUR_API_KEY");
                params.put("Id" , image_id);



                return params;

            }
        };
        RequestQueue requestQueue = MyApp.requestQueue(getApplicationContext());
        requestQueue.add(responseRequest);
    }
    /**
     * Sends only CompanyId. Each object whose DayId is "1" to "7" fills that day's labels and
     * checkbox. Other DayIds are ignored, days that are absent keep their current text, and if a
     * DayId repeats the later object wins.
     */
    private void getWorkingDays() {
        StringRequest wRequest = new StringRequest(Request.Method.POST, workingday_url, new Response.Listener<String>() {

            @Override
            public void onResponse(String whresponse) {
                Log.v("response_hours", whresponse);

                try {
                    JSONObject responseObj = new JSONObject(whresponse);
                    JSONArray dataArray = responseObj.getJSONArray("data");
                    int count = dataArray.length();
                    for (int i = 0; i < dataArray.length(); i++) {
                        JSONObject productObject = dataArray.getJSONObject(i);

                        if (productObject.getString("DayId").equalsIgnoreCase("1")) {
                            fromsunday.setText(productObject.getString("StartTime"));
                            tosunday.setText(productObject.getString("EndTime"));
                            // IsHoliday is compared to "Yes" ignoring case. Any other value, such
                            // as "No" or "", unchecks the box, and the listener then sets the flag
                            // to "No".
                            if(productObject.getString("IsHoliday").equalsIgnoreCase("Yes")) {
                                h_sunday.setChecked(true);
                            }else {
                                h_sunday.setChecked(false);
                            }

                        }

                        if (productObject.getString("DayId").equalsIgnoreCase("2")) {
                            frommonday.setText(productObject.getString("StartTime"));
                            tomonday.setText(productObject.getString("EndTime"));
                            if(productObject.getString("IsHoliday").equalsIgnoreCase("Yes")) {
                                h_monday.setChecked(true);
                            }else {
                                h_monday.setChecked(false);
                            }
                        }

                        if (productObject.getString("DayId").equalsIgnoreCase("3")) {
                            fromtuesday.setText(productObject.getString("StartTime"));
                            totuesday.setText(productObject.getString("EndTime"));
                            if(productObject.getString("IsHoliday").equalsIgnoreCase("Yes")) {
                                h_tuesday.setChecked(true);
                            }else {
                                h_tuesday.setChecked(false);
                            }
                        }

                        if (productObject.getString("DayId").equalsIgnoreCase("4")) {
                            fromwednesday.setText(productObject.getString("StartTime"));
                            towednesday.setText(productObject.getString("EndTime"));
                            if(productObject.getString("IsHoliday").equalsIgnoreCase("Yes")) {
                                h_wednesday.setChecked(true);
                            }else {
                                h_wednesday.setChecked(false);
                            }
                        }

                        if (productObject.getString("DayId").equalsIgnoreCase("5")) {
                            fromthursday.setText(productObject.getString("StartTime"));
                            tothursday.setText(productObject.getString("EndTime"));
                            if(productObject.getString("IsHoliday").equalsIgnoreCase("Yes")) {
                                h_thursday.setChecked(true);
                            }else {
                                h_thursday.setChecked(false);
                            }
                        }
                        if (productObject.getString("DayId").equalsIgnoreCase("6")) {
                            fromfriday.setText(productObject.getString("StartTime"));
                            tofriday.setText(productObject.getString("EndTime"));
                            if(productObject.getString("IsHoliday").equalsIgnoreCase("Yes")) {
                                h_friday.setChecked(true);
                            }else {
                                h_friday.setChecked(false);
                            }
                        }
                        if (productObject.getString("DayId").equalsIgnoreCase("7")) {
                            fromsaturday.setText(productObject.getString("StartTime"));
                            tosaturday.setText(productObject.getString("EndTime"));
                            if(productObject.getString("IsHoliday").equalsIgnoreCase("Yes")) {
                                h_saturday.setChecked(true);
                            }else {
                                h_saturday.setChecked(false);
                            }
                        }

                    }



                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                Log.v("error", "" + error);
            }
        }

        ) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("api", "YOUR_API_KEY");
                params.put("CompanyId", getIntent().getStringExtra("CompanyId"));
                return params;
            }
        };

        RequestQueue requestQueue1 = MyApp.requestQueue(getApplicationContext());
        requestQueue1.add(wRequest);
    }

    /**
     * Runs only from saveListing's success branch, after CompanyId has been set. The times sent
     * are the labels' current text. The holiday values are the flags that the checkbox listeners
     * maintain.
     */
    private void addWorkingDays() {

        StringRequest saveWorkingRequest = new StringRequest(Request.Method.POST, saveWorking_url, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                Log.v("response", response);

                try {
                    JSONObject responseObj = new JSONObject(response);
                    boolean status = responseObj.getBoolean("status");
                    String message = responseObj.getString("msg");

                    // On success, this opens EditListing and finishes this activity, so Back does
                    // not return to the submitted form. On failure, the form stays open with the
                    // server's msg shown.
                    if (status) {
                        Intent intent = new Intent(getApplicationContext(), EditListing.class);
                        startActivity(intent);
                        finish();
                    } else {
                        Log.v("error", message);
                        Toast.makeText(getApplicationContext(), "" + message, Toast.LENGTH_SHORT).show();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                Log.v("Error", "" + error);
            }
        }

        ) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();

                params.put("api", "YOUR_API_KEY");
                // The id taken from the save answer, or the intent extra when the answer had none.
                params.put("CompanyId", CompanyId);
                params.put("s1" , fromsunday.getText().toString());
                params.put("s2" , frommonday.getText().toString());
                params.put("s3" , fromtuesday.getText().toString());
                params.put("s4" , fromwednesday.getText().toString());
                params.put("s5" , fromthursday.getText().toString());
                params.put("s6" , fromfriday.getText().toString());
                params.put("s7" , fromsaturday.getText().toString());
                params.put("e1" , tosunday.getText().toString());
                params.put("e2" , tomonday.getText().toString());
                params.put("e3" , totuesday.getText().toString());
                params.put("e4" , towednesday.getText().toString());
                params.put("e5" , tothursday.getText().toString());
                params.put("e6" , tofriday.getText().toString());
                params.put("e7" , tosaturday.getText().toString());
                params.put("h1" , hsunday);
                params.put("h2" , hmonday);
                params.put("h3" , htuesday);
                params.put("h4" , hwednesday);
                params.put("h5" , hthursday);
                params.put("h6" , hfriday);
                params.put("h7" , hsaturday);

                return params;

            }
        };
        RequestQueue requestQueue = MyApp.requestQueue(getApplicationContext());
        requestQueue.add(saveWorkingRequest);
    }


}
