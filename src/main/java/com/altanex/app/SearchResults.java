/*
 * Shows search results for the term passed in the launching intent's "string" extra, ordered by
 * the option picked in a spinner. onCreate reads the saved country from the "MyPref" preferences,
 * sets up a one-column list and fills the spinner. Each selection stores a sort code in the static
 * sortlist and calls getSearchResults. That method posts the term, sort code and country, then on
 * response refills nine parallel lists and hands them to a new MostRatedAdapter. Tapping a row
 * opens ItemDetailsActivity with that row's Id.
 */
package com.altanex.app;

import adapter.MostRatedAdapter;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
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

public class SearchResults extends AppCompatActivity {

    RecyclerView mRecyclerView;
    Spinner spinSort;

    public static String searchListing_url = "https://app.example/mobile/searchListing";
    String sorted;
    String[] sort;

    /**
     * Nine parallel lists that are cleared together and appended together, so index i in each
     * describes the same result; both the adapter and the row click rely on that alignment.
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
    /**
     * Static, so the current sort code is shared by every instance of this activity; getParams
     * reads it when Volley builds the request body.
     */
    static String sortlist;
    static String username;
    static String s_word;
    Fragment fragment;
    SharedPreferences  sharedPreferences;
    SharedPreferences.Editor editor;
    static String countrycode;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_results);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        getSupportActionBar().setTitle("");
        sharedPreferences = getSharedPreferences("MyPref",MODE_PRIVATE);
         s_word = sharedPreferences.getString("Key","");
        // The country name saved by SelectCountry is sent as CountryCode, and is an empty string
        // when none has been chosen. It is read only here, so a country picked later takes effect
        // when this activity is next created.
        countrycode = sharedPreferences.getString("Country", "");
        mRecyclerView = (RecyclerView)findViewById(R.id.rec_most_rated);

        rate_cat = new ArrayList<>();
        rate_city = new ArrayList<>();
        rate_id = new ArrayList<>();
        rate_title = new ArrayList<>();
        rate_desc = new ArrayList<>();
        rate_image = new ArrayList<>();
        review = new ArrayList<>();
        rating = new ArrayList<>();
        content = new ArrayList<>();
        spinSort = (Spinner)findViewById(R.id.spinSort);

        // A GridLayoutManager with a span count of 1 lays the rows out as a single vertical
        // column.
        GridLayoutManager layoutManager = new GridLayoutManager(getApplicationContext(), 1, GridLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(layoutManager);

        final String most_popular = getString(R.string.most_populr);

        final String most_recent = getString(R.string.most_recent);
        final String most_rated = getString(R.string.most_rated);
        // This order fixes the spinner positions: 0 is popular, 1 is recent and 2 is rated, so
        // popular is the item selected at first.
        sort = new String[]{most_popular,most_recent, most_rated};
        ArrayAdapter<String> arrayAdapter = new ArrayAdapter<>(getApplicationContext(),
                R.layout.single_spinner_layout, R.id.spintext, sort);
        spinSort.setAdapter(arrayAdapter);

        spinSort.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The branch is chosen by comparing the displayed text, not the position, so if
                // two localized labels were equal ignoring case the earlier branch would win. For
                // example, picking position 1 yields most_recent, so sortlist becomes "2".
                sorted = sort[position];
                if(sorted.equalsIgnoreCase(most_popular))
                {
                    // The spinner also reports its first item when it is laid out, which
                    // sends the first load with sort "1".
                    sortlist = "1";
                    getSearchResults();
                }
                else if(sorted.equalsIgnoreCase(most_recent))
                   {
                       sortlist = "2";
                       getSearchResults();
                   }
                else if(sorted.equalsIgnoreCase(most_rated))
                {
                    sortlist = "3";
                    getSearchResults();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    /**
     * The lists are cleared when the response arrives, so each answer replaces the rows. The
     * adapter built on response wraps these same list objects.
     */
    private void getSearchResults() {
        // Volley delivers onResponse and onErrorResponse on the main thread, which is why these
        // handlers can touch views directly.
        StringRequest stringRequest = new StringRequest(StringRequest.Method.POST, searchListing_url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.v("response", response);
                try {
                    // Any device language other than "en" selects the Arabic fields below; for
                    // example, a device set to French reads ListingTitle1_arabic.
                    String languageToLoad = Locale.getDefault().getLanguage();
                    JSONObject object = new JSONObject(response);
                    // "data" is read before "status" and before the lists are cleared, so a reply
                    // without a data array throws here and leaves the previous rows untouched.
                    JSONArray jsonArray = object.getJSONArray("data");
                    int count = jsonArray.length();
                    boolean status = object.getBoolean("status");
                    rate_cat.clear();
                    rate_city.clear();
                    rate_id.clear();
                    rate_title.clear();
                    rate_desc.clear();
                    rate_image.clear();
                    review.clear();
                    rating.clear();
                    content.clear();

                    if(status)
                    {
                        // The "No results found" toast appears only when status is true and data
                        // is empty. A false status skips the toast as well, and the cleared lists
                        // produce an empty list with no message.
                        if(count>0)
                        {
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject msgobj = jsonArray.getJSONObject(i);
                                // Every field is read with getString, which throws JSONException
                                // on a missing key. The catch then skips building the adapter, and
                                // rows already appended in this pass stay in the lists.
                                rate_id.add(msgobj.getString("Id"));
                                if(languageToLoad.equalsIgnoreCase("en"))
                                {
                                    rate_title.add(msgobj.getString("ListingTitle1_english"));
                                }
                                else {
                                    rate_title.add(msgobj.getString("ListingTitle1_arabic"));
                                }
                                if(languageToLoad.equalsIgnoreCase("en"))
                                {
                                    rate_desc.add(msgobj.getString("ListingTitle2_english"));
                                }
                                else
                                {
                                    rate_desc.add(msgobj.getString("ListingTitle2_arabic"));
                                }
                                if(languageToLoad.equalsIgnoreCase("en"))
                                {
                                    rate_city.add(msgobj.getString("City_english"));
                                }
                                else
                                {
                                    rate_city.add(msgobj.getString("City_arabic"));
                                }
                                if(languageToLoad.equalsIgnoreCase("en"))
                                {
                                    rate_cat.add(msgobj.getString("Category_english"));
                                }
                                else
                                {
                                    rate_cat.add(msgobj.getString("Category_arabic"));
                                }
                                // ReviewCount and Rating are kept as text, because getString
                                // converts a JSON number to its string form.
                                review.add(msgobj.getString("ReviewCount"));
                                rating.add(msgobj.getString("Rating"));
                                content.add(msgobj.getString("Content"));
                                rate_image.add(msgobj.getString("Image"));


                            }

                        }
                        else
                        {
                            Toast.makeText(SearchResults.this, "No results found", Toast.LENGTH_SHORT).show();
                        }




                    }
                    // A new adapter is built even when status is false, so an unsuccessful reply
                    // shows an empty list.
                    MostRatedAdapter mostRatedAdapter = new MostRatedAdapter(getApplicationContext(), new MostRatedAdapter.OnItemClickListener() {
                        @Override
                        public void onItemClick(int position) {
                            Intent i = new Intent(getApplicationContext(), ItemDetailsActivity.class);
                            // position indexes rate_id directly, relying on the adapter showing
                            // rows in the same order as the lists.
                            i.putExtra("details", rate_id.get(position));
                            startActivity(i);
                        } }, rate_id, rate_title, rate_desc, rate_city, rate_cat, review, rating,rate_image, content);

                    mRecyclerView.setAdapter(mostRatedAdapter);


                } catch (JSONException e) {
                    // Parse failures are only printed; the user sees no message and the adapter
                    // already attached stays.
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network and HTTP errors are only logged; nothing on screen changes.
                Log.v("error", error + "");
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {

                // Volley calls getParams when it builds the body, so the request sends the values
                // of sortlist and countrycode at that moment, not when the request was created.
                Map<String, String> params = new HashMap<>();
                params.put("api", "YOUR_API_KEY");
                // The term comes from the "string" extra that SearchSuggestion sets when a word is
                // tapped.
                params.put("Key", getIntent().getStringExtra("string"));
                params.put("Sort", sortlist);
                params.put("CountryCode", countrycode);


                return params;
            }
        };
        // add only enqueues the request, so getSearchResults returns before any response arrives.
        RequestQueue requestQueue = MyApp.requestQueue(getApplicationContext());
        requestQueue.add(stringRequest);

    }

}
