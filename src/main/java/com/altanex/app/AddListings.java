/*
 * Builds a form for creating a listing, fills four spinners from POST requests and sends the
 * filled form to a save endpoint. onCreate starts the country and category requests. When a list
 * arrives it becomes a spinner adapter, and each selection stores a value in a field; a country or
 * category selection also fetches the dependent city or subcategory list. Submit copies the text
 * fields into string fields and checks nine required fields in a fixed order before it queues
 * saveListing, whose getParams reads those copies. A successful save stores the returned id in
 * preferences and opens AddListingImage with it.
 */
package com.altanex.app;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pl.droidsonroids.gif.GifImageView;

public class AddListings extends AppCompatActivity {

    /**
     * Country and category spinners are filled once, from onCreate. City and subcategory spinners
     * are refilled each time the selection in their parent spinner changes.
     */
    Spinner spinCategory, spinsubCategory, addCity, txtcountry;
    EditText addlistingTitle, addTitleTagline, addlistingTitleAr, addlistingTaglineAr, addCategory, addPhone1, addPhone2;
    EditText addEmiratetsId, addLicenseId, addWebsite, addMapLink, AddFacebookUrl, AddGoogleUrl, AddInstagramUrl;
    EditText AddTwitterUrl, AddLinkedInUrl, AddYouTubeUrl, AddTagsorKeywords, AddEmailAddress;
    EditText addPostalAddress, addPostalAddressAr, AddListingDescription, AddListingDescriptionAr;
    TextView Submit, termsandcondition, mapicon;
    /**
     * country and countryid are appended in the same loop, so index i of one matches index i of
     * the other. category, city and subcategory hold the labels shown in their spinners in spinner
     * order, which is why the selection listeners index them by position.
     */
    ArrayList<String> city, city_eng, city_ar, subcategory, country, countryid,category,rate_image,rate_id;
    /**
     * conid ends up holding the id of the last country parsed.
     */
    String content, conid, rate_title, rating;
    /**
     * username is read from preferences in onCreate, and newId is set by a successful save. Being
     * static, both outlive this activity instance.
     */
    static String cat_id, countryname, username, newId, path;
    GifImageView wait;
    private static final int REQUEST_CODE_IMAGE_1 = 1;
    private static final int REQUEST_CODE_IMAGE_2 = 2;
    public static final int REQUEST_ID_MULTIPLE_PERMISSIONS = 0x1;
    /**
     * These are the form values that saveListing sends. Category, SubCategory, Country and City
     * start as "" and are set by spinner selections. The rest stay null until Submit copies the
     * text fields into them. Country holds the country id, while Countryname holds its display
     * name.
     */
    String Countryname, CompanyId, UserName, Category = "", SubCategory = "", Country = "", City = "", Phone1, Phone2, Address, AddressAr, Facebook, GooglePlus, Instagram, Twitter, LinkedIn, YouTube, Description, DescriptionAr, Email, TagsKeys, GeoAddress, License, ListingTitle1, ListingTitle2, ListingTitle1Ar, ListingTitle2Ar, Website;
    ArrayAdapter arrayAdaptertype, cityarrayadapter, countryarrayadapter, subarrayAdapter;
    SharedPreferences sharedPreferences;
    /**
     * The editor is used only after a successful save, to store the new id.
     */
    SharedPreferences.Editor editor;

    ImageView licenseimage;
    Typeface font;

    /**
     * Each endpoint below is called with POST and a form body built in getParams, and every one of
     * those bodies includes the api parameter.
     */
    public static String category_url = "https://listings.example/mobile/getAllCatgories";
    public static String subcategory_url = "https://listings.example/mobile/getSubCategory";
    public static String country_url = "https://listings.example/mobile/getCountries";
    public static String homecities_url = "https://listings.example/mobile/getCities";
    public static String saveListing_url = "https://listings.example/mobile/saveListing";

    static boolean is_selected, is_selected1;

    private final SingleUploadBroadcastReceiver uploadReceiver = new SingleUploadBroadcastReceiver();

    static Uri filepath;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_listings);
        // Locking portrait keeps rotation from recreating the activity, which would rerun onCreate
        // and start the country and category requests again.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        getSupportActionBar().setTitle("");

        sharedPreferences = getSharedPreferences("MyPref", MODE_PRIVATE);
        editor = sharedPreferences.edit();

        // The font must be loaded before the setTypeface call below, because mapicon's text is
        // drawn with it.
        font = Typeface.createFromAsset(getApplicationContext().getAssets(), "fonts/fontawesome_webfont.ttf");

        // A missing key yields "", in which case saveListing sends an empty UserName.
        username = sharedPreferences.getString("UserName", "");
        countryname = sharedPreferences.getString("Country", "");

        addlistingTitle = (EditText) findViewById(R.id.addlistingTitle);
        addTitleTagline = (EditText) findViewById(R.id.addTitleTagline);
        addlistingTitleAr = (EditText) findViewById(R.id.addlistingTitleAr);
        addlistingTaglineAr = (EditText) findViewById(R.id.addlistingTaglineAr);
        addCategory = (EditText) findViewById(R.id.addCategory);
        addCity = (Spinner) findViewById(R.id.addCity);
        addPhone1 = (EditText) findViewById(R.id.addPhone1);
        addPhone2 = (EditText) findViewById(R.id.addPhone2);
        addPostalAddress = (EditText) findViewById(R.id.addPostalAddress);
        addPostalAddressAr = (EditText) findViewById(R.id.addPostalAddressAr);
        addLicenseId = (EditText) findViewById(R.id.addLicenseId);
        addWebsite = (EditText) findViewById(R.id.addWebsite);
        addMapLink = (EditText) findViewById(R.id.addMapLink);
        AddFacebookUrl = (EditText) findViewById(R.id.AddFacebookUrl);
        AddGoogleUrl = (EditText) findViewById(R.id.AddGoogleUrl);
        AddInstagramUrl = (EditText) findViewById(R.id.AddInstagramUrl);
        AddTwitterUrl = (EditText) findViewById(R.id.AddTwitterUrl);
        AddLinkedInUrl = (EditText) findViewById(R.id.AddLinkedInUrl);
        AddYouTubeUrl = (EditText) findViewById(R.id.AddYouTubeUrl);
        AddListingDescription = (EditText) findViewById(R.id.AddListingDescription);
        AddListingDescriptionAr = (EditText) findViewById(R.id.AddListingDescriptionAr);
        AddTagsorKeywords = (EditText) findViewById(R.id.AddTagsorKeywords);
        AddEmailAddress = (EditText) findViewById(R.id.AddEmailAddress);
        termsandcondition = (TextView) findViewById(R.id.termsandcondition);
        spinCategory = (Spinner) findViewById(R.id.spinCategory);
        spinsubCategory = (Spinner) findViewById(R.id.spinsubCategory);
        mapicon = (TextView) findViewById(R.id.mapicon);
        Submit = (TextView) findViewById(R.id.Submit);
        // These lists must exist before the requests below are queued, because the response
        // listeners clear and fill them.
        category = new ArrayList<>();
        rate_image = new ArrayList<>();
        rate_id = new ArrayList<>();
        city = new ArrayList<>();
        subcategory = new ArrayList<>();

        // The escaped character is rendered with the font asset applied on the next line.
        mapicon.setText("\uf059");
        mapicon.setTypeface(font);

        country = new ArrayList<String>();
        countryid = new ArrayList<String>();

        txtcountry = (Spinner) findViewById(R.id.txtcountry);

        wait = (GifImageView) findViewById(R.id.wait);


        // The two requests are independent, and their responses may arrive in either order. Each
        // fills its own spinner, and that spinner's first selection event then starts the
        // dependent city or subcategory request.
        countryRequest();
        categoryRequest();

        // This only starts MapHints and reads nothing back from it, so the map link field is still
        // filled by typing.
        mapicon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent mapint = new Intent(getApplicationContext(),MapHints.class);
                startActivity(mapint);
            }
        });

        // The listener fires for position 0 once the country adapter is set and again on each user
        // choice. Every call refetches the cities for the chosen country.
        txtcountry.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Country gets the id that saveListing sends, and Countryname gets the name that
                // cityRequest sends. For example, picking position 2 takes countryid.get(2) and
                // country.get(2), which both came from the same JSON element.
                Country = countryid.get(i);
                Countryname = country.get(i);
                cityRequest();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        spinCategory.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Category stores the label shown in the device language, not an id. The same
                // label is sent as CategoryId by subCatRequest and as Category by saveListing.
                Category = category.get(i);
                subCatRequest();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        spinsubCategory.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
               // SubCategory is only set from a non-empty list, since subCatRequest resets it to
               // "" before each refill.
               SubCategory = subcategory.get(i);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        addCity.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // City stays "" until the city spinner reports a selection, and it is sent as
                // is.
                City = city.get(i);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });


        Submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                    // Every field is copied before validation and without trimming, so a tap that
                    // fails validation still overwrites the earlier copies. getParams later reads
                    // these copies, not the views.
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
                    GooglePlus = AddGoogleUrl.getText().toString();
                    Twitter = AddTwitterUrl.getText().toString();
                    LinkedIn = AddLinkedInUrl.getText().toString();
                    YouTube = AddYouTubeUrl.getText().toString();
                    Instagram = AddInstagramUrl.getText().toString();
                    Description = AddListingDescription.getText().toString();
                    DescriptionAr = AddListingDescriptionAr.getText().toString();
                    Email = AddEmailAddress.getText().toString();
                    TagsKeys = AddTagsorKeywords.getText().toString();

                    // The checks run in this order and stop at the first blank field, so one tap
                    // shows at most one error. Trimming makes whitespace-only input count as
                    // blank: "  " trims to "" and fails, while a value with real text is sent with
                    // its surrounding spaces kept. Phones, email, links, tags and the map link are
                    // not checked.
                    if (addlistingTitle.getText().toString().trim().equalsIgnoreCase("")) {
                        addlistingTitle.setError("This field can not be blank");
                    } else if (addTitleTagline.getText().toString().trim().equalsIgnoreCase("")) {
                        addTitleTagline.setError("This field can not be blank");
                    } else if (addlistingTitleAr.getText().toString().trim().equalsIgnoreCase("")) {
                        addlistingTitleAr.setError("This field can not be blank");
                    } else if (addlistingTaglineAr.getText().toString().trim().equalsIgnoreCase("")) {
                        addlistingTaglineAr.setError("This field can not be blank");
                    } else if (addPostalAddress.getText().toString().trim().equalsIgnoreCase("")) {
                        addPostalAddress.setError("This field can not be blank");
                    } else if (addPostalAddressAr.getText().toString().trim().equalsIgnoreCase("")) {
                        addPostalAddressAr.setError("This field can not be blank");
                    } else if (addLicenseId.getText().toString().trim().equalsIgnoreCase("")) {
                        addLicenseId.setError("This field can not be blank");
                    } else if (AddListingDescription.getText().toString().trim().equalsIgnoreCase("")) {
                        AddListingDescription.setError("This field can not be blank");
                    } else if (AddListingDescriptionAr.getText().toString().trim().equalsIgnoreCase("")) {
                        AddListingDescriptionAr.setError("This field can not be blank");
                    } else {
                        // The request is only queued here. Its result arrives later in
                        // saveListing's listener, which either moves on to AddListingImage or
                        // shows the server message.
                        saveListing();
                        // The GIF and the label change tell the user a request is in flight.
                        wait.setVisibility(View.VISIBLE);
                        Submit.setText("Please wait...");
                    }
                }
        });

    }


    /**
     * Parsing failures are only printed. Because the adapter is set only after a complete parse, a
     * failure leaves the spinner without one, and no cityRequest is triggered.
     */
    private void countryRequest() {
        StringRequest stringRequest = new StringRequest(Request.Method.POST, country_url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                country.clear();
                Log.v("response", response);
                try {
                    JSONObject jobj = new JSONObject(response);
                    // The response is expected as an object with a data array whose elements carry
                    // Id and Name. A missing key throws and skips the rest of the loop and the
                    // adapter.
                    JSONArray jlist = jobj.getJSONArray("data");
                    for (int i = 0; i < jlist.length(); i++) {
                        JSONObject jsonObject = jlist.getJSONObject(i);
                        conid = jsonObject.getString("Id");
                        countryid.add(jsonObject.getString("Id"));
                        country.add(jsonObject.getString("Name"));
                    }
                    // Setting a non-empty adapter makes the spinner select position 0 and call
                    // onItemSelected, which starts the first cityRequest. With an empty data array
                    // no selection fires, so Country stays "".
                    countryarrayadapter = new ArrayAdapter(getApplicationContext(), R.layout.single_spinner_layout, R.id.spintext, country);
                    txtcountry.setAdapter(countryarrayadapter);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network and HTTP failures are only logged, and the spinner keeps whatever
                // adapter it had.
                Log.v("error", "" + error);
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Volley encodes this map as the form body of the POST.
                Map<String, String> map = new HashMap<>();
                map.put("api", "YOUR_API_KEY");
                return map;
            }
        };
        // Adding the request to the queue returns at once, so countryRequest finishes before any
        // response is handled.
        RequestQueue queue = MyApp.requestQueue(getApplicationContext());
        queue.add(stringRequest);
    }


    /**
     * cityRequest is called on every country selection. Each call queues a new request, and the
     * city list shows the data of whichever response is handled last.
     */
    private void cityRequest() {
        StringRequest stringRequest = new StringRequest(Request.Method.POST, homecities_url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.v("response", response);
                try {
                    // Language "en" picks the english label. Any other language, for example "fr",
                    // takes the arabic label.
                    String locale = Locale.getDefault().getLanguage();
                    JSONObject jobj = new JSONObject(response);
                    JSONArray jlist = jobj.getJSONArray("data");
                    // Each answer replaces the cities, so overlapping answers do not mix.
                    city.clear();
                    for (int i = 0; i < jlist.length(); i++) {
                        JSONObject jsonObject = jlist.getJSONObject(i);
                        if (locale.equalsIgnoreCase("en")) {
                            city.add(jsonObject.getString("english"));
                        } else {
                            city.add(jsonObject.getString("arabic"));
                        }
                    }
                    // A new adapter resets the city spinner to position 0, and the listener then
                    // rewrites City. With an empty list no item is selected, so City keeps its
                    // earlier value.
                    cityarrayadapter = new ArrayAdapter(getApplicationContext(), R.layout.single_spinner_layout, R.id.spintext, city);
                    addCity.setAdapter(cityarrayadapter);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.v("error", "" + error);
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<>();
                map.put("api", "YOUR_API_KEY");
                // CountryCode carries the country name taken from the spinner, not its id.
                map.put("CountryCode", Countryname);
                return map;
            }
        };
        RequestQueue queue = MyApp.requestQueue(getApplicationContext());
        queue.add(stringRequest);
    }


    /**
     * subCatRequest is called for every category selection, and its response also decides whether
     * the subcategory spinner is visible.
     */
    private void subCatRequest() {
        StringRequest stringRequest = new StringRequest(Request.Method.POST, subcategory_url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Clearing happens before parsing. If status is false, the spinner gets an empty
                // adapter and its visibility is left as it was. An empty list reports no selection,
                // so SubCategory is reset to "" here.
                subcategory.clear();
                SubCategory = "";
                Log.v("response", response);
                try {
                    String locale = Locale.getDefault().getLanguage();
                    JSONObject jobj = new JSONObject(response);
                    JSONArray jlist = jobj.getJSONArray("data");
                    // data is read before status, so a reply without data throws before status is
                    // checked. For example, status true with an empty data array hides the spinner
                    // and leaves SubCategory as "", so the save then sends an empty SubCategory.
                    boolean sts = jobj.getBoolean("status");
                    if (sts) {
                        if(jlist.length()==0){
                            spinsubCategory.setVisibility(View.GONE);
                        }
                        else {
                            spinsubCategory.setVisibility(View.VISIBLE);
                            for (int i = 0; i < jlist.length(); i++) {
                                JSONObject jsonObject = jlist.getJSONObject(i);
                                if (locale.equalsIgnoreCase("en")) {
                                    subcategory.add(jsonObject.getString("english"));
                                } else {
                                    subcategory.add(jsonObject.getString("arabic"));
                                }
                            }
                        }
                    }
                    subarrayAdapter = new ArrayAdapter(getApplicationContext(), R.layout.single_spinner_layout, R.id.spintext, subcategory);
                    spinsubCategory.setAdapter(subarrayAdapter);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.v("error", "" + error);
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<>();
                map.put("api", "YOUR_API_KEY");
                // The chosen category's label, as EditMyListing sends it.
                map.put("CategoryId", Category);
                return map;
            }
        };

        RequestQueue queue = MyApp.requestQueue(getApplicationContext());
        queue.add(stringRequest);
    }

    /**
     * categoryRequest runs once, from onCreate. The first selection event of its adapter starts
     * subCatRequest.
     */
    private void categoryRequest() {
        StringRequest stringRequest = new StringRequest(Request.Method.POST, category_url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
               category.clear();
                Log.v("response", response);
                try {
                    String locale = Locale.getDefault().getLanguage();
                    JSONObject jobj = new JSONObject(response);
                    JSONArray jlist = jobj.getJSONArray("data");
                    for (int i = 0; i < jlist.length(); i++) {
                        JSONObject jsonObject = jlist.getJSONObject(i);
                        // keeps the id of the last category in the list
                        cat_id = jsonObject.getString("Id");
                        if (locale.equalsIgnoreCase("en")) {
                            category.add(jsonObject.getString("english"));
                        } else {
                            category.add(jsonObject.getString("arabic"));
                        }
                    }
                    // As with countries, a failed parse leaves the category spinner without an
                    // adapter, so no subcategories are ever requested.
                    arrayAdaptertype = new ArrayAdapter(getApplicationContext(), R.layout.single_spinner_layout, R.id.spintext, category);
                    spinCategory.setAdapter(arrayAdaptertype);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.v("error", "" + error);
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<>();
                map.put("api", "YOUR_API_KEY");
                return map;
            }
        };
        RequestQueue queue = MyApp.requestQueue(getApplicationContext());
        queue.add(stringRequest);
    }


    /**
     * saveListing is called only from Submit after validation passes. Its body is built from the
     * fields copied during that click.
     */
    private void saveListing() {
        StringRequest stringRequest = new StringRequest(Request.Method.POST, saveListing_url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.v("response", response);
                try {
                    JSONObject jobj = new JSONObject(response);
                    // status and msg are both read before the branch, so a reply lacking msg
                    // throws JSONException and is only printed, even when status is true.
                    boolean sts = jobj.getBoolean("status");
                    String msg = jobj.getString("msg");
                    if (sts) {
                        // The id is stored in preferences under NewCompId and also put in the
                        // intent extra of the same name. finish then removes this form so that
                        // going back does not return to it.
                        newId = jobj.getString("id");
                        editor.putString("NewCompId",newId);
                        editor.apply();
                        Intent i = new Intent(getApplicationContext(), AddListingImage.class);
                        i.putExtra("NewCompId",newId);
                        startActivity(i);
                        finish();
                    } else {
                        // On a false status the server's msg is shown, and the form keeps its
                        // input for another try.
                        Toast.makeText(getApplicationContext(), "" + msg, Toast.LENGTH_SHORT).show();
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
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<>();
                map.put("api", "YOUR_API_KEY");
                // CompanyId is always "0".
                map.put("CompanyId", "0");
                // username is the static value read from preferences in onCreate.
                map.put("UserName", username);
                map.put("GeoAddress", GeoAddress);
                // Category and SubCategory are labels in the device language. Country is the id
                // from countryid, and City is the chosen label.
                map.put("Category", Category);
                map.put("Country", Country);
                map.put("Phone1", Phone1);
                map.put("SubCategory", SubCategory);
                map.put("License", License);
                map.put("ListingTitle1",ListingTitle1);
                map.put("ListingTitle1Ar",ListingTitle1Ar);
                map.put("ListingTitle2",ListingTitle2);
                map.put("ListingTitle2Ar",ListingTitle2Ar);
                map.put("City",City);
                map.put("Phone2",Phone2);
                map.put("Address",Address);
                map.put("AddressAr",AddressAr);

                // Each link is sent as typed, and a blank field gives an empty value. The key is
                // present in the body either way.
                if (Website.equalsIgnoreCase("")){
                    map.put("Website", "");
                }
                else{
                    map.put("Website",Website);
                }
                if (Facebook.equalsIgnoreCase("")){
                    map.put("Facebook", "");
                }
                else{
                    map.put("Facebook",Facebook);
                }
                if (GooglePlus.equalsIgnoreCase("")){
                    map.put("GooglePlus", "");
                }
                else{
                    map.put("GooglePlus",GooglePlus);
                }
                if (Twitter.equalsIgnoreCase("")){
                    map.put("Twitter", "");
                }
                else{
                    map.put("Twitter",Twitter);
                }
                if (LinkedIn.equalsIgnoreCase("")){
                    map.put("LinkedIn", "");
                }
                else{
                    map.put("LinkedIn",LinkedIn);
                }
                if (YouTube.equalsIgnoreCase("")){
                    map.put("YouTube", "");
                }
                else{
                    map.put("YouTube",YouTube);
                }
                if (Instagram.equalsIgnoreCase("")){
                    map.put("Instagram", "");
                }
                else{
                    map.put("Instagram",Instagram);
                }
                // Both description fields passed the non-blank check, while Email and TagsKeys may
                // be empty.
                map.put("Description",Description);
                map.put("DescriptionAr",DescriptionAr);
                map.put("Email", Email);
                map.put("TagsKeys", TagsKeys);
                return map;
            }
        };

        RequestQueue queue = MyApp.requestQueue(getApplicationContext());
        queue.add(stringRequest);

    }


    @Override
    public void onBackPressed() {
            // super is not called, so Back does not finish this activity. HomeActivity is started
            // on top of it, and this form stays beneath it.
            Intent intent = new Intent(getApplicationContext(), HomeActivity.class);
            startActivity(intent);
    }
}
