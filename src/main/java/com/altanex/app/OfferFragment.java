/*
 * Shows offers for the stored country in a two-column grid and opens a detail screen when an offer
 * is tapped. onCreateView reads the country and user name from the "MyPref" preferences and sets
 * up the grid. It then queues two Volley POSTs. getOffers fills four parallel lists and installs
 * the adapter when its reply arrives, and readOfferCount sends the user name to the notification
 * endpoint. Replies arrive later on Volley's listener callbacks, so the lists stay empty until the
 * offers reply is parsed.
 */
package com.altanex.app;

import adapter.OfferAdapter;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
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

public class OfferFragment extends Fragment {
    RecyclerView mRecyclerView;
    Fragment fragment;
    SharedPreferences sharedPreferences;
    /**
     * These lists run in parallel: index i in rate_id, rate_title, rate_expire and rate_image
     * describes the same offer, because getOffers appends to all four once per JSON item.
     */
    ArrayList<String> rate_id;
    ArrayList<String> rate_title;
    ArrayList<String> rate_expire;
    ArrayList<String> rate_image;
    LinearLayout notfound;
    /**
     * Static, so shared by every instance; onCreateView overwrites both before any request is
     * queued, and getParams reads them when Volley builds the request body.
     */
    static String countrycode;
    static String username;
    public static String offer_url="https://shop.example/mobile/getAllOffers";
    public static String readOffer_url="https://shop.example/mobile/readNotification";
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v= inflater.inflate(R.layout.activity_offer_fragment,container,false);
        // A missing key falls back to an empty string, which is then sent unchanged as a request
        // parameter.
        sharedPreferences=getActivity().getSharedPreferences("MyPref",Context.MODE_PRIVATE);
        countrycode=sharedPreferences.getString("Country","");
        username=sharedPreferences.getString("UserName","");

        mRecyclerView=v.findViewById(R.id.rec_offer);
        notfound=v.findViewById(R.id.notfound);
        rate_id=new ArrayList<>();
        rate_title=new ArrayList<>();
        rate_expire=new ArrayList<>();
        rate_image=new ArrayList<>();
        // Two columns with vertical scrolling: five offers fill three rows, and the last row holds
        // one card.
        GridLayoutManager gridLayoutManager=new GridLayoutManager(getActivity(),2,GridLayoutManager.VERTICAL,false);
        mRecyclerView.setLayoutManager(gridLayoutManager);
        // Both requests go onto the shared queue back to back and their replies may arrive in
        // either order; neither listener reads anything the other writes.
        getOffers();

        readOfferCount();
        return  v;
    }
    /**
     * Posts the user name to the notification endpoint. The reply's "status" is read only for
     * validation: a missing or non-boolean value raises JSONException, which is printed, and
     * network errors are just logged.
     */
    private void readOfferCount()
    {
        StringRequest readstring=new StringRequest(Request.Method.POST, readOffer_url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.v("response",response);
                try{
                    JSONObject jsonObject=new JSONObject(response);
                    jsonObject.getBoolean("status");
                }catch (JSONException e){
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.v("Error",error+"");
            }
        }){
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String,String> map=new HashMap<>();
                map.put("api","YOUR_API_KEY");
                map.put("UserName",username);
                return map;
            }
        };
        RequestQueue queue= MyApp.requestQueue(getContext());
        queue.add(readstring);
    }
    /**
     * The lists are cleared right away, before the request is sent, so a repeated call starts from
     * empty instead of appending duplicates.
     */
    private void getOffers()
    {
        rate_id.clear();
        rate_title.clear();
        rate_expire.clear();
        rate_image.clear();
        StringRequest request=new StringRequest(Request.Method.POST, offer_url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.v("response",response);
                try{
                    // The default locale is read on each reply: "en" in any case picks
                    // Description_english, and every other language picks Description_arabic.
                    String language=Locale.getDefault().getLanguage();
                    JSONObject jsonObject=new JSONObject(response);
                    JSONArray jsonArray=jsonObject.getJSONArray("data");
                    // An empty "data" array only reveals the not-found view; no adapter is set in
                    // this branch.
                    if(jsonArray.length()==0)
                    {
                        notfound.setVisibility(View.VISIBLE);
                    }
                    else
                    {
                        // When "status" is false the loop is skipped, but an adapter is still
                        // built over the empty lists, so the grid shows nothing.
                        if(jsonObject.getBoolean("status")) {
                            for(int i=0;i<jsonArray.length();i++)
                            {
                                JSONObject json=jsonArray.getJSONObject(i);
                                rate_id.add(json.getString("CompanyId"));
                                if(language.equalsIgnoreCase("en"))
                                {
                                    rate_title.add(json.getString("Description_english"));
                                }
                                else
                                {
                                    rate_title.add(json.getString("Description_arabic"));
                                }
                                rate_expire.add(json.getString("ExpireOn"));
                                rate_image.add(json.getString("Image"));
                            }
                        }
                        // The click callback receives an adapter position and passes that offer's
                        // CompanyId to ItemDetailsActivity under the "details" extra, which relies
                        // on the parallel-list order.
                        OfferAdapter adapter=new OfferAdapter(getContext(), new OfferAdapter.OnItemClickListener() {
                            @Override public void onItemClick(int i) {
                                Intent in=new Intent(getContext(), ItemDetailsActivity.class);
                                in.putExtra("details",rate_id.get(i));
                                startActivity(in);
                            }
                        }, rate_id,rate_title,rate_expire,rate_image);

                        mRecyclerView.setAdapter(adapter);
                    }
                }catch (JSONException e){
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.v("error",error+"");
            }
        }){
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String,String> map=new HashMap<>();
                map.put("api","YOUR_API_KEY");
                map.put("CountryCode",countrycode);
                return map;
            }
        };
        RequestQueue queue= MyApp.requestQueue(getContext());
        queue.add(request);
    }

}
