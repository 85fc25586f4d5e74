/*
 * Shows the offers of one company in a two-column grid. onCreateView sets up the list and calls
 * getOffers, which clears the four parallel lists and posts a Volley request whose form fields
 * carry the company id from the fragment's "details" argument. The response listener fills the
 * lists with one entry per offer and installs a fresh OfferAdapter over them, or shows the
 * not-found panel when the data array is empty. The lists stay index-aligned, so position i in
 * each belongs to the same offer.
 */
package com.altanex.app;

import adapter.OfferAdapter;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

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

public class ItemCatOffer extends Fragment {

    public static String offer_url = "https://api.example/mobile/getCompanyOffer";
    /**
     * These are parallel lists handed to OfferAdapter; entry i of each describes the same offer,
     * so they must always be filled together.
     */
    ArrayList<String> rate_id;
    ArrayList<String> rate_title;
    ArrayList<String> rate_expire;
    ArrayList<String> rate_image;
    RecyclerView mRecyclerView;
    LinearLayout notfound;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_item_cat_offer,container,false);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.rec_offer);
        RecyclerView.LayoutManager gridLayoutManager;
        notfound = (LinearLayout) view.findViewById(R.id.notfound);

        rate_id = new ArrayList<>();
        rate_title = new ArrayList<>();
        rate_expire = new ArrayList<>();
        rate_image = new ArrayList<>();
        gridLayoutManager = new GridLayoutManager(getActivity(), 2, LinearLayoutManager.VERTICAL, false);

        mRecyclerView.setLayoutManager(gridLayoutManager);

        // Called only after the lists exist, because getOffers clears them first.
        getOffers();

        return view;
    }
    private void getOffers() {

        // Cleared before the request goes out, so a repeated call does not add to the rows of the
        // previous answer.
        rate_id.clear();
        rate_title.clear();
        rate_expire.clear();
        rate_image.clear();
        /** StringRequest send request and get response **/

        StringRequest stringRequest = new StringRequest(Request.Method.POST, offer_url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.v("response", response);

                try {

                    // The device language picks the text field: "en" reads Description_english,
                    // and any other language, such as "ar" or "fr", reads Description_arabic.
                    Locale locale = Locale.getDefault();
                    String languae = locale.getLanguage();
                    JSONObject jsonObject = new JSONObject(response);
                    JSONArray jsonArray = jsonObject.getJSONArray("data");
                    // An empty data array shows the not-found panel and leaves any current adapter
                    // in place; the status flag is not consulted in that case.
                    if (jsonArray.length() == 0) {
                        notfound.setVisibility(View.VISIBLE);
                    } else {
                        // When status is false but the array is non-empty, the loop is skipped,
                        // yet the adapter below is still set over the empty lists, so the grid
                        // shows no rows.
                        if (jsonObject.getBoolean("status")) {
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject catObject = jsonArray.getJSONObject(i);

                                rate_id.add(catObject.getString("CompanyId"));
                                if (languae.equalsIgnoreCase("en")) {
                                    rate_title.add(catObject.getString("Description_english"));
                                } else {
                                    rate_title.add(catObject.getString("Description_arabic"));
                                }
                                rate_expire.add(catObject.getString("ExpireOn"));
                                rate_image.add(catObject.getString("Image"));

                            }
                        }
                        // The click listener does nothing, so tapping an offer has no effect.
                        OfferAdapter adapter = new OfferAdapter(getActivity(), new OfferAdapter.OnItemClickListener() {
                            @Override
                            public void onItemClick(int position) {
                            }
                        }, rate_id, rate_title, rate_expire, rate_image);
                        mRecyclerView.setAdapter(adapter);

                    }
                } catch (JSONException e) {
                    // Malformed JSON or a missing key stops parsing at that point; rows added so
                    // far stay in the lists, but no adapter is set.
                    e.printStackTrace();
                }

            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Failures are only logged, and the screen keeps whatever it showed before.
                Log.v("error", "" + error);

            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {

                // Volley calls this when it builds the POST body, so the arguments must hold a
                // "details" string by then; it becomes the CompanyId form field.
                String details = getArguments().getString("details");

                Map<String, String> params = new HashMap<>();
                params.put("api", "YOUR_API_KEY");
                params.put("CompanyId", details);

                return params;
            }
        };
        // The shared queue from MyApp sends the request, and the listeners run later on the main
        // thread, after onCreateView has returned.
        RequestQueue requestQueue = MyApp.requestQueue(getActivity());
        requestQueue.add(stringRequest);
    }
}
