/*
 * Lists the signed-in user's delegates in a two-column grid and lets the user add one, delete one,
 * or edit a delegate's permissions. onCreate reads the saved user name and queues two independent
 * Volley posts: getProfile fills the header and getDelegates fills the grid. A manage tap calls
 * getDelegation, which stores that delegate's id in the static rateid, loads its permission rows
 * into three parallel lists and opens manageDelegate's dialog. The dialog's Apply button sends one
 * setDelegation request per checked row. A successful delete or permission change relaunches this
 * activity and finishes the current one, which is how the grid gets reloaded.
 */
package com.altanex.app;

import adapter.DelegateAdapter;
import adapter.ManageDelegateAdapter;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ViewDelegates extends AppCompatActivity {
    RecyclerView recyclerView;
    SharedPreferences sharedPreferences;
    static String username;
    public static String delegates_url="https://market.example/mobile/getDelegates";
    public static String deletedelegates_url="https://market.example/mobile/deleteDelegates";
    public static String profile_url="https://market.example/mobile/getProfile";

    /**
     * rate_id and rate_title are filled together in getDelegates, so one grid position indexes
     * both; the adapter callbacks resolve positions through rate_id.
     */
    ArrayList<String> rate_id;
    ArrayList<String> rate_title;
    /**
     * Static and shared: getDelegates leaves it at the last listed delegate's id, getDelegation
     * overwrites it with the chosen delegate, and setDelegation sends whatever it holds when the
     * body is built.
     */
    static String rateid;
    static String d_id;
    static boolean b_status;
    static String d_array;
    LinearLayout addlisting;
    TextView addicon;
    Typeface font;
    ImageView profileimage;
    ArrayList<String> profilepic;
    LinearLayout notfound;
    TextView textall;
    TextView profilename;
    String name;

    //Manage Delegates
    SparseBooleanArray booleanArray;
    CheckBox checkall;
    public static String getDelegation_url="https://market.example/mobile/getDelegation";
    public static String setDelegation_url="https://market.example/mobile/setDelegation";
    ManageDelegateAdapter checkboxListAdapter;
    /**
     * d_Id, d_name and d_permission are parallel, with index i being row i of the permission
     * dialog; the checked-state keys from the adapter are used as indexes into d_Id.
     */
    ArrayList<String> d_permission;
    ArrayList<String> d_Id;
    ArrayList<String> d_name;
    ArrayList<String> text;
    static boolean list_checked;
    String trueorfalse;
    String str_id;
    ListView listView;
    SharedPreferences.Editor editor;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_delegates);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setTitle("");
        sharedPreferences = getSharedPreferences("MyPref", Context.MODE_PRIVATE);
        editor=sharedPreferences.edit();
        // The icon font is loaded from assets once per activity; the code point set on addicon
        // below renders as an icon only in this typeface.
        font = Typeface.createFromAsset(getApplicationContext().getAssets(), "fonts/fontawesome_webfont.ttf");
        // An empty user name is used when none has been saved, and it is posted unchanged with
        // every request.
        username = sharedPreferences.getString("UserName", "");
        b_status = sharedPreferences.getBoolean("B_VAL", true);
        profileimage=(ImageView)findViewById(R.id.profileimage);
        addlisting = (LinearLayout) findViewById(R.id.adddelegate);
        addicon = (TextView) findViewById(R.id.delegateicon);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerDelegate);
        notfound = (LinearLayout) findViewById(R.id.notfound);
        profilepic=new ArrayList<String>();
        rate_id = new ArrayList<String>();
        rate_title = new ArrayList<String>();
        text=new ArrayList<>();
        d_name=new ArrayList<>();
        d_Id=new ArrayList<>();
        d_permission=new ArrayList<>();

        profilename=(TextView)findViewById(R.id.profilename);
        recyclerView.setNestedScrollingEnabled(true);
        recyclerView.setHasFixedSize(true);
        final GridLayoutManager layoutManager
                = new GridLayoutManager(getApplicationContext(), 2,GridLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        addicon.setText("\uf067");
        addicon.setTypeface(font);
        addlisting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getApplicationContext(), AddDelegate.class);
                startActivity(intent);
            }
        });
        // The two requests are independent; their answers may arrive in either order, and each one
        // touches only its own views.
        getProfile();
        getDelegates();
    }

    private void getProfile() {
        StringRequest request=new StringRequest(Request.Method.POST, profile_url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.v("response", response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    JSONArray ja = jsonObject.getJSONArray("data");
                    // With several rows, name ends up as the last row's Name, while only non-empty
                    // ProfilePic values are collected and only the first collected picture is
                    // loaded.
                    for (int i = 0; i < ja.length(); i++) {
                        JSONObject jo = ja.getJSONObject(i);
                        name=jo.getString("Name");
                        if(!jo.getString("ProfilePic").equalsIgnoreCase("")){
                            profilepic.add(jo.getString("ProfilePic"));
                        }

                    }
                    if (!profilepic.isEmpty()) {
                        Picasso.with(getApplicationContext()).load(profilepic.get(0)).into(profileimage);
                    }
                    profilename.setText(name);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.v("error",""+error);
            }
        }){
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String,String> params=new HashMap<String,String>();
                params.put("api","YOUR_API_KEY");
                params.put("UserName",username);

                return params;
            }
        };
        RequestQueue requestQueue= MyApp.requestQueue(getApplicationContext());
        requestQueue.add(request);
    }

    private void getDelegates() {
        // The lists are cleared when the request is sent, not when the answer arrives, so they
        // stay empty while the request is in flight.
        rate_id.clear();
        rate_title.clear();
        StringRequest request=new StringRequest(Request.Method.POST, delegates_url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.v("response", response);
                try {
                    String lan = Locale.getDefault().getLanguage();
                    JSONObject jsonObject = new JSONObject(response);
                    JSONArray ja = jsonObject.getJSONArray("data");
                    // An empty data array shows the not-found panel, and a false status with rows
                    // leaves the lists empty; in both cases an adapter is still attached below, so
                    // the grid shows no items.
                    if(ja.length()==0){
                        notfound.setVisibility(View.VISIBLE);
                    }else {
                        if (jsonObject.getBoolean("status")) {
                            for (int i = 0; i < ja.length(); i++) {
                                JSONObject jo = ja.getJSONObject(i);
                                rate_id.add(jo.getString("Id"));
                                // Overwritten on each row, so after the loop it holds the last
                                // delegate's id until getDelegation replaces it.
                                rateid=jo.getString("Id");
                                rate_title.add(jo.getString("UserName"));

                            }
                        }
                    }

                    // Positions from both callbacks index rate_id: delete posts that id straight
                    // away, while manage first fetches the delegate's permissions.
                    DelegateAdapter adapter = new DelegateAdapter(getApplicationContext(),new DelegateAdapter.OnItemClickListener(){
                        @Override
                        public void onDeleteClick(int position) {
                            deleteDelegate(rate_id.get(position));
                        }

                        @Override
                        public void onManageClick(int position) {
                            getDelegation(rate_id.get(position));

                        }

                    },rate_id,rate_title);
                    recyclerView.setAdapter(adapter);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.v("error",""+error);
            }
        }){
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String,String> params=new HashMap<String,String>();
                params.put("api","YOUR_API_KEY");
                params.put("UserName",username);

                return params;
            }
        };
        RequestQueue requestQueue= MyApp.requestQueue(getApplicationContext());
        requestQueue.add(request);
    }

    //Get Delegation

    private void getDelegation(final String id) {


        // Cleared before posting, so the dialog never mixes rows of two delegates.
        d_name.clear();
        d_permission.clear();
        d_Id.clear();
        // permissions applied afterwards belong to this delegate
        rateid=id;

        StringRequest request=new StringRequest(Request.Method.POST, getDelegation_url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.v("response", response);
                try {
                    String lan = Locale.getDefault().getLanguage();
                    JSONObject jsonObject = new JSONObject(response);
                    JSONArray ja = jsonObject.getJSONArray("data");

                    if(ja.length()<0){
                        if(lan.equalsIgnoreCase("en")){
                            d_name.add("");
                        }
                        else {
                            d_name.add("");
                        }

                        d_id="";
                        d_permission.add("");
                        trueorfalse="FALSE";
                    }else {
                        // Each permission row adds its title in the device language ("en" picks
                        // the english title, anything else the arabic one), and d_Id and
                        // d_permission grow alongside; d_id and trueorfalse end up holding the
                        // last row's values.
                        for (int i = 0; i < ja.length(); i++) {
                            JSONObject jo = ja.getJSONObject(i);
                            if(lan.equalsIgnoreCase("en")){
                                d_name.add(jo.getString("ListingTitle1_english"));
                            }
                            else {
                                d_name.add(jo.getString("ListingTitle1_arabic"));
                            }

                            d_Id.add(jo.getString("Id"));
                            d_id=jo.getString("Id");
                            d_permission.add(jo.getString("Permission"));
                            trueorfalse=jo.getString("Permission");

                        }
                    }
                    // The dialog opens only after an answer parses; a JSON error or a network
                    // failure shows nothing.
                    manageDelegate();
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.v("error",""+error);
            }
        }){
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String,String> params=new HashMap<String,String>();
                params.put("api","YOUR_API_KEY");
                params.put("UserName",username);
                params.put("DelegateId",id);
                return params;
            }
        };
        RequestQueue requestQueue= MyApp.requestQueue(getApplicationContext());
        requestQueue.add(request);
    }

    private void manageDelegate() {
        LayoutInflater layout_inflater=getLayoutInflater();
        View manageDelView = layout_inflater.inflate(R.layout.manage_delegate_alert, null);
        listView = (ListView) manageDelView.findViewById(R.id.CheckList);
        AlertDialog.Builder builder = new AlertDialog.Builder(ViewDelegates.this);
        builder.setTitle("Manage Delegates");
        builder.setView(manageDelView);
        // Not cancelable, so the dialog closes only through Cancel or Apply, both of which dismiss
        // it by default; Cancel sends nothing.
        builder.setCancelable(false);
        // The adapter receives the current list instances, which getDelegation clears and refills
        // on the next manage tap.
        checkboxListAdapter=new ManageDelegateAdapter(getApplicationContext(),d_Id,d_name,d_permission);
        listView.setAdapter(checkboxListAdapter);

        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {

            }
        });
        builder.setPositiveButton("Apply", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                String delid="";
                // The array holds checked states keyed by list position, and entries whose value
                // is false are skipped. Example: keys {0:true, 2:false, 3:true} send setDelegation
                // for d_Id[0] and d_Id[3] as two separate requests.
                SparseBooleanArray booleanArray = checkboxListAdapter.getBooleanArray();

                // An empty array means no row was recorded, so Apply sends no request.
                if(booleanArray.size() > 0) {
                    String value = "";

                    for (int index = 0; index < booleanArray.size(); index++) {
                        if (booleanArray.valueAt(index)) {
                            str_id = d_Id.get(booleanArray.keyAt(index));
                            delid=value+","+str_id;
                            ArrayList<String> sValue=new ArrayList<>();
                            sValue.add(String.valueOf(delid));
                            // Each checked id goes out in its own request, with PermissionIds
                            // holding just that id, all under the delegate stored in rateid.
                            setDelegation(str_id);
                            Log.v("res delegate set",String.valueOf(sValue));

                        }

                    }
                }

            }
        });
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    private void setDelegation(final String permissionId) {
        StringRequest request=new StringRequest(Request.Method.POST, setDelegation_url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.v("response", response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // On success the screen relaunches itself and finishes; when several requests
                    // were sent, the first successful answer does this. A false status shows the
                    // server's msg as a toast, and a missing msg throws JSONException, which is
                    // only printed.
                    if (jsonObject.getBoolean("status")) {
                        Intent intent=new Intent(getApplicationContext(),ViewDelegates.class);
                        startActivity(intent);
                        finish();
                    }
                    else {
                        Toast.makeText(getApplicationContext(),jsonObject.getString("msg"),Toast.LENGTH_SHORT).show();
                    }
                }catch (JSONException e) {
                    e.printStackTrace();
                }


            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.v("Error",""+error);
            }
        }){
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String,String> params = new HashMap<String, String>();
                params.put("api","YOUR_API_KEY" );
                // Read when Volley builds the body, so it is the delegate stored by the most
                // recent getDelegation call at that moment.
                params.put("DelegateId",rateid);
                params.put("UserName",username);
                params.put("PermissionIds",permissionId);
                return params;
            }
        };

        RequestQueue requestqueue = MyApp.requestQueue(getApplicationContext());
        requestqueue.add(request);
    }

    private void deleteDelegate(final String id) {

        StringRequest request=new StringRequest(Request.Method.POST, deletedelegates_url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.v("response", response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // Same handling as setDelegation: success relaunches the activity to reload
                    // the grid, and a false status shows msg as a toast.
                    if (jsonObject.getBoolean("status")) {
                        Intent intent=new Intent(getApplicationContext(),ViewDelegates.class);
                        startActivity(intent);
                        finish();
                    }
                    else {
                        Toast.makeText(getApplicationContext(),jsonObject.getString("msg"),Toast.LENGTH_SHORT).show();
                    }
                }catch (JSONException e) {
                    e.printStackTrace();
                }


            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A failed request is only logged, and the grid stays unchanged.
                Log.v("Error",""+error);
            }
        }){
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String,String> params = new HashMap<String, String>();
                params.put("api","YOUR_API_KEY" );
                // The id is captured from the tapped grid row, so this request does not depend on
                // rateid.
                params.put("DelegateId",id);
                params.put("UserName",username);
                return params;
            }
        };

        RequestQueue requestqueue = MyApp.requestQueue(getApplicationContext());
        requestqueue.add(request);
    }


}
