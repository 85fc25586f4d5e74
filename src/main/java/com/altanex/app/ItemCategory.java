/*
 * Lists the entries of one category and reloads them from the server whenever the user picks a
 * sort order. onCreate reads the saved country code, prepares nine parallel lists and a vertical
 * list, and fills the sort spinner with three localized labels. Each selection maps its label to a
 * Sort code and calls getItemCategory, which posts the category id from the "catid" intent extra
 * together with the sort and country codes. The response replaces the lists' contents and installs
 * a new ItemViewAdapter, whose taps open ItemDetailsActivity with that row's id.
 */
package com.altanex.app;

import adapter.ItemViewAdapter;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.Spinner;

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

public class ItemCategory extends AppCompatActivity {

    public static String categoryitem_url = "https://api.example/mobile/getListingsByCategory";
    /**
     * These are nine parallel lists: index i in each belongs to the same listing, and
     * ItemViewAdapter reads them by position.
     */
    ArrayList<String> rate_cat;
    ArrayList<String> rate_city;
    ArrayList<String> rate_id;
    ArrayList<String> rate_title;
    ArrayList<String> rate_desc;
    ArrayList<String> rate_image;
    ArrayList<String> review;
    ArrayList<String> rating;
    ArrayList<String> content;
    RecyclerView mRecyclerView;
    RecyclerView.LayoutManager layoutManager;
    LinearLayout notfound, linearsort;
    Spinner spinSort;
    String sorted;
    String[] sort;
    SharedPreferences sharedPreferences;
    /**
     * Both are static, so all instances share them; getParams reads them only when the request
     * body is built.
     */
    static String countrycode;
    static String sortlist;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_item_category);

        //forcely view to portrait mode
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        sharedPreferences = getSharedPreferences("MyPref", MODE_PRIVATE);
        // Falls back to an empty string when no country has been saved, and that empty value is
        // still sent as CountryCode.
        countrycode = sharedPreferences.getString("Country","");

        getSupportActionBar().setTitle("");
        mRecyclerView = (RecyclerView) findViewById(R.id.rec_most_rated);
        spinSort = (Spinner) findViewById(R.id.spinSort);
        notfound = (LinearLayout) findViewById(R.id.notfound);
        linearsort = (LinearLayout) findViewById(R.id.linearsort);

        rate_cat = new ArrayList<>();
        rate_city = new ArrayList<>();
        rate_id = new ArrayList<>();
        rate_title = new ArrayList<>();
        rate_desc = new ArrayList<>();
        rate_image = new ArrayList<>();
        review = new ArrayList<>();
        rating = new ArrayList<>();
        content = new ArrayList<>();
        layoutManager = new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false);

        mRecyclerView.setLayoutManager(layoutManager);

        // The labels come from string resources, so the spinner shows the device language; the
        // same strings are compared again in the listener.
        final String most_popular = getString(R.string.most_populr);
        final String most_recent = getString(R.string.most_recent);
        final String most_rated = getString(R.string.most_rated);


        sort = new String[]{most_popular,most_recent,most_rated};

        // Each spinner row uses single_spinner_layout, with the label placed in its spintext view.
        ArrayAdapter <String> spinAdapterSort = new ArrayAdapter<String>(getApplicationContext(), R.layout.single_spinner_layout,R.id.spintext, sort);
        spinSort.setAdapter(spinAdapterSort);

        // selecting a sort order reloads the listings
        spinSort.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                // For example, picking position 1 gives the most_recent label, so Sort becomes
                // "2"; positions 0, 1 and 2 map to "1", "2" and "3".
                sorted = sort[position];

                if(sorted.equalsIgnoreCase(most_popular)) {
                    // sortlist is set before the call because getParams reads it later, when
                    // Volley builds the body.
                    sortlist = "1";
                    getItemCategory();
                }
                else if(sorted.equalsIgnoreCase(most_recent)) {
                    sortlist = "2";
                    getItemCategory();
                }
                else if(sorted.equalsIgnoreCase(most_rated)){
                    sortlist = "3";
                    getItemCategory();
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

    }

    private void getItemCategory() {

        /** StringRequest send request and get response **/

        StringRequest stringRequest = new StringRequest(Request.Method.POST, categoryitem_url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.v("response", response);

                try {

                    // The device language "en" selects the _english fields for title, subtitle,
                    // city and category alike; any other language selects the _arabic ones.
                    Locale locale = Locale.getDefault();
                    String languae = locale.getLanguage();
                    JSONObject jsonObject = new JSONObject(response);
                    JSONArray jsonArray = jsonObject.getJSONArray("data");
                    // An empty data array shows the not-found panel and hides the sort bar, while
                    // the lists and the current adapter are left as they were.
                    if (jsonArray.length() == 0) {
                        notfound.setVisibility(View.VISIBLE);
                        linearsort.setVisibility(View.GONE);
                    } else {
                        // Cleared here, when the new adapter follows, so that each answer replaces
                        // the previous rows.
                        rate_cat.clear();
                        rate_city.clear();
                        rate_id.clear();
                        rate_title.clear();
                        rate_desc.clear();
                        rate_image.clear();
                        review.clear();
                        rating.clear();
                        content.clear();
                        // With status false, the lists stay empty after the clear above, and the
                        // adapter below shows no rows.
                        if (jsonObject.getBoolean("status")) {
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject catObject = jsonArray.getJSONObject(i);

                                rate_id.add(catObject.getString("Id"));
                                if (languae.equalsIgnoreCase("en")) {
                                    rate_title.add(catObject.getString("ListingTitle1_english"));
                                } else {
                                    rate_title.add(catObject.getString("ListingTitle1_arabic"));
                                }
                                if (languae.equalsIgnoreCase("en")) {
                                    rate_desc.add(catObject.getString("ListingTitle2_english"));
                                } else {
                                    rate_desc.add(catObject.getString("ListingTitle2_arabic"));
                                }
                                if (languae.equalsIgnoreCase("en")) {
                                    rate_city.add(catObject.getString("City_english"));
                                } else {
                                    rate_city.add(catObject.getString("City_arabic"));
                                }
                                if (languae.equalsIgnoreCase("en")) {
                                    rate_cat.add(catObject.getString("Category_english"));
                                } else {
                                    rate_cat.add(catObject.getString("Category_arabic"));
                                }
                                review.add(catObject.getString("ReviewCount"));
                                rating.add(catObject.getString("Rating"));
                                content.add(catObject.getString("Content"));
                                rate_image.add(catObject.getString("Image"));
                            }
                        }
                        // A new adapter is built on every answer; its click listener reads rate_id
                        // at tap time, so the id passed on matches the row shown now.
                        ItemViewAdapter adapter = new ItemViewAdapter(getApplicationContext(), new ItemViewAdapter.OnItemClickListener() {
                            @Override
                            public void onItemClick(int position) {
                                Intent intent = new Intent(getApplicationContext(), ItemDetailsActivity.class);
                                // The tapped row's id is passed under the "details" key.
                                intent.putExtra("details", rate_id.get(position));
                                startActivity(intent);
                            }
                        }, rate_id, rate_title, rate_desc, rate_city,rate_cat, review,rating,rate_image,content);
                        mRecyclerView.setAdapter(adapter);

                    }
                } catch (JSONException e) {
                    // A missing key or malformed JSON ends parsing at that point; the lists may be
                    // left cleared or half filled, and no new adapter is set.
                    e.printStackTrace();
                }

            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network failures are only logged, and the list stays as it was.
                Log.v("error", "" + error);

            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Sends the api key, the category id from the "catid" extra, the current sort code
                // and the saved country code as form fields.
                Map<String, String> params = new HashMap<>();
                params.put("api", "YOUR_API_KEY");
                params.put("category_id", getIntent().getStringExtra("catid"));
                params.put("Sort", sortlist);
                params.put("CountryCode", countrycode);

                return params;
            }
        };
        // Requests go through the shared queue from MyApp; the response arrives on the main
        // thread, where the views above can be updated.
        RequestQueue requestQueue = MyApp.requestQueue(getApplicationContext());
        requestQueue.add(stringRequest);
    }
}
