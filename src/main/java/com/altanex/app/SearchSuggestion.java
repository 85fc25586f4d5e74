/*
 * Offers live search suggestions: every change to the action-bar search text posts the current
 * text and the saved country, and the returned words fill a one-column list. Tapping a word opens
 * SearchResults with that word in the "string" extra. onCreate prepares the list and reads the
 * country. onCreateOptionsMenu then expands the SearchView and attaches the listener, so no
 * request can go out before the menu exists.
 */
package com.altanex.app;

import adapter.SearchingAdapter;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.NavigationView;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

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

public class SearchSuggestion extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {

    String suggestion;
    private static String suggestion_url = "https://app.example/mobile/searchSuggestions";
    ArrayList<DataItems> word;
    /**
     * Holds the latest query text in a static field. getParams reads it when the body is built, so
     * each request sends whatever text is current at that moment.
     */
    static String searchText;
    ArrayList<String> suggetionstring;
    ArrayList<DataItems> filterList;
    RecyclerView listView;
    SharedPreferences sharedPreferences;
    SharedPreferences.Editor editor;
    SearchingAdapter searchAdapter;
    static String countrycode;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_suggestion);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        getSupportActionBar().setTitle("");

        sharedPreferences = getSharedPreferences("MyPref",MODE_PRIVATE);
        editor = sharedPreferences.edit();
        // The country name saved by SelectCountry is read only here and sent as CountryCode; it is
        // empty when none is saved.
        countrycode = sharedPreferences.getString("Country", "");

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        listView = (RecyclerView) findViewById(R.id.wordlist);
        filterList = new ArrayList<>();
        word = new ArrayList<>();
        suggetionstring = new ArrayList<>();
        GridLayoutManager layoutManager = new GridLayoutManager(getApplicationContext(), 1, GridLayoutManager.VERTICAL, false);
        listView.setLayoutManager(layoutManager);
        // setHasFixedSize tells RecyclerView that changes to the adapter's contents do not change
        // the RecyclerView's own size.
        listView.setHasFixedSize(true);
        listView.setNestedScrollingEnabled(true);

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_search, menu);

        MenuItem item = menu.findItem(R.id.action_search);


        SearchView searchView = (SearchView) MenuItemCompat.getActionView(item);
        // setIconified(false) opens the search field at once instead of showing only the search
        // icon.
        searchView.setIconified(false);
        search(searchView);
        return true;
    }

    private void search(SearchView searchView) {
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Returning false leaves submit handling to the SearchView; submitting sends no
                // request of its own, because the text change already did.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Each change, including clearing the field to an empty string, sends its own
                // request.
                searchText = newText;
                SearchMethod();
                return false;
            }
        });
    }

    private void SearchMethod() {
        StringRequest stringRequest = new StringRequest(StringRequest.Method.POST, suggestion_url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.v("response", response);
                try {
                    String languageToLoad = Locale.getDefault().getLanguage();
                    JSONObject object = new JSONObject(response);
                    JSONArray jsonArray = object.getJSONArray("data");
                    boolean status = object.getBoolean("status");
                    // Cleared when a response arrives, so each answer replaces the words.
                    suggetionstring.clear();
                    if (status) {
                        // When status is true but the data array is empty, the loop never runs, so
                        // no adapter is set and the list's visibility is left as it was.
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject msgobj = jsonArray.getJSONObject(i);
                            suggetionstring.add(msgobj.getString("word"));
                            // suggestion is overwritten for each row and ends up holding the last
                            // word.
                            suggestion = msgobj.getString("word");
                            // The adapter is rebuilt and reattached for each word. Because it
                            // wraps suggetionstring itself, the adapter left attached after the
                            // loop covers every word added.
                            searchAdapter = new SearchingAdapter(getApplicationContext(), suggetionstring, new SearchingAdapter.OnItemClickListener() {
                                @Override
                                public void onItemClick(int position) {
                                    Intent i = new Intent(getApplicationContext(), SearchResults.class);
                                    // The click reads suggetionstring at tap time, so it sends the
                                    // word at that position in the current list.
                                    i.putExtra("string", suggetionstring.get(position));
                                    startActivity(i);
                                } });
                            listView.setAdapter(searchAdapter);
                            listView.setVisibility(View.VISIBLE);
                        }

                    }
                    else {
                        // A false status puts a single "No items" entry behind a click listener
                        // that does nothing, and hides the whole list with GONE.
                        suggetionstring.add("No items");
                        searchAdapter = new SearchingAdapter(getApplicationContext(), suggetionstring, new SearchingAdapter.OnItemClickListener() {
                            @Override
                            public void onItemClick(int position) {

                            } });
                        listView.setAdapter(searchAdapter);
                        listView.setVisibility(View.GONE);
                    }


                } catch (JSONException e) {
                    // Malformed JSON is only printed, and the rest of the handler is skipped.
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.v("error", error + "");
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {

                Map<String, String> params = new HashMap<>();
                params.put("api", "YOUR_API_KEY");
                params.put("Key", searchText);
                params.put("CountryCode", countrycode);
                return params;
            }
        };
        RequestQueue requestQueue = MyApp.requestQueue(getApplicationContext());
        requestQueue.add(stringRequest);

    }

    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        // Returning false tells NavigationView not to show the tapped item as selected; no
        // navigation item triggers an action here.
        return false;
    }


}
