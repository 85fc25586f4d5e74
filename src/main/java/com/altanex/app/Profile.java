/*
 * Shows the signed-in user's profile fetched from the server and links to the account-related
 * screens. onCreate first checks the stored "B_VAL" login flag and sends the user to Login if it
 * is false. It then warns with a bottom sheet when no network is active, binds the views and icon
 * glyphs, and calls getProfile. The profile reply fills the text views, stores the user id in
 * preferences and loads the first profile picture with Picasso. The options menu opens the other
 * account screens, and logout clears the flag that onCreate checks.
 */
package com.altanex.app;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.BottomSheetDialog;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Profile extends AppCompatActivity {
    /**
     * Copied from preferences in onCreate; because it is static, its value is shared by every
     * instance of this activity.
     */
    static boolean b_status;
    TextView txtName,txtEmail,txtMobile,txtPhone,txtState,txtCity,txtStreet,txtZIP,txtAddress,txtAbout;
    ImageView imageView;
    SharedPreferences sharedPreferences;
    SharedPreferences.Editor editor;
    static String username;
    String id;
    ImageView imageEdit;
    TextView addressicon,abouticon,infoicon;
    ArrayList<String> profilepic;
    public  static  String profile_url="https://shop.example/mobile/getProfile";
    String [] category={"  ","My Listing","Delegates","Change Password","Logout"};
    /**
     * getProfile fills these from the reply; when the array has several rows, the last row's
     * values are the ones shown.
     */
    String Name,Mobile,Phone,State,City,Street,ZIP,Address,About,Email;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.profile);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        getSupportActionBar().setTitle("");
        sharedPreferences=getSharedPreferences("MyPref", Context.MODE_PRIVATE);
        editor=sharedPreferences.edit();

        username=sharedPreferences.getString("UserName","");
        // "B_VAL" defaults to false, so a missing flag goes straight to Login. The return stops
        // the rest of onCreate, so no views are bound and no request is sent for a finished
        // activity.
        b_status=sharedPreferences.getBoolean("B_VAL",false);
        if(!b_status)
        {
            Intent in=new Intent(getApplicationContext(),Login.class);
            startActivity(in);
            finish();
            return;
        }

        // The offline sheet is only a notice: onCreate carries on and still calls getProfile,
        // whose failure is then just logged. Tapping the sheet's button opens HomeActivity without
        // closing this screen.
        if(!isNetworkAvailable())
        {
            View v= getLayoutInflater().inflate(R.layout.bottomsheet_network,null);
            BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(Profile.this);
            bottomSheetDialog.setContentView(v);
            bottomSheetDialog.setCancelable(true);
            TextView goHome = bottomSheetDialog.findViewById(R.id.addtocart);
            goHome.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent in=new Intent(getApplicationContext(),HomeActivity.class);
                    startActivity(in);
                }
            });
            bottomSheetDialog.show();
        }

        txtName=(TextView)findViewById(R.id.txtname);
        txtMobile=(TextView)findViewById(R.id.txtmobile);
        txtPhone=(TextView)findViewById(R.id.txtphone);
        txtEmail=(TextView)findViewById(R.id.txtemail);
        imageView=(ImageView) findViewById(R.id.profileimage);
        txtState=(TextView)findViewById(R.id.txtstate);
        txtCity=(TextView)findViewById(R.id.txtcity);
        txtStreet=(TextView)findViewById(R.id.txtstreet);
        txtZIP=(TextView)findViewById(R.id.txtzip);
        txtAddress=(TextView)findViewById(R.id.txtaddress);
        txtAbout=(TextView)findViewById(R.id.txtabout);
        imageEdit=(ImageView)findViewById(R.id.image_edit);
        addressicon=(TextView)findViewById(R.id.addressicon);
        infoicon=(TextView)findViewById(R.id.infoicon);
        abouticon=(TextView)findViewById(R.id.abouticon);
        profilepic=new ArrayList<>();

        // Each icon view shows a single glyph from the bundled fonts/fontawesome_webfont.ttf, and
        // the glyph renders correctly only because that typeface is set right after.
        addressicon.setText("\uf041");
        addressicon.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/fontawesome_webfont.ttf"));
        abouticon.setText("\uf044");
        abouticon.setTypeface(Typeface.createFromAsset( getAssets(), "fonts/fontawesome_webfont.ttf" ) );
        infoicon.setText("\uf007");
        infoicon.setTypeface(Typeface.createFromAsset(getAssets(),"fonts/fontawesome_webfont.ttf"));

        getProfile();
    }
    /**
     * Returns true only when an active network exists and reports connected; with no active
     * network the info is null, which gives false.
     */
    private boolean isNetworkAvailable()
    {
        ConnectivityManager cm = (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = cm.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }

    /**
     * Posts the stored user name and parses the "data" array. An empty array opens Login and
     * finishes this activity. Otherwise every row is read, each one overwriting the fields and the
     * stored "UserId". Non-empty ProfilePic values are collected, so index 0 comes from the first
     * row that had one.
     */
    private void getProfile()
    {
        StringRequest myrequest=new StringRequest(Request.Method.POST, profile_url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.v("response",response);
                try{

                    JSONObject jsonObject=new JSONObject(response);
                    JSONArray jsonArray=jsonObject.getJSONArray("data");
                    if(jsonArray.length()==0)
                    {
                        Intent in=new Intent(getApplicationContext(),Login.class);
                        startActivity(in);
                        finish();
                        return;
                    }
                    else
                    {
                        for(int i=0;i<jsonArray.length();i++)
                        {
                            JSONObject json=jsonArray.getJSONObject(i);
                            id=json.getString("Id");
                            // apply writes in the background; because it is called inside the
                            // loop, the last row's Id is the one left in "UserId".
                            editor.putString("UserId",id);
                            editor.apply();
                            Name=json.getString("Name");
                            Email=json.getString("Email");
                            Mobile=json.getString("Mobile");
                            Phone=json.getString("Phone");
                            State=json.getString("State");
                            City=json.getString("City");
                            Street=json.getString("Street");
                            ZIP=json.getString("ZIP");
                            Address=json.getString("Address");
                            About=json.getString("About");
                            // Empty picture values are skipped, so a reply whose rows all have ""
                            // leaves profilepic empty.
                            if(!json.getString("ProfilePic").equalsIgnoreCase(""))
                            {
                                profilepic.add(json.getString("ProfilePic"));
                            }
                        }
                    }
                      // With no picture at all, Dummy opens on top of this screen, which is not
                      // finished, and the text fields below are still filled.
                      if(profilepic.size()==0)
                      {
                          Intent in=new Intent(getApplicationContext(),Dummy.class);
                          startActivity(in);
                      }
                      else {
                          // Loads the first collected picture URL into imageView asynchronously;
                          // the text views are set without waiting for it.
                          Picasso.with(getApplicationContext()).load(profilepic.get(0)).into(imageView);
                      }
                      txtName.setText(Name);
                      txtEmail.setText(Email);
                      txtMobile.setText(Mobile);
                      txtPhone.setText(Phone);
                      txtState.setText(State);
                      txtCity.setText(City);
                      txtStreet.setText(Street);
                      txtZIP.setText(ZIP);
                      txtAddress.setText(Address);
                      txtAbout.setText(About);
                }
                catch(JSONException e)
                {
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
                map.put("UserName",username);
                return map;
            }
        };
        RequestQueue queue=MyApp.requestQueue(getApplicationContext());
        queue.add(myrequest);
    }

    /**
     * Shows a non-cancelable dialog built from completeprofile_alert; its "clickhere" area opens
     * MyAccount, and that tap does not dismiss the dialog.
     */
    private void alert()
    {
        View v= getLayoutInflater().inflate(R.layout.completeprofile_alert,null);
        AlertDialog.Builder builder=new AlertDialog.Builder(Profile.this);
        LinearLayout clickhere=(LinearLayout)v.findViewById(R.id.clickhere);
        builder.setView(v);
        builder.setCancelable(false);
        clickhere.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent in=new Intent(getApplicationContext(),MyAccount.class);
                startActivity(in);
            }
        });
        builder.create().show();
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_scrolling, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Only the home case returns true directly; every other case breaks out, and the result
        // comes from the superclass handler.
        switch (id)
        {
            case android.R.id.home:
            {
                Intent in=new Intent(getApplicationContext(),HomeActivity.class);
                startActivity(in);
                return true;
            }
            case R.id.action_listing:
            {
                Intent in=new Intent(getApplicationContext(),EditListing.class);
                startActivity(in);
                break;
            }
            case R.id.action_delegate:
            {
                Intent in=new Intent(getApplicationContext(),ViewDelegates.class);
                startActivity(in);
                break;
            }
            case R.id.action_pass:
            {
                Intent in=new Intent(getApplicationContext(),ChangePassword.class);
                startActivity(in);
                break;
            }
            case R.id.action_edit:
            {
                Intent in=new Intent(getApplicationContext(),MyAccount.class);
                startActivity(in);
                break;
            }
            case R.id.action_logout:
            {
                // Clearing "B_VAL" makes the next onCreate of this activity redirect to Login;
                // this instance is not finished by the logout case.
                editor.putBoolean("B_VAL",false);
                editor.apply();
                Intent in=new Intent(getApplicationContext(),HomeActivity.class);
                startActivity(in);
                break;
            }

        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // The default back handling runs first and then HomeActivity is always started, so leaving
        // by back lands on the home screen.
        super.onBackPressed();
        Intent in=new Intent(getApplicationContext(),HomeActivity.class);
        startActivity(in);
        finish();
    }
}
