/*
 * Lets the signed-in user create a delegate. A Save tap checks that the name and password fields
 * are not blank, then addDelegate posts the stored UserName with the new DelegateName and Password
 * through MyApp's shared Volley queue. The values are held in fields because getParams reads them
 * when the queue sends the request, after the click handler has returned. A true status replaces
 * this screen with ViewDelegates; a false one shows the server's msg as a toast.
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
 * Adds a delegate account for the signed-in owner, then reopens ViewDelegates.
 */
public class AddDelegate extends AppCompatActivity {
    SharedPreferences sharedPreferences;
    EditText txtname, txtpassword;
    Button save;
    /**
     * username is set in onCreate and the other two on each Save tap; getParams reads all three
     * later.
     */
    String username, delegatename, password;
    public static String adddelegate_url = "https://market.example/mobile/addDelegate";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_delegate);
        getSupportActionBar().setTitle("");
        sharedPreferences = getSharedPreferences("MyPref", MODE_PRIVATE);
        // Empty when no UserName has been stored, and the request is still sent with that empty
        // value.
        username = sharedPreferences.getString("UserName", "");
        txtname = (EditText) findViewById(R.id.txtname);
        txtpassword = (EditText) findViewById(R.id.txtpassword);
        save = (Button) findViewById(R.id.save);

        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The name is trimmed before it is checked and sent. The password is trimmed only
                // for the blank check, so "   " is refused while " pw " is sent with its spaces.
                delegatename = txtname.getText().toString().trim();
                password = txtpassword.getText().toString();
                if (delegatename.equalsIgnoreCase("")) {
                    txtname.setError("This field can not be blank");
                } else if (password.trim().equalsIgnoreCase("")) {
                    txtpassword.setError("This field can not be blank");
                } else {
                    addDelegate();
                }
            }
        });
    }

    private void addDelegate() {
        StringRequest request = new StringRequest(Request.Method.POST, adddelegate_url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.v("response", response);
                try {
                    JSONObject object = new JSONObject(response);
                    // getBoolean throws JSONException when status is missing or not a boolean; the
                    // catch only prints the trace, so the form stays open with no message.
                    if (object.getBoolean("status")) {
                        startActivity(new Intent(getApplicationContext(), ViewDelegates.class));
                        // finish removes this form from the back stack, so Back from ViewDelegates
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
                // Network and HTTP errors are only logged; the user sees nothing and can tap Save
                // again.
                Log.v("error", "" + error);
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("api", "YOUR_API_KEY");
                params.put("UserName", username);
                params.put("DelegateName", delegatename);
                params.put("Password", password);
                return params;
            }
        };
        RequestQueue requestQueue = MyApp.requestQueue(getApplicationContext());
        requestQueue.add(request);
    }
}
