/*
 * Signs in with a user name and password. A tap on login marks a blank field with an error;
 * otherwise login posts both values through MyApp's shared Volley queue. The editor is created
 * once in onCreate and reused by the response handler. The typed values live in fields because
 * getParams reads them after the click has returned. A false status shows the server's msg as a
 * toast and leaves the form open.
 */
package com.altanex.app;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Signs a user in. On success the user name and B_VAL=true are stored in "MyPref" and Profile
 * opens.
 */
public class Login extends AppCompatActivity {
    SharedPreferences sharedPreferences;
    /**
     * One editor, opened in onCreate, serves every successful response.
     */
    SharedPreferences.Editor editor;
    EditText txtusername, txtpassword;
    Button login;
    String username, password;
    public static String login_url = "https://service.example/mobile/login";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        getSupportActionBar().setTitle("");
        sharedPreferences = getSharedPreferences("MyPref", MODE_PRIVATE);
        editor = sharedPreferences.edit();
        txtusername = (EditText) findViewById(R.id.txtusername);
        txtpassword = (EditText) findViewById(R.id.txtpassword);
        login = (Button) findViewById(R.id.login);

        login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A name typed as " user1 " is sent and stored as "user1". The password is trimmed
                // only for the blank check, so "  " is refused while " pw " is sent with its
                // spaces.
                username = txtusername.getText().toString().trim();
                password = txtpassword.getText().toString();
                if (username.equalsIgnoreCase("")) {
                    txtusername.setError("This field can not be blank");
                } else if (password.trim().equalsIgnoreCase("")) {
                    txtpassword.setError("This field can not be blank");
                } else {
                    login();
                }
            }
        });
    }

    private void login() {
        StringRequest request = new StringRequest(Request.Method.POST, login_url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.v("response", response);
                try {
                    JSONObject object = new JSONObject(response);
                    // A missing or non-boolean status throws JSONException, which the catch only
                    // prints, so the user gets no message.
                    if (object.getBoolean("status")) {
                        editor.putString("UserName", username);
                        editor.putBoolean("B_VAL", true);
                        // apply writes to disk in the background but updates the in-memory
                        // preferences at once, so Profile can read UserName and B_VAL straight
                        // away.
                        editor.apply();
                        startActivity(new Intent(getApplicationContext(), Profile.class));
                        // finish takes the sign-in form off the back stack, so Back from Profile
                        // does not return to it.
                        finish();
                    } else
                        Toast.makeText(getApplicationContext(), object.getString("msg"), Toast.LENGTH_SHORT).show();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Failed requests are only logged; the button stays usable for another try.
                Log.v("error", "" + error);
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Rebuilt on each send from the fields, so it carries the values from the latest
                // tap.
                Map<String, String> params = new HashMap<>();
                params.put("api", "YOUR_API_KEY");
                params.put("UserName", username);
                params.put("Password", password);
                return params;
            }
        };
        RequestQueue requestQueue = MyApp.requestQueue(getApplicationContext());
        requestQueue.add(request);
    }
}
