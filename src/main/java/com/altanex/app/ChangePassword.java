/*
 * Shows the user's profile picture and sends a password change for the stored user name. onCreate
 * reads "UserName" from preferences, requests the profile at once and wires the Save button. Save
 * compares the new password with the confirmation and calls changePassword only if they match.
 * Both requests read the shared static username from their getParams, and changePassword also
 * reads the passwords saved at click time. A successful change opens Profile and closes this
 * screen. Failures show a toast.
 */
package com.altanex.app;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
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
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChangePassword extends AppCompatActivity
{
    SharedPreferences sharedPreferences;
    SharedPreferences.Editor editor;
    /**
     * Static and read from "MyPref" in onCreate, with the empty string when no name is stored;
     * both requests send it as "UserName".
     */
    static String username;
    EditText txtold, txtnew, txtconfirm;
    Button save;
    /**
     * Set in the click handler before changePassword runs, and read again by that request's
     * getParams.
     */
    String oldpass, newpass, confpass;
    public static String changepassword_url = "https://api.example/mobile/changePassword";
    public static String profile_url = "https://api.example/mobile/getProfile";
    /**
     * Gets only the non-empty ProfilePic values from the profile response.
     */
    ArrayList<String> profilepic;
    ImageView imageView;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_password);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        getSupportActionBar().setTitle("");
        sharedPreferences = getSharedPreferences("MyPref", MODE_PRIVATE);
        editor = sharedPreferences.edit();
        username = sharedPreferences.getString("UserName","");
        txtold = (EditText)findViewById(R.id.txtold);
        txtnew = (EditText)findViewById(R.id.txtnew);
        txtconfirm = (EditText)findViewById(R.id.txtconfPass);
        imageView = (ImageView)findViewById(R.id.profileimage);

        save = (Button)findViewById(R.id.save);
        profilepic = new ArrayList<>();
        // Runs once per creation, independently of any Save click.
        getProfile();
        save.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                oldpass = txtold.getText().toString();
                newpass = txtnew.getText().toString();
                confpass = txtconfirm.getText().toString();
                // The comparison is exact and case-sensitive; two empty fields count as matching,
                // so the request is still sent.
                if (newpass.equals(confpass) )
                {
                    changePassword();
                }
                else
                    Toast.makeText(ChangePassword.this, "Passwords are mismatch", Toast.LENGTH_SHORT).show();

            }
        });
    }
    /**
     * POSTs the api key and user name, then loads the first non-empty picture URL into the image
     * view.
     */
    private void getProfile()
    {
        StringRequest request = new StringRequest(Request.Method.POST, profile_url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response)
            {
                Log.v("response",response);
                try {
                    JSONObject object = new JSONObject(response);
                    JSONArray array =object.getJSONArray("data");
                    // Entries whose ProfilePic is an empty string are skipped, so index 0 is the
                    // first real picture.
                    for (int i=0;i<array.length();i++){
                        JSONObject obj = array.getJSONObject(i);
                        if (!obj.getString("ProfilePic").equalsIgnoreCase(""))
                        profilepic.add(obj.getString("ProfilePic"));
                    }
                    // With no picture collected, the image view keeps whatever its layout gives
                    // it.
                    if (!profilepic.isEmpty())
                        Picasso.with(getApplicationContext()).load(profilepic.get(0)).into(imageView);

                } catch (JSONException e) {
                    // A malformed response leaves the image unchanged; nothing is shown to the
                    // user.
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
                Map<String, String> param = new HashMap<>();
                param.put("api", "YOUR_API_KEY");
                param.put("UserName", username);
                return param;
            }

        };
        RequestQueue requestQueue = MyApp.requestQueue(getApplicationContext());
        requestQueue.add(request);
    }
    /**
     * POSTs the old and new passwords and reacts to the boolean "status" in the reply.
     */
    private void changePassword()
    {

        StringRequest request = new StringRequest(Request.Method.POST, changepassword_url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.v("response", response);
                try {
                    JSONObject object = new JSONObject(response);
                    // On success this opens Profile and finishes this screen, so Back does not
                    // return here. Otherwise the server's "msg" is shown.
                    if (object.getBoolean("status")) {
                        startActivity(new Intent(ChangePassword.this.getApplicationContext(), Profile.class));
                        finish();
                    }
                    else
                        Toast.makeText(ChangePassword.this.getApplicationContext(), object.getString("msg"), Toast.LENGTH_SHORT).show();


                } catch (JSONException e) {
                    // Raised for a body that is not JSON or that lacks "status", or lacks "msg"
                    // when status is false; the user sees the same toast as for a network failure.
                    e.printStackTrace();
                    Toast.makeText(ChangePassword.this.getApplicationContext(), "Password was not changed", Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.v("Error", "" + error);
                // Network and server errors end in the same toast, so the user can retry with
                // Save.
                Toast.makeText(ChangePassword.this.getApplicationContext(), "Password was not changed", Toast.LENGTH_SHORT).show();

            }
        }) {

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                HashMap<String, String> params = new HashMap<>();
                params.put("api", "YOUR_API_KEY");
                // "Type" is always "Owner" for this screen.
                params.put("Type", "Owner");
                params.put("UserName", username);
                params.put("Password",oldpass);
                params.put("NewPass",newpass);
                return params;
            }
        };
        // The queue here is obtained with the activity as context, while getProfile passes the
        // application context.
        RequestQueue requestQueue = MyApp.requestQueue(this);
        requestQueue.add(request);
    }
}
