/*
 * Shows the listings of one city, whose id comes in the launching intent as "cityid", in a
 * vertical list ordered by a three-entry sort spinner. Each spinner choice stores a sort code in
 * the static sortlist and calls getCityListing. That method posts the city id, sort code and saved
 * country code with Volley, and on the answer refills a set of parallel string lists and hands
 * them to a new CityListingAdapter. Tapping a row opens ItemDetailsActivity with that row's id.
 */
package com.altanex.app;

import adapter.CityListingAdapter;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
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

public class TopCities extends AppCompatActivity {

    RecyclerView mRecyclerView;
    SharedPreferences sharedPreferences;
    LinearLayout notfound;
    LinearLayout linearsort;
    /**
     * The lists filled in getCityListing grow in step, so index i in each of them describes the
     * same listing; rate_id is the list used to resolve a tapped position.
     */
    ArrayList<String> rate_cat_ar;
    ArrayList<String> rate_cat_eng;
    ArrayList<String> rate_city_ar;
    ArrayList<String> rate_city_eng;
    ArrayList<String> rate_desc_ar;
    ArrayList<String> rate_id;
    ArrayList<String> rate_title_ar;
    ArrayList<String> rate_title_eng;
    ArrayList<String> rate_desc_eng;
    ArrayList<String> rate_image;
    ArrayList<String> today;
    ArrayList<String> review;
    ArrayList<String> rating;
    ArrayList<String> content;

    static String username;
    static String countrycode;
    Spinner spinSort;
    public static String cityListing_url = "https://market.example/mobile/getListingByCities";
    String sorted;
    /**
     * Static, so it is shared by every instance of this activity; getParams reads it when Volley
     * builds the request body, so a request carries the code chosen most recently at that moment.
     */
    static String sortlist;
    String[] sort;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        ActionBar actionBar = getSupportActionBar();

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // The country code falls back to an empty string when none has been saved, and it is sent
        // unchanged as CountryCode.
        sharedPreferences = getSharedPreferences("MyPref", Context.MODE_PRIVATE);
        countrycode=sharedPreferences.getString("Country","");

        actionBar.setTitle("");
        setContentView(R.layout.activity_top_cities);



        mRecyclerView=(RecyclerView)findViewById(R.id.rec_top_cities);
        notfound=(LinearLayout)findViewById(R.id.notfound);
        linearsort=(LinearLayout)findViewById(R.id.linearsort);
        rate_cat_ar = new ArrayList<String>();
        rate_cat_eng = new ArrayList<String>();
        rate_city_ar = new ArrayList<String>();
        rate_city_eng = new ArrayList<String>();

        rate_desc_ar = new ArrayList<String>();
        rate_id = new ArrayList<String>();
        rate_title_ar = new ArrayList<String>();

        rate_title_eng = new ArrayList<String>();
        rate_desc_eng = new ArrayList<String>();
        rate_image = new ArrayList<String>();
        today=new ArrayList<>();
        review=new ArrayList<>();
        rating=new ArrayList<>();
        content=new ArrayList<>();
        spinSort=(Spinner)findViewById(R.id.spinSort);


        LinearLayoutManager layoutManager
                = new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(layoutManager);
        final String most_popular=getString(R.string.most_populr);
        final String most_recent=getString(R.string.most_recent);
        final String most_rated=getString(R.string.most_rated);
        // The array order fixes the spinner positions: 0 popular, 1 recent, 2 rated, which the
        // listener turns into sort codes "1", "2" and "3".
        sort=new String[] {most_popular,most_recent,most_rated};
        ArrayAdapter<String> adapter=new ArrayAdapter<String>(getApplicationContext(),R.layout.single_spinner_layout,R.id.spintext,sort);
        spinSort.setAdapter(adapter);
        // onCreate never calls getCityListing itself; the first load comes from this listener when
        // the spinner reports its initial selection (position 0, code "1"), and every later pick
        // reloads the list.
        spinSort.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
        {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view,
                                       int position, long id) {
                // The choice is matched by label text, ignoring case, rather than by position; if
                // two translated labels were equal, the first matching branch would win.
                sorted=sort[position];
                if(sorted.equalsIgnoreCase(most_popular))
                {
                    sortlist="1";
                    getCityListing();
                }
                else if(sorted.equalsIgnoreCase(most_recent))
                {
                    sortlist="2";
                    getCityListing();
                }
                else if(sorted.equalsIgnoreCase(most_rated))
                {
                    sortlist="3";
                    getCityListing();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {

            }


        });




    }



    private void getCityListing()
    {
        StringRequest request=new StringRequest(Request.Method.POST, cityListing_url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.v("response", response);
                try {
                    // The language is read again for each answer: "en" selects the *_english keys
                    // and any other language the *_arabic keys, and both are stored in the same
                    // *_eng lists.
                    String lan = Locale.getDefault().getLanguage();
                    JSONObject jsonObject = new JSONObject(response);
                    JSONArray ja = jsonObject.getJSONArray("data");
                    // The lists are emptied when an answer arrives, so each answer replaces the
                    // old rows; a failed request leaves them.
                    rate_cat_ar.clear();
                    rate_cat_eng.clear();
                    rate_city_ar.clear();
                    rate_city_eng.clear();

                    rate_desc_ar.clear();
                    rate_id.clear();
                    rate_title_ar.clear();

                    rate_title_eng.clear();
                    rate_desc_eng.clear();
                    rate_image.clear();
                    review.clear();
                    rating.clear();
                    content.clear();
                    today.clear();
                    // The empty check comes before status, so an empty data array shows the
                    // not-found panel whatever status says; a non-empty array with a false status
                    // leaves every list empty.
                    if(ja.length()==0){
                        //show no records found
                        notfound.setVisibility(View.VISIBLE);
                        linearsort.setVisibility(View.GONE);
                    }else if (jsonObject.getBoolean("status")) {

                        // getString throws JSONException when a key is absent, and the catch below
                        // then skips building the adapter, so the list keeps the adapter it had
                        // before.
                        for (int i = 0; i < ja.length(); i++) {
                            JSONObject jo = ja.getJSONObject(i);
                            rate_id.add(jo.getString("Id"));
                            if (lan.equalsIgnoreCase("en")) {
                                rate_title_eng.add(jo.getString("ListingTitle1_english"));
                            } else {
                                rate_title_eng.add(jo.getString("ListingTitle1_arabic"));
                            }
                            if (lan.equalsIgnoreCase("en")) {
                                rate_desc_eng.add(jo.getString("ListingTitle2_english"));
                            } else {
                                rate_desc_eng.add(jo.getString("ListingTitle2_arabic"));
                            }
                            if (lan.equalsIgnoreCase("en")) {
                                rate_city_eng.add(jo.getString("City_english"));
                            } else {
                                rate_city_eng.add(jo.getString("City_arabic"));
                            }
                            if (lan.equalsIgnoreCase("en")) {
                                rate_cat_eng.add(jo.getString("Category_english"));
                            } else {
                                rate_cat_eng.add(jo.getString("Category_arabic"));
                            }

                            if (lan.equalsIgnoreCase("en")) {
                                // Example: a Today_English of "5" gives "Today :5"; for other
                                // languages the Arabic label is appended after the value instead
                                // of placed before it.
                                today.add("Today :" + jo.getString("Today_English"));
                            } else {
                                today.add(jo.getString("Today_Arabic") + "" + "اليوم :");
                            }

                            review.add(jo.getString("ReviewCount"));
                            rating.add(jo.getString("Rating"));
                            content.add(jo.getString("Content"));
                            rate_image.add(jo.getString("Image"));

                        }
                    }
                    // The adapter is rebuilt after every parsed answer, empty ones included, so an
                    // empty result or a false status clears the rows on screen.
                    CityListingAdapter adapter = new CityListingAdapter(getApplicationContext(),new CityListingAdapter.OnItemClickListener(){
                        @Override
                        public void onItemClick(int position) {
                            Intent intent=new Intent(getApplicationContext(),ItemDetailsActivity.class);
                            // position indexes rate_id, so the id list has to stay aligned with
                            // the rows the adapter drew.
                            intent.putExtra("details", rate_id.get(position));
                            startActivity(intent);
                        }
                    },rate_id, rate_title_eng,rate_desc_eng,rate_city_eng,rate_cat_eng,review,rating,rate_image,content,today);
                    mRecyclerView.setAdapter(adapter);
                }   catch (JSONException e) {
                    e.printStackTrace();
                }




            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A failed request is only logged; the lists, panels and adapter stay as they
                // were.
                Log.v("error", "" + error);
            }
        }){
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String,String> params=new HashMap<String,String>();

                params.put("api","YOUR_API_KEY");
                // The city id is read from the launching intent on each send; if the "cityid"
                // extra is missing, getStringExtra yields null.
                params.put("city_id",getIntent().getStringExtra("cityid"));
                params.put("Sort",sortlist);
                params.put("CountryCode",countrycode);
                return params;
            }
        };
        // The queue comes from MyApp; Volley delivers the callbacks above on the main thread,
        // which is why they can touch views directly.
        RequestQueue requestQueue= MyApp.requestQueue(getApplicationContext());
        requestQueue.add(request);
    }
}
