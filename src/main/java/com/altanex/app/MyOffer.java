/*
 * Loads the offers of one listing and lets the user edit or delete them. getOffers posts the
 * CompanyId extra, refills four parallel lists from the response and sets a new MyOfferAdapter
 * over them. The adapter's delete callback and editOffer's Save button each build a small
 * parameter map and pass it to postOffer, which adds the API key and the stored user name before
 * sending. The lists and username are shared between the load and the change requests, and
 * positions from the adapter index into those lists.
 */
package com.altanex.app;

import adapter.MyOfferAdapter;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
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

/**
 * The offers of the listing given in the "CompanyId" extra, each with edit and delete.
 */
public class MyOffer extends AppCompatActivity {
    public static String offer_url = "https://api.example/mobile/getCompanyOffer";
    public static String deleteoffer_url = "https://api.example/mobile/deleteOffer";
    public static String saveoffer_url = "https://api.example/mobile/saveOffer";
    SharedPreferences sharedPreferences;
    /**
     * Static, so every instance shares it, and each onCreate sets it again; postOffer reads it for
     * every change.
     */
    static String username;
    /**
     * Parallel lists, where one index describes one offer. They are created once in onCreate and
     * cleared and refilled by every load.
     */
    ArrayList<String> rate_id, rate_title, rate_expire, rate_image;
    RecyclerView mRecyclerView;
    LinearLayout notfound;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_offer);
        getSupportActionBar().setTitle("");
        sharedPreferences = getSharedPreferences("MyPref", MODE_PRIVATE);
        username = sharedPreferences.getString("UserName", "");
        mRecyclerView = (RecyclerView) findViewById(R.id.rec_offer);
        notfound = (LinearLayout) findViewById(R.id.notfound);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false));
        rate_id = new ArrayList<>();
        rate_title = new ArrayList<>();
        rate_expire = new ArrayList<>();
        rate_image = new ArrayList<>();
        // The first load; every later one comes from a successful postOffer.
        getOffers();
    }

    private void getOffers() {
        StringRequest stringRequest = new StringRequest(Request.Method.POST, offer_url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.v("response", response);
                // Clearing first keeps a reload from appending to the previous entries, so each
                // offer appears once after a change.
                rate_id.clear();
                rate_title.clear();
                rate_expire.clear();
                rate_image.clear();
                try {
                    // Only the language code is compared: a locale such as en_GB gets
                    // Description_english, while any other language, for example fr, gets
                    // Description_arabic.
                    String languae = Locale.getDefault().getLanguage();
                    JSONArray jsonArray = new JSONObject(response).getJSONArray("data");
                    // The notfound panel shows only when data is an empty array; otherwise it is
                    // hidden and the list fills the screen.
                    notfound.setVisibility(jsonArray.length() == 0 ? View.VISIBLE : View.GONE);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject catObject = jsonArray.getJSONObject(i);
                        rate_id.add(catObject.getString("Id"));
                        if (languae.equalsIgnoreCase("en")) {
                            rate_title.add(catObject.getString("Description_english"));
                        } else {
                            rate_title.add(catObject.getString("Description_arabic"));
                        }
                        rate_expire.add(catObject.getString("ExpireOn"));
                        rate_image.add(catObject.getString("Image"));
                    }
                    // A new adapter is set on each load, built over the same list objects, so its
                    // positions match the freshly filled lists.
                    MyOfferAdapter adapter = new MyOfferAdapter(getApplicationContext(), new MyOfferAdapter.OnItemClickListener() {
                        @Override
                        public void onDeleteClick(int position) {
                            Map<String, String> params = new HashMap<>();
                            // The position indexes rate_id, so the Id sent is that of the offer
                            // shown in the row when the lists were last filled.
                            params.put("Id", rate_id.get(position));
                            postOffer(deleteoffer_url, params);
                        }

                        @Override
                        public void onEditClick(int position) {
                            editOffer(position);
                        }
                    }, rate_id, rate_title, rate_expire, rate_image);
                    mRecyclerView.setAdapter(adapter);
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
                Map<String, String> params = new HashMap<>();
                params.put("api", "YOUR_API_KEY");
                // Read each time Volley sends the request, including reloads after a change, so
                // every load uses the extra from the intent that started this activity.
                params.put("CompanyId", getIntent().getStringExtra("CompanyId"));
                return params;
            }
        };
        RequestQueue requestQueue = MyApp.requestQueue(getApplicationContext());
        requestQueue.add(stringRequest);
    }

    private void editOffer(final int position) {
        // Inflated with no parent because the dialog supplies its own container for the view.
        View v = getLayoutInflater().inflate(R.layout.edit_offer_alert, null);
        final EditText txtdescription = (EditText) v.findViewById(R.id.txtdescription);
        final EditText txtexpire = (EditText) v.findViewById(R.id.txtexpire);
        // The fields start with the values shown in the list: the description in the device's
        // language and the expiry text exactly as received.
        txtdescription.setText(rate_title.get(position));
        txtexpire.setText(rate_expire.get(position));
        new AlertDialog.Builder(MyOffer.this)
                .setView(v)
                .setNegativeButton("Cancel", null)
                .setPositiveButton("Save", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Only Id, Description and ExpireOn are set here; postOffer adds api and
                        // UserName before sending.
                        Map<String, String> params = new HashMap<>();
                        params.put("Id", rate_id.get(position));
                        params.put("Description", txtdescription.getText().toString());
                        params.put("ExpireOn", txtexpire.getText().toString());
                        postOffer(saveoffer_url, params);
                    }
                })
                .create().show();
    }

    /**
     * Sends a change of one offer for this user; the list reloads on success, else the server's
     * msg is shown.
     */
    private void postOffer(String url, final Map<String, String> offer) {
        StringRequest request = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.v("response", response);
                try {
                    JSONObject object = new JSONObject(response);
                    if (object.getBoolean("status")) {
                        // getOffers rebuilds the lists and sets a new adapter, so the rows and
                        // their positions match the server's current state.
                        getOffers();
                    } else
                        Toast.makeText(getApplicationContext(), object.getString("msg"), Toast.LENGTH_SHORT).show();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Failures are only logged, and the list stays as it was with no message shown.
                Log.v("error", "" + error);
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Copying the caller's map keeps api and UserName out of it; if the caller used
                // either key, these puts overwrite its value.
                Map<String, String> params = new HashMap<>(offer);
                params.put("api", "YOUR_API_KEY");
                params.put("UserName", username);
                return params;
            }
        };
        RequestQueue requestQueue = MyApp.requestQueue(getApplicationContext());
        requestQueue.add(request);
    }
}
