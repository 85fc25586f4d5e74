/*
 * Shows the signed-in user's own listings in a sortable single-column list, with their profile
 * name and picture above it. onCreate reads the user name from the "MyPref" preferences, binds the
 * views and calls getProfile. The first getListing call comes from the sort spinner reporting its
 * initial selection. Each sort change stores a code in the static sortlist and posts a new listing
 * request, whose answer refills the shared lists and installs a fresh ListingAdapter. Row clicks
 * read those same lists by position to open the edit, offer or detail screens, and the add button
 * opens AddListings.
 */
package com.altanex.app;

import adapter.ListingAdapter;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EditListing extends AppCompatActivity {
    /**
     * Both endpoints take POST form fields, and each request sends the static username as
     * "UserName".
     */
    public static String listing_url = "https://app.example/mobile/myListing";
    public static String profile_url = "https://app.example/mobile/getProfile";

    SharedPreferences sharedPreferences;
    /**
     * Static, so both requests' getParams read the value loaded by the latest onCreate; when the
     * preference is absent, the name sent is the default "".
     */
    static String username;
    ImageView profileimage;
    TextView profilename,addicon;
    String name;
    LinearLayout notfound,addlisting,linearsort;
    /**
     * profilepic collects every non-empty picture URL from the profile answer. The remaining lists
     * here and on the next line are the per-listing columns that getListing fills.
     */
    ArrayList<String> profilepic,rate_cat,rate_city,rate_id,rate_title,rate_desc,rate_image;
    ArrayList<String> review,rating,content,rate_status,rate_today,listingstatus;
    SharedPreferences.Editor editor;
    static boolean b_status;
    Typeface font;
    RecyclerView recyclerView;
    String[] sort;
    Spinner spinSort;
    String sorted;
    /**
     * Sent as "Sort". Static, so it is null in a fresh process until the spinner first reports a
     * selection. getParams reads it when the request body is built, not when getListing queues the
     * request.
     */
    static String sortlist;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_listing);
        // With the activity locked to portrait, rotation does not recreate it and repeat both
        // requests.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        getSupportActionBar().setTitle("");
        sharedPreferences   = getSharedPreferences("MyPref", MODE_PRIVATE);
        editor              = sharedPreferences.edit();
        username            = sharedPreferences.getString("UserName", "");
        b_status            = sharedPreferences.getBoolean("B_VAL",true);
        font                = Typeface.createFromAsset(getApplicationContext().getAssets(), "fonts/fontawesome_webfont.ttf");

        profileimage        = (ImageView)findViewById(R.id.profileimage);
        notfound            = (LinearLayout)findViewById(R.id.notfound);
        linearsort          = (LinearLayout)findViewById(R.id.linearsort);
        addlisting          = (LinearLayout)findViewById(R.id.addListing);
        addicon             = (TextView)findViewById(R.id.listingicon);
        recyclerView        =(RecyclerView)findViewById(R.id.recyclerListing);
        spinSort            =(Spinner)findViewById(R.id.spinSort);

        profilepic          = new ArrayList<>();
        rate_cat            = new ArrayList<>();
        rate_city           = new ArrayList<>();
        rate_id             = new ArrayList<>();
        rate_title          = new ArrayList<>();
        rate_desc           = new ArrayList<>();
        rate_image          = new ArrayList<>();
        review              = new ArrayList<>();
        rating              = new ArrayList<>();
        rate_status         = new ArrayList<>();
        content             = new ArrayList<>();
        rate_today          = new ArrayList<>();
        listingstatus       = new ArrayList<>();

        // The code point lies in Unicode's private-use range, so it only draws as intended with
        // the icon font asset set on the next line.
        addicon.setText("\uF067");
        addicon.setTypeface(font);

        profilename = (TextView)findViewById(R.id.profilename);

        recyclerView.setNestedScrollingEnabled(true);
        // A fixed size lets the RecyclerView skip re-measuring itself when the adapter's contents
        // change.
        recyclerView.setHasFixedSize(true);
        // A grid with a span count of 1 lays the rows out as a plain vertical list.
        GridLayoutManager manager=new GridLayoutManager(getApplicationContext(),1,GridLayoutManager.VERTICAL,false);
        recyclerView.setLayoutManager(manager);

        // The labels come from resources, and the listener matches the selection by label text.
        // Because of this, the codes 1, 2 and 3 stay the same in every app language.
        final String most_popular = getString(R.string.most_populr);
        final String most_recent = getString(R.string.most_recent);
        final String most_rated = getString(R.string.most_rated);

        sort=new String[]{most_popular, most_recent, most_rated};
        ArrayAdapter spinnerArrayAdapter1 = new ArrayAdapter(getApplicationContext(), R.layout.single_spinner_layout, R.id.spintext,sort);
        spinSort.setAdapter(spinnerArrayAdapter1);

        // Sort codes sent to the server: 1 = popular, 2 = recent, 3 = rated
        spinSort.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
                // position indexes sort, the same array the adapter shows, so position 0 is the
                // most popular label and maps to code "1".
                sorted=sort[position];
                if(sorted.equalsIgnoreCase(most_popular))
                {
                    sortlist = "1";
                    getListing();
                }
                else if(sorted.equalsIgnoreCase(most_recent))
                {
                    sortlist = "2";
                    getListing();
                }
                else if(sorted.equalsIgnoreCase(most_rated))
                {
                    sortlist = "3";
                    getListing();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        addlisting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passes "0" as CompanyId, whereas the row actions pass the listing's own Id.
                Intent addListing = new Intent(getApplicationContext(),AddListings.class);
                addListing.putExtra("CompanyId","0");
                startActivity(addListing);

            }
        });

        // Only the profile is requested here; the listing load waits for the spinner callback.
        getProfile();
    }

    /**
     * Posts the API key and user name, then fills in the header. name is overwritten for each
     * entry, so the last entry's Name is shown. Pictures are collected in order and the first one
     * loads, so entries with ProfilePic "" then "a.jpg" show "a.jpg". A JSON error or network
     * error is only logged, and the views keep their layout state.
     */
    private void getProfile() {

        StringRequest profile_req = new StringRequest(
                Request.Method.POST,
                profile_url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        Log.v("response",response);

                        try {
                            JSONObject jsonObject       = new JSONObject(response);
                            JSONArray data_array        = jsonObject.getJSONArray("data");

                            for(int i=0;i<data_array.length();i++)
                            {
                                JSONObject data         = data_array.getJSONObject(i);
                                name                    = data.getString("Name");

                                // A present but empty ProfilePic is skipped. A missing ProfilePic
                                // or Name key throws and ends the loop before the header is set.
                                if(!data.getString("ProfilePic").equalsIgnoreCase(""))
                                {
                                    profilepic.add(data.getString("ProfilePic"));
                                }

                            }

                            if(!profilepic.isEmpty())
                            {
                                // Picasso loads asynchronously into profileimage; with no picture
                                // collected, the image keeps whatever the layout gives it.
                                Picasso.with(getApplicationContext()).load(profilepic.get(0)).into(profileimage);
                            }
                            profilename.setText(name);

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error)
                    {
                        Log.v("error",""+error);
                    }
                })
        {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError
            {

                Map<String, String> params = new HashMap<>();
                params.put("api", "YOUR_API_KEY");
                params.put("UserName", username);
                return params;
            }
        };

        RequestQueue profilerequestQueue = MyApp.requestQueue(getApplicationContext());
        profilerequestQueue.add(profile_req);
    }

    /**
     * All twelve lists are parallel: index i in each describes the same listing, and the adapter
     * and click handlers index rate_id and listingstatus by adapter position. Each answer clears
     * them before refilling, so a new sort replaces the rows instead of appending to them.
     */
    private void getListing() {

        StringRequest listingRequest = new StringRequest(
                Request.Method.POST,
                listing_url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        Log.v("response",response);

                        try {

                            // Any language other than English selects the _arabic fields. For
                            // example, with a French default locale, titles come from
                            // ListingTitle1_arabic and cities from City_arabic.
                            String lang = Locale.getDefault().getLanguage();
                            JSONObject main = new JSONObject(response);
                            JSONArray array= main.getJSONArray("data");

                            // Clearing happens before the status check, so every parsed answer
                            // replaces the previous rows. profilepic is left alone because it
                            // belongs to getProfile.
                            rate_cat.clear();
                            rate_city.clear();
                            rate_id.clear();
                            rate_title.clear();
                            rate_desc.clear();
                            rate_image.clear();
                            review.clear();
                            rating.clear();
                            content.clear();
                            rate_status.clear();
                            rate_today.clear();
                            listingstatus.clear();

                            // An empty data array shows the not-found panel and hides the sort
                            // row, and the adapter below is still built with empty lists. An
                            // answer that has entries but a false status also ends with an empty
                            // adapter, but without the panel.
                            if(array.length()==0)
                            {
                                notfound.setVisibility(View.VISIBLE);
                                linearsort.setVisibility(View.GONE);
                            }

                            else if(main.getBoolean("status"))
                            {

                                // getString throws on a missing key partway through an entry. This
                                // leaves the lists with different lengths and skips building the
                                // adapter until the next answer clears them.
                                for(int i=0;i<array.length();i++)
                                {
                                    JSONObject data=array.getJSONObject(i);
                                    // A complete entry adds exactly one value to every list, which
                                    // keeps index i aligned across all of them.
                                    rate_id.add(data.getString("Id"));

                                    if(lang.equalsIgnoreCase("en"))
                                    {
                                        rate_title.add(data.getString("ListingTitle1_english"));

                                    }
                                    else{
                                        rate_title.add(data.getString("ListingTitle1_arabic"));
                                    }
                                    if(lang.equalsIgnoreCase("en"))
                                    {
                                        rate_desc.add(data.getString("ListingTitle2_english"));

                                    }
                                    else
                                    {
                                        rate_desc.add(data.getString("ListingTitle2_arabic"));
                                    }
                                    if(lang.equalsIgnoreCase("en"))
                                    {
                                        rate_city.add(data.getString("City_english"));
                                    }
                                    else
                                    {
                                        rate_city.add(data.getString("City_arabic"));
                                    }
                                    if(lang.equalsIgnoreCase("en")) {
                                        rate_cat.add(data.getString("Category_english"));
                                    }
                                    else {
                                        rate_cat.add(data.getString("Category_arabic"));
                                    }

                                    review.add(data.getString("ReviewCount"));
                                    // The raw status is kept for onviewClick and also turned into
                                    // a colour string for the adapter. "Active", in any letter
                                    // case, gets the first colour and any other value gets the
                                    // second.
                                    listingstatus.add(data.getString("Status"));

                                    if(data.getString("Status").equalsIgnoreCase("Active"))
                                    {
                                        rate_status.add("#30cf17");
                                    }
                                    else
                                    {
                                        rate_status.add("#cf1717");
                                    }

                                    if(lang.equalsIgnoreCase("en"))
                                    {
                                        rate_today.add(data.getString("Today_English"));
                                    }
                                    else
                                    {
                                        rate_today.add(data.getString("Today_Arabic"));
                                    }
                                    rating.add(data.getString("Rating"));
                                    content.add(data.getString("Content"));
                                    rate_image.add(data.getString("Image"));

                                }
                            }

                            // Each answer builds a new adapter. The click handlers read rate_id
                            // and listingstatus from the fields at click time, so they see
                            // whatever the latest answer left there.
                            ListingAdapter myadapter = new ListingAdapter(getApplicationContext(), new ListingAdapter.OnItemClickListener() {
                                @Override
                                public void onEditClick(int position) {
                                    Intent edit = new Intent(getApplicationContext(),EditMyListing.class);
                                    edit.putExtra("CompanyId",rate_id.get(position));
                                    startActivity(edit);
                                }

                                @Override
                                public void onOfferClick(int position) {
                                    Intent offer=new Intent(getApplicationContext(),MyOffer.class);
                                    offer.putExtra("CompanyId",rate_id.get(position));
                                    startActivity(offer);
                                }

                                @Override
                                public void onviewClick(int position) {

                                    // The detail screen opens only for rows whose status is Active
                                    // in any case; a view click on any other row does nothing.
                                    if(listingstatus.get(position).equalsIgnoreCase("Active")) {

                                        Bundle bundle = new Bundle();
                                        // The listing Id travels in a Bundle under "details",
                                        // rather than as a "CompanyId" extra as for edit and
                                        // offer.
                                        bundle.putString("details", rate_id.get(position));
                                        Intent intent = new Intent(getApplicationContext(), ItemDetailsActivity.class);
                                        intent.putExtras(bundle);
                                        startActivity(intent);
                                    }
                                }

                            }, rate_id, rate_title, rate_desc, rate_city, rate_cat, review, rating, rate_image, content, rate_status, rate_today);
                            recyclerView.setAdapter(myadapter);

                        } catch (JSONException e) {
                            // Reached when data or status is absent or an entry lacks a key.
                            // setAdapter is then skipped, so the previously installed adapter
                            // stays on the RecyclerView.
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error)
                    {
                        Log.v("error",""+error);
                    }
                })
        {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError
            {
                Map<String, String> params = new HashMap<>();
                params.put("api", "YOUR_API_KEY");
                params.put("UserName", username);
                // Every caller of getListing sets sortlist first, so this is one of "1", "2" or
                // "3".
                params.put("Sort", sortlist);
                return params;

            }
        };

        RequestQueue requestQueue = MyApp.requestQueue(getApplicationContext());
        requestQueue.add(listingRequest);
    }
}
