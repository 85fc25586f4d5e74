/*
 * Lets the user pick a country. On create it posts for the country list, shows each country name
 * in a list, and filters that list as text is typed into the search field. Tapping a name saves it
 * under "Country" in the "MyPref" preferences and closes the screen. SearchResults and
 * SearchSuggestion later send that saved name as their CountryCode parameter.
 */
package com.altanex.app;

import adapter.CountryListAdapter;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.widget.EditText;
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

public class SelectCountry extends AppCompatActivity {
    RecyclerView recyclerView;
    EditText searchcountry;
    ArrayList<String> cat_id;
    /**
     * cat_eng holds the Name values, with the matching Id values in cat_id at the same index; only
     * the names reach the adapter and the preferences.
     */
    ArrayList<String> cat_eng;
    ArrayList<String> cat_arabic;
    MyArrayList arrayList;
    ArrayList<String> catid;
    String string, content;
    CountryListAdapter adapter;
    public static String country_url = "https://app.example/mobile/getCountries";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_country);
        getSupportActionBar().hide();
        recyclerView = (RecyclerView)findViewById(R.id.countrylist);
        searchcountry = (EditText)findViewById(R.id.searchcountry);
        cat_id = new ArrayList<>();
        cat_eng = new ArrayList<>();
        cat_arabic = new ArrayList<>();
        arrayList = new MyArrayList();
        catid = new ArrayList<>();

        LinearLayoutManager layoutManager = new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);

        searchcountry.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // adapter stays null until the first response arrives, so text typed before then
                // filters nothing. Because this runs only on an edit, that earlier text is applied
                // only after the next change.
                String text = searchcountry.getText().toString().toLowerCase(Locale.getDefault());
                if (adapter != null) {
                    adapter.filterlist(text);
                }
            }
        });

        countryRequest();
    }

    /**
     * The lists are cleared before the request is queued rather than when the response arrives;
     * onCreate is the caller.
     */
    private void countryRequest() {
        cat_id.clear();
        cat_eng.clear();

        StringRequest stringRequest = new StringRequest(StringRequest.Method.POST, country_url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.v("response", response);
                try {
                    String languageToLoad = Locale.getDefault().getLanguage();
                    JSONObject object = new JSONObject(response);
                    JSONArray jsonArray = object.getJSONArray("data");
                    int count = jsonArray.length();

                    // Each entry must carry Id and Name. A missing key throws, the catch prints
                    // the error and no adapter is set, which leaves the list empty and the search
                    // box filtering nothing.
                    for (int i = 0; i < jsonArray.length(); i++) {

                        JSONObject msgobj = jsonArray.getJSONObject(i);
                        cat_id.add(msgobj.getString("Id"));
                        cat_eng.add(msgobj.getString("Name"));

                    }
                    adapter = new CountryListAdapter(getApplicationContext(), new CountryListAdapter.OnItemClickListener() {
                        @Override
                        public void onItemClick(int position) {
                            // position is used as an index into cat_eng, the list handed to the
                            // adapter.
                            Toast.makeText(SelectCountry.this, ""+ cat_eng.get(position), Toast.LENGTH_SHORT).show();
                            // The country's display name, not its Id, is what gets stored.
                            setCountry(cat_eng.get(position));
                            // finish returns to the previous screen. The activities that read
                            // Country in onCreate pick up the choice only when they are next
                            // created.
                            finish();
                        }
                    }, cat_eng);
                    recyclerView.setAdapter(adapter);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Errors are only logged, so a failed request leaves an empty list with no
                // message.
                Log.v("error", error + "");
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {

                Map<String, String> params = new HashMap<>();
                // Only the api field is sent; narrowing the list is left to filterlist on the
                // device.
                params.put("api", "YOUR_API_KEY");

                return params;
            }
        };
        RequestQueue requestQueue = MyApp.requestQueue(getApplicationContext());
        requestQueue.add(stringRequest);

    }

    private void setCountry(String country) {
        // apply updates the in-memory preferences at once and writes them to disk in the
        // background, so the next read of "Country" sees the new name.
        getSharedPreferences("MyPref", MODE_PRIVATE).edit().putString("Country", country).apply();
    }
}
