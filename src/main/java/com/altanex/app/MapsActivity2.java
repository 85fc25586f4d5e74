/*
 * A fragment that fetches one listing's details and shows its GeoAddress. onCreateView inflates
 * the layout, sets the tap handler and starts getGeoAddress, which posts the id from the "details"
 * argument through MyApp's queue. The response handler stores the address in a field and shows it.
 * The tap handler reads that same field and hands it to ACTION_VIEW as a URI, so a tap before the
 * response arrives does nothing.
 */
package com.altanex.app;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The Map tab: shows the listing's map link (GeoAddress), and a tap opens it in the device's maps
 * app. The listing id comes in the "details" argument.
 */
public class MapsActivity2 extends Fragment {
    public static String details_url = "https://listings.example/mobile/getListingDetailed";
    TextView geoaddress;
    /**
     * Null until a response is parsed; the click handler checks for null and empty before using
     * it.
     */
    String geoAddress;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.maps_fragment, container, false);
        geoaddress = (TextView) view.findViewById(R.id.geoaddress);
        geoaddress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Skips the tap when no address has arrived or it is empty, so no intent is built
                // from nothing.
                if (geoAddress != null && !geoAddress.equalsIgnoreCase("")) {
                    // The URI's scheme decides which installed app receives the ACTION_VIEW
                    // intent.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(geoAddress)));
                }
            }
        });
        getGeoAddress();
        return view;
    }

    private void getGeoAddress() {
        StringRequest stringRequest = new StringRequest(Request.Method.POST, details_url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.v("response", response);
                try {
                    JSONArray jsonArray = new JSONObject(response).getJSONArray("data");
                    // Each element overwrites geoAddress, so with several entries the last one's
                    // address is kept, and with none the field keeps its earlier value.
                    for (int i = 0; i < jsonArray.length(); i++) {
                        geoAddress = jsonArray.getJSONObject(i).getString("GeoAddress");
                    }
                    geoaddress.setText(geoAddress);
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
                // Read when Volley sends the request, so the fragment's arguments must already
                // hold the listing id under "details".
                params.put("id", getArguments().getString("details"));
                return params;
            }
        };
        RequestQueue requestQueue = MyApp.requestQueue(getContext());
        requestQueue.add(stringRequest);
    }
}
