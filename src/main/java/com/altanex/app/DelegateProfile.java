/*
 * Lists the current user's own listings in a chosen sort order and links each one to its details,
 * offers and edit screens. onCreate reads the user from preferences, sets up the views and the
 * sort spinner, and wires the add-listing button. Choosing a sort label stores a numeric code in
 * sortlist and calls getListing. getListing POSTs the user and sort code, refills eleven parallel
 * lists from "data" according to the device language, and attaches a new ListingAdapter built from
 * them. Click callbacks map a position back to the listing id at the same index.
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
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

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

public class DelegateProfile extends AppCompatActivity
{
     RecyclerView recyclerView;
    Spinner spinSort;
    ArrayList<String> profilepic;
    LinearLayout addlisting,linearsort,notfound;
     SharedPreferences sharedPreferences;
    SharedPreferences.Editor editor;
    /**
     * Static. getParams reads sortlist when the request is built, so it holds the code of the
     * latest sort choice.
     */
    static String username,sortlist;
    static boolean b_status;
    public static  String listing_url="https://api.example/mobile/myListing";
    /**
     * The eleven lists from here to rate_today are parallel: index i in each belongs to the same
     * listing and is filled in one loop iteration.
     */
    ArrayList<String> rate_cat;
    ArrayList<String> rate_city;
    ArrayList<String> rate_id;
    ArrayList<String> rate_title;
    ArrayList<String> rate_desc;
    ArrayList<String> rate_image;
    ArrayList<String> review;
    ArrayList<String> rating;
    /**
     * Holds a colour string per listing rather than the server's status text.
     */
    ArrayList<String>rate_status;
    ArrayList<String> content;
    ArrayList<String> rate_today;
    String name,sorted;
    Typeface font;
    TextView addicon,profilename;
    /**
     * Spinner order is popular, recent, rated, so position i matches sort[i].
     */
    String[] sort;
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Labels come from string resources, so their text follows the app's locale.
        sort = new String[]{getString(R.string.most_populr),getString(R.string.most_recent),getString(R.string.most_rated)};
        setContentView(R.layout.activity_delegate_profile);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        getSupportActionBar().setTitle("");
        sharedPreferences = getSharedPreferences("MyPref", MODE_PRIVATE);
        editor= sharedPreferences.edit();
        username = sharedPreferences.getString("UserName","");
        // Defaults to true when "B_VAL" has never been stored.
        b_status =sharedPreferences.getBoolean("B_VAL",true);
        // Icon font from assets; the add icon below is only drawn correctly with this typeface.
        font = Typeface.createFromAsset(getApplicationContext().getAssets(), "fonts/fontawesome_webfont.ttf");
        notfound = (LinearLayout)findViewById(R.id.notfound);
        linearsort = (LinearLayout)findViewById(R.id.linearsort);
        addlisting = (LinearLayout)findViewById(R.id.addListing);
        addicon=(TextView)findViewById(R.id.listingicon);
        recyclerView =(RecyclerView)findViewById(R.id.recyclerListing);
        spinSort = (Spinner)findViewById(R.id.spinSort);
        profilepic = new ArrayList<>();
        rate_cat=new ArrayList<>();
        rate_city= new ArrayList<>();
        rate_id= new ArrayList<>();
        rate_title= new ArrayList<>();
        rate_desc= new ArrayList<>();
        rate_image= new ArrayList<>();
        review= new ArrayList<>();
        rating= new ArrayList<>();
        rate_status= new ArrayList<>();
        content= new ArrayList<>();
        rate_today= new ArrayList<>();
        // This character is meant to be rendered by the icon font set on the next line.
        addicon.setText("\uf067");
        addicon.setTypeface(font);
        profilename = (TextView)findViewById(R.id.profilename);
        recyclerView.setNestedScrollingEnabled(true);
        recyclerView.setHasFixedSize(true);
        // A span of 1 makes the grid a single vertical column.
        GridLayoutManager layoutManager = new GridLayoutManager(getApplicationContext(), 1, LinearLayoutManager.VERTICAL,false);
        recyclerView.setLayoutManager(layoutManager);
        ArrayAdapter arrayAdapter = new ArrayAdapter(getApplicationContext(),R.layout.single_spinner_layout,R.id.spintext,sort);
        spinSort.setAdapter(arrayAdapter);
        // getListing is called only from this listener, so the first load depends on the spinner
        // reporting its selection.
        spinSort.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // The label text, not the position, decides the code: a label that equals none of
                // the three English phrases, ignoring case, sends no request.
                sorted =sort[i];
                // Sort code sent to the server: 1 popular, 2 recent, 3 rated
                if (sorted.equalsIgnoreCase("Most Popular")){
                  sortlist="1";
                    getListing();
                }
                else if (sorted.equalsIgnoreCase("Most Recent"))
                {
                    sortlist="2";
                    getListing();
                }
                else if (sorted.equalsIgnoreCase("Most Rated"))
                {
                    sortlist="3";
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
                Intent intent = new Intent(DelegateProfile.this.getApplicationContext(),AddListings.class);
                // Sends "0" as CompanyId, while the offer and edit clicks send a real listing id.
                intent.putExtra("CompanyId","0");
                startActivity(intent);
            }
        });
    }
    /**
     * Fetches the user's listings for the current sortlist and replaces the adapter with one built
     * from the fresh rows.
     */
    private void getListing()
    {
        StringRequest request = new StringRequest(Request.Method.POST, listing_url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response)
            {
                Log.v("response",response);
                try {
                    // Only "en" chooses the *_english fields; every other language code uses the
                    // *_arabic ones.
                    String lang=Locale.getDefault().getLanguage();
                    JSONObject object=new JSONObject(response);
                    JSONArray jArray=object.getJSONArray("data");
                    // Each answer replaces the rows, so answers to quick sort changes do not add up.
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
                    // An empty array shows the not-found panel and hides the sort bar; the adapter
                    // below is still set, with the emptied lists, so old rows disappear.
                    if (jArray.length()==0)
                    {
                        notfound.setVisibility(View.VISIBLE);
                        linearsort.setVisibility(View.GONE);
                    }
                    else if (object.getBoolean("status"))
                    {
                        for(int i=0;i<jArray.length();i++)
                        {
                            JSONObject job= jArray.getJSONObject(i);
                            rate_id.add(job.getString("Id"));
                            if (lang.equalsIgnoreCase("en"))
                                rate_title.add(job.getString("ListingTitle1_english"));
                            else
                                rate_title.add(job.getString("ListingTitle1_arabic"));
                            if (lang.equalsIgnoreCase("en"))
                                rate_desc.add(job.getString("ListingTitle2_english"));
                            else
                                rate_desc.add(job.getString("ListingTitle2_arabic"));
                            if (lang.equalsIgnoreCase("en"))
                                rate_city.add(job.getString("City_english"));
                            else
                                rate_city.add(job.getString("City_arabic"));
                            if (lang.equalsIgnoreCase("en"))
                                rate_cat.add(job.getString("Category_english"));
                            else
                                rate_cat.add(job.getString("Category_arabic"));
                            review.add(job.getString("ReviewCount"));
                            // "Active" in any letter case gives the green colour; every other
                            // status, including an empty one, gives red.
                            if (job.getString("Status").equalsIgnoreCase("Active"))
                                rate_status.add("#30cf17");
                            else
                                rate_status.add("#cf1717");
                            if (lang.equalsIgnoreCase("en"))
                                rate_today.add(job.getString("Today_English"));
                            else
                                rate_today.add(job.getString("Today_Arabic"));
                            rating.add(job.getString("Rating"));
                            content.add(job.getString("Content"));
                            rate_image.add(job.getString("Image"));
                        }
                    }
                    // A new adapter on every response. The list arguments must stay in the order
                    // ListingAdapter's constructor expects, or columns would show the wrong
                    // fields.
                    ListingAdapter adapter = new ListingAdapter(DelegateProfile.this.getApplicationContext(), new ListingAdapter.OnItemClickListener() {
                        @Override
                        public void onviewClick(int pos) {
                            Bundle bundle= new Bundle();
                            // With pos 0 the details screen receives rate_id.get(0) under the
                            // "details" key.
                            bundle.putString("details",rate_id.get(pos));
                            Intent intent = new Intent(DelegateProfile.this.getApplicationContext(),ItemDetailsActivity.class);
                            intent.putExtras(bundle);
                            startActivity(intent);
                        }

                        @Override
                        public void onOfferClick(int pos) {

                            Intent intent = new Intent(DelegateProfile.this.getApplicationContext(),MyOffer.class);
                            // Offer and edit screens both receive the listing id as "CompanyId".
                            intent.putExtra("CompanyId",rate_id.get(pos));
                            startActivity(intent);
                        }

                        @Override
                        public void onEditClick(int pos) {
                            Intent intent = new Intent(DelegateProfile.this.getApplicationContext(),EditMyListing.class);
                            intent.putExtra("CompanyId",rate_id.get(pos));
                            startActivity(intent);
                        }

                    }, rate_id, rate_title, rate_desc, rate_city, rate_cat, review, rating, rate_image, content,rate_status,rate_today);
                    recyclerView.setAdapter(adapter);
                } catch (JSONException e) {
                    // A missing field throws partway through the loop and skips setting a new
                    // adapter, so the previous adapter stays attached while the lists it may share
                    // are left partly refilled.
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                    // Network errors are only logged; the current list and panels stay as they
                    // were.
                    Log.v("error",""+error);
            }
        }){

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Sends the api key, the stored user name and the sort code from the latest
                // spinner choice.
                Map<String, String> param = new HashMap<>();
                param.put("api","YOUR_API_KEY");
                param.put("UserName",username);
                param.put("Sort",sortlist);
                return param;
            }
        };
        RequestQueue requestQueue = MyApp.requestQueue(getApplicationContext());
        requestQueue.add(request);
    }
}
