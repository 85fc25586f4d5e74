/*
 * Shows the signed-in user's profile and lets them edit it, pick a country, and choose a new
 * profile picture from the gallery. onCreate sends two POST requests through the shared Volley
 * queue: countryRequest fills the country spinner, and getProfile fills the text fields and the
 * picture. Their responses come back later, in either order. The user name read from the "MyPref"
 * preferences goes with every request. On submit, the required fields are checked. If a picture
 * was picked in onActivityResult, uploadMultipart sends it, and then saveEdited posts the edited
 * fields and, on success, opens the Profile screen.
 */
package com.altanex.app;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.squareup.picasso.Picasso;

import java.io.FileNotFoundException;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.gotev.uploadservice.MultipartUploadRequest;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyAccount extends AppCompatActivity implements SingleUploadBroadcastReceiver.Delegate {
    /**
     * Request code for the storage permission dialog. The picture tap only asks for permission, so
     * after granting it the user must tap again to open the picker.
     */
    public static final int REQUEST_ID_MULTIPLE_PERMISSIONS = 1;
    /**
     * Overwritten for each country row, so after a response it holds the Id of the last row.
     */
    String conid;
    /**
     * Every endpoint is called as a POST with form parameters, and each one carries the "api"
     * parameter.
     */
    public static String profile_url = "https://service.example/mobile/getProfile";
    public static String Saveprofile_url = "https://service.example/mobile/saveProfile";
    public static String Saveimage_url = "https://service.example/mobile/changeProfilePic";
    public static String country_url = "https://service.example/mobile/getCountries";
    private static final int PERMISSION_REQUEST_CODE_READ_MEMORY = 200;
    /**
     * onActivityResult never compares the request code, so any successful result that carries a
     * data Uri is taken as the picked image.
     */
    private static final int REQUEST_CODE_IMAGE = 1;
    /**
     * country and countryid are parallel lists, so index i in each matches spinner position i.
     * profilepic collects every non-empty picture URL from the profile response, and only its
     * first entry is shown.
     */
    ArrayList<String> profilepic,country, countryid;
    /**
     * The e-prefixed fields hold the values loaded from the server. The plain fields below hold
     * the text read at submit time, which saveEdited's getParams sends.
     */
    String eid;
    String eName;
    String eEmail;
    String eMobile;
    String ePhone;
    String eState;
    String eCity;
    String eStreet;
    String eZIP;
    String eAddress;
    String eAbout;
    String Name;
    String Email;
    String Mobile;
    String Phone;
    String State;
    String City;
    String Street;
    String ZIP;
    String Address;
    String About;
    String Country;
    String id;
    /**
     * Static and set in onCreate from preferences. It is an empty string when no name is stored.
     */
    static String username;
    static boolean b_status;
    private final SingleUploadBroadcastReceiver uploadReceiver = new SingleUploadBroadcastReceiver();
    /**
     * Static Uri of the last picked image, set by onActivityResult and turned into a path by
     * uploadMultipart.
     */
    static Uri filepath;
    static String path;
    /**
     * Set to true only in onActivityResult and never cleared, so once a picture is picked, every
     * later submit uploads it again.
     */
    boolean is_selected;
    ArrayAdapter arrayAdaptertype;
    Typeface font;
    TextView addressicon,infoicon,abouticon;
    Spinner txtcountry;
    SharedPreferences sharedPreferences;
    EditText txtName,txtEmail,txtMobile,txtPhone,txtState,txtCity,txtStreet,txtZIP,txtAddress,txtAbout;
    TextView btnsubmit;
    ImageView imageView,imageEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_account);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        getSupportActionBar().setTitle("");
        // Icon font used by the three icon TextViews. It must be set on each of them, or their
        // single code-point text shows as a plain character.
        font = Typeface.createFromAsset(getApplicationContext().getAssets(),"fonts/fontawesome_webfont.ttf");
        sharedPreferences = getSharedPreferences("MyPref", Context.MODE_PRIVATE);
        username = sharedPreferences.getString("UserName", "");
        b_status = sharedPreferences.getBoolean("B_VAL", true);
        txtName = (EditText)findViewById(R.id.txtname);
        txtMobile = (EditText)findViewById(R.id.txtmobile);
        txtPhone = (EditText)findViewById(R.id.txtphone);
        txtState = (EditText)findViewById(R.id.txtstate);
        txtCity = (EditText)findViewById(R.id.txtcity);
        txtStreet = (EditText)findViewById(R.id.txtstreet);
        txtZIP = (EditText)findViewById(R.id.txtzip);
        txtAddress = (EditText)findViewById(R.id.txtaddress);
        txtAbout = (EditText)findViewById(R.id.txtabout);
        txtEmail = (EditText)findViewById(R.id.txtemail);
        imageView = (ImageView)findViewById(R.id.profileimage);
        imageEdit = (ImageView)findViewById(R.id.image_edit);
        btnsubmit = (TextView)findViewById(R.id.Submit);
        profilepic = new ArrayList<>();
        addressicon = (TextView)findViewById(R.id.addressicon);
        infoicon = (TextView)findViewById(R.id.infoicon);
        abouticon = (TextView)findViewById(R.id.abouticon);
        txtcountry = (Spinner)findViewById(R.id.txtcountry);

        addressicon.setText("\uF041");
        addressicon.setTypeface(font);

        abouticon.setText("\uF044");
        abouticon.setTypeface(font);

        infoicon.setText("\uF007");
        infoicon.setTypeface(font);

        country = new ArrayList<>();
        countryid = new ArrayList<>();

        // Both loads run asynchronously, so the spinner may be filled before or after the profile
        // fields.
        countryRequest();

        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                   // checkPermission looks only at read access. When read access is missing, the
                   // request asks for read and write together, and the picker is not opened on
                   // this tap.
                   if (!checkPermission()) {
                            checkAndRequestStoragePermissions();
                        }
                   else {
                       // Opens the gallery picker. The chosen image comes back through
                       // onActivityResult.
                       Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                       startActivityForResult(intent, REQUEST_CODE_IMAGE);
                   }
            }
        });

        txtcountry.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Stores the country name, not its id. The adapter wraps this same list, so
                // position i is the row shown.
                Country = country.get(i);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        btnsubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The plain fields are filled here and read later by saveEdited's getParams, when
                // Volley builds the request body.
                Name = txtName.getText().toString();
                Email = txtEmail.getText().toString();
                Mobile = txtMobile.getText().toString();
                Phone = txtPhone.getText().toString();
                State = txtState.getText().toString();
                City = txtCity.getText().toString();
                Street = txtStreet.getText().toString();
                ZIP = txtZIP.getText().toString();
                Address = txtAddress.getText().toString();
                About = txtAbout.getText().toString();

                // A newly picked picture is uploaded along with the profile data
                if(is_selected){
                    // Checks the fields in order: Name, Email, Phone, State, City, Street, ZIP.
                    // Only the first blank one gets an error and nothing is sent; trim makes
                    // whitespace-only text count as blank. Mobile, Address and About may be empty.
                    // Example: Name "Ann" with Email "  " flags Email, and Phone is not checked
                    // yet.
                    if (txtName.getText().toString().trim().equalsIgnoreCase("")) {
                        txtName.setError("This field can not be blank");
                    } else if (txtEmail.getText().toString().trim().equalsIgnoreCase("")) {
                        txtEmail.setError("This field can not be blank");
                    } else if (txtPhone.getText().toString().trim().equalsIgnoreCase("")) {
                        txtPhone.setError("This field can not be blank");
                    } else if (txtState.getText().toString().trim().equalsIgnoreCase("")) {
                        txtState.setError("This field can not be blank");
                    } else if (txtCity.getText().toString().trim().equalsIgnoreCase("")) {
                        txtCity.setError("This field can not be blank");
                    } else if (txtStreet.getText().toString().trim().equalsIgnoreCase("")) {
                        txtStreet.setError("This field can not be blank");
                    } else if (txtZIP.getText().toString().trim().equalsIgnoreCase("")) {
                        txtZIP.setError("This field can not be blank");
                    } else {
                        // The upload and the save run independently. A successful save closes this
                        // screen while the background upload may still be in progress.
                        uploadMultipart();
                        saveEdited();
                    }
                }
               else {
                    // Same validation as above, but only the profile fields are posted.
                    if (txtName.getText().toString().trim().equalsIgnoreCase("")) {
                        txtName.setError("This field can not be blank");
                    } else if (txtEmail.getText().toString().trim().equalsIgnoreCase("")) {
                        txtEmail.setError("This field can not be blank");
                    } else if (txtPhone.getText().toString().trim().equalsIgnoreCase("")) {
                        txtPhone.setError("This field can not be blank");
                    } else if (txtState.getText().toString().trim().equalsIgnoreCase("")) {
                        txtState.setError("This field can not be blank");
                    } else if (txtCity.getText().toString().trim().equalsIgnoreCase("")) {
                        txtCity.setError("This field can not be blank");
                    } else if (txtStreet.getText().toString().trim().equalsIgnoreCase("")) {
                        txtStreet.setError("This field can not be blank");
                    } else if (txtZIP.getText().toString().trim().equalsIgnoreCase("")) {
                        txtZIP.setError("This field can not be blank");
                    } else {
                        saveEdited();
                    }
                }
            }
        });

        getProfile();
    }


    /**
     * Rebuilds both country lists from the "data" array of Id and Name objects, then sets a new
     * adapter. If the JSON is malformed, the lists keep any rows added before the failure and no
     * adapter is set.
     */
    private void countryRequest() {
        StringRequest stringRequest = new StringRequest(Request.Method.POST, country_url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Clearing first keeps a repeated response from duplicating entries.
                country.clear();
                countryid.clear();
                Log.v("response", response);
                try {
                    JSONObject obj = new JSONObject(response);
                    JSONArray jsonArray = obj.getJSONArray("data");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject object = jsonArray.getJSONObject(i);
                        conid = object.getString("Id");
                        countryid.add(object.getString("Id"));
                        country.add(object.getString("Name"));
                    }
                    // The adapter is backed by the country list itself, which keeps spinner
                    // positions aligned with country and countryid.
                    arrayAdaptertype = new ArrayAdapter(getApplicationContext(), R.layout.single_spinner_layout, R.id.spintext, country);
                    txtcountry.setAdapter(arrayAdaptertype);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Failures are only logged, so the spinner stays empty.
                Log.v("error", "" + error);
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Volley sends this map as a form-encoded POST body.
                Map<String, String> params = new HashMap<>();
                params.put("api", "YOUR_API_KEY");
                return params;
            }
        };
        RequestQueue queue = MyApp.requestQueue(getApplicationContext());
        queue.add(stringRequest);
    }
    /**
     * Loads the profile for username. When the "data" array has several rows, the text fields end
     * up with the last row's values while profilepic keeps every non-empty picture. For example,
     * two rows with pictures A and B show row two's text with picture A. A missing key throws
     * JSONException, which stops parsing before any field is filled.
     */
    private void getProfile() {
        StringRequest stringRequest = new StringRequest(Request.Method.POST, profile_url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.v("response", response);
                try {
                    JSONObject obj = new JSONObject(response);
                    JSONArray jsonArray = obj.getJSONArray("data");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject object = jsonArray.getJSONObject(i);
                         eid = object.getString("Id");
                         eName = object.getString("Name");
                         eEmail = object.getString("Email");
                         eMobile = object.getString("Mobile");
                         ePhone = object.getString("Phone");
                         eState = object.getString("State");
                         eCity = object.getString("City");
                         eStreet = object.getString("Street");
                         eZIP = object.getString("ZIP");
                         eAddress = object.getString("Address");
                         eAbout = object.getString("About");
                        // Empty picture URLs are skipped so that the default drawable is shown
                        // instead.
                        if(!object.getString("ProfilePic").equalsIgnoreCase("")){
                        profilepic.add(object.getString("ProfilePic"));
                        }
                    }

                    if(profilepic.size()==0){
                        imageView.setImageResource(R.drawable.profile_png);
                    }
                    else{
                      Picasso.with(getApplicationContext()).load(profilepic.get(0)).into(imageView);
                    }


                         // The fields are set only after the loop, from whichever row was parsed
                         // last.
                         txtName.setText(eName);
                         txtEmail.setText(eEmail);
                         txtMobile.setText(eMobile);
                         txtPhone.setText(ePhone);
                         txtState.setText(eState);
                         txtCity.setText(eCity);
                         txtStreet.setText(eStreet);
                         txtZIP.setText(eZIP);
                         txtAddress.setText(eAddress);
                         txtAbout.setText(eAbout);
                    } catch(JSONException e){
                        e.printStackTrace();
                    }
                }
            }, new Response.ErrorListener () {
            @Override
            public void onErrorResponse (VolleyError error){
                    Log.v("error", "" + error);
                }
            }){
            @Override
            protected Map<String, String> getParams () throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("api", "YOUR_API_KEY");
                params.put("UserName", username);
                return params;
            }
        };
        RequestQueue queue = MyApp.requestQueue(getApplicationContext());
        queue.add(stringRequest);
    }


    /**
     * Posts the plain fields captured at submit. A true "status" opens Profile; otherwise the
     * server's "msg" is shown. A network error shows a fixed toast instead.
     */
    private void saveEdited() {
        StringRequest stringRequest = new StringRequest(Request.Method.POST, Saveprofile_url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.v("response", response);
                try {
                    JSONObject object = new JSONObject(response);
                    boolean status = object.getBoolean("status");
                    String msg = object.getString("msg");

                   if(status){
                        Intent intent = new Intent(getApplicationContext(),Profile.class);
                        startActivity(intent);
                         // Finishing removes the edit screen, so Back from Profile does not return
                         // to it.
                         finish();
                   }
                   else {
                       Toast.makeText(getApplicationContext(), "" + msg, Toast.LENGTH_SHORT).show();

                   }
                }
                catch (JSONException e){
                    e.printStackTrace();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.v("Error", "" + error);
                Toast.makeText(getApplicationContext(), "Profile was not saved", Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Volley calls this when the request is sent, so it picks up the values stored by
                // the submit handler.
                Map<String, String> params = new HashMap<>();
                params.put("api", "YOUR_API_KEY");
                params.put("UserName",username);
                params.put("Name", Name);
                params.put("Email", Email);
                params.put("Mobile",Mobile);
                params.put("Phone", Phone);
                params.put("State", State);
                params.put("City", City);
                params.put("Street", Street);
                params.put("ZIP", ZIP);
                params.put("Address", Address);
                params.put("About", About);
                params.put("Country", Country);
                return params;
            }
        };
        RequestQueue queue = MyApp.requestQueue(getApplicationContext());
        queue.add(stringRequest);
    }

    /**
     * Collects only the storage permissions not yet granted and requests them in one dialog. It
     * returns false when a dialog was shown and true when both were already granted.
     */
    private  boolean checkAndRequestStoragePermissions() {
        int write = ContextCompat.checkSelfPermission(MyAccount.this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int read = ContextCompat.checkSelfPermission(MyAccount.this,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        List<String> listPermissionsNeeded = new ArrayList<>();

        if (write != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        if (read != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.READ_EXTERNAL_STORAGE);
        }
        if (!listPermissionsNeeded.isEmpty()) {
            ActivityCompat.requestPermissions(MyAccount.this, listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]), REQUEST_ID_MULTIPLE_PERMISSIONS);
            return false;
        }

        return true;
    }

    /**
     * Looks only at read access, which is all the gallery pick needs here.
     */
    private boolean checkPermission() {
        int result = ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.READ_EXTERNAL_STORAGE);
        if (result == PackageManager.PERMISSION_GRANTED) {
            return true;
        } else {
            return false;
        }
    }

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {

            if ((resultCode == Activity.RESULT_OK) && (data != null) && (data.getData() != null)){
                filepath = data.getData();
                try {
                    if (getApplicationContext() != null) {
                        Picasso.with(getApplicationContext()).load(filepath).into(imageView);
                    }
                     is_selected=true;

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            super.onActivityResult(requestCode, resultCode, data);
        }

    /**
     * Turns filepath into a path with getPath1 and gives a fresh random UUID to both the receiver
     * and the request, so they share one upload id. The request sends the file as "profile_image"
     * together with api and UserName, and retries at most twice. URL and file errors are only
     * printed.
     */
    private void uploadMultipart() {
        path = getPath1(filepath);
        Log.v("path Image", path);
        String uploadId = UUID.randomUUID().toString();
        uploadReceiver.setDelegate(this);
        uploadReceiver.setuploadId(uploadId);
        try {

            if (getApplicationContext() != null) {
                MultipartUploadRequest multipartUploadRequest = new MultipartUploadRequest(getApplicationContext(), uploadId,Saveimage_url);
                multipartUploadRequest.addFileToUpload(path,"profile_image")
                        .addParameter("api","YOUR_API_KEY")
                        .addParameter("UserName",username)
                        .setMaxRetries(2).setUtf8Charset();
                 // Hands the request to the upload library's background service, so this method
                 // returns before the upload finishes.
                 multipartUploadRequest.startUpload();
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * All delegate callbacks are empty, so the upload's outcome does not change anything on this
     * screen.
     */
    @Override
    public void onCancelled() {

    }

    @Override
    public void onError(Exception e) {

    }

    @Override
    public void onCompleted(int serverResponseCode, byte[] serverResponseBody) {

    }

    @Override
    public void onProgress(int progress) {

    }

    @Override
    public void onProgress(long uploadedBytes, long totalBytes) {

    }

    /**
     * Asks the content resolver for the DATA column of the Uri and returns the first row's value.
     * If there is no row or the value is empty, it falls back to the Uri text, and it returns an
     * empty string when there is no application context.
     */
    public String getPath1(Uri uri){
        if(getApplicationContext()!=null) {
            String[] projection = {MediaStore.Images.Media.DATA};
            Cursor cursor = getApplicationContext().getContentResolver().query(uri, projection, null, null, null);

            try {
                int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                String data = cursor.moveToFirst() ? cursor.getString(column_index) : null;
                // Pickers that give no file path are read through the picked content Uri.
                return data == null || data.isEmpty() ? uri.toString() : data;
            } finally {
                // The finally block closes the cursor even when getColumnIndexOrThrow throws.
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        return "";
    }



}
