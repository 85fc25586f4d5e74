/*
 * Lets a user add photos and a license image to a company listing and set per-weekday start times,
 * end times and a Yes/No flag, then posts the week's values to the server. The company comes from
 * the launching intent's "NewCompId" extra, and the user name from the "MyPref" preferences.
 * onCreate binds the views and listeners, then calls ImageCount, which asks the server how many
 * images the listing has and enables the photo picker only below 20. A picked image goes through
 * onActivityResult into a background multipart upload whose completion, reported through the
 * broadcast receiver's delegate, re-runs ImageCount. Submit posts the 21 weekday values held in
 * the string fields, and on success a dialog moves on to EditListing.
 */
package com.altanex.app;

import android.Manifest;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.TimePicker;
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
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.gotev.uploadservice.MultipartUploadRequest;
import net.gotev.uploadservice.UploadNotificationConfig;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pl.droidsonroids.gif.GifImageView;

/**
 * Implements the upload receiver's Delegate so that callbacks for uploads started here
 * (onCompleted, onError, onProgress, onCancelled) are delivered to this activity.
 */
public class AddListingImage extends AppCompatActivity implements SingleUploadBroadcastReceiver.Delegate {
    /**
     * Request code that checkAndRequestStoragePermissions passes to requestPermissions;
     * onRequestPermissionsResult has no case for it.
     */
    public static final int REQUEST_ID_MULTIPLE_PERMISSIONS = 1;
    SharedPreferences sharedPreferences;
    SharedPreferences.Editor editor;
    TextView photo1,imagecount,tomonday,tosunday,tothursday,towednesday,totuesday,tofriday,tosaturday,submit,licensepath;
    TextView frommonday,fromsunday,fromthursday,fromwednesday,fromtuesday,fromfriday,fromsaturday,licenseupload;
    ImageView licenseimage;
    CheckBox h_sunday,h_monday,h_tuesday,h_wednesday,h_thursday,h_friday,h_saturday;
    GifImageView wait;

    /**
     * Per-day flag sent as h1..h7. Each starts as "No" and is switched between "Yes" and "No" only
     * by its checkbox listener.
     */
    String hsunday="No",hmonday="No",htuesday="No",hwednesday="No",hthursday="No",hfriday="No",hsaturday="No";
    /**
     * Per-day start times in "HH:mm:ss" form, sent as s1..s7. A day whose time was never picked is
     * sent as "00:00:00".
     */
    String fsunday="00:00:00",fmonday="00:00:00",ftuesday="00:00:00",fwednesday="00:00:00",fthursday="00:00:00",ffriday="00:00:00",fsaturday="00:00:00";
    /**
     * Per-day end times in the same "HH:mm:ss" form, sent as e1..e7, with the same "00:00:00"
     * default.
     */
    String tsunday="00:00:00",tmonday="00:00:00",ttuesday="00:00:00",twednesday="00:00:00",tthursday="00:00:00",tfriday="00:00:00",tsaturday="00:00:00";

    /**
     * Static, so it is shared by every instance of this activity and is overwritten from
     * preferences on each onCreate.
     */
    static String username;
    /**
     * Endpoint for listing photos. uploadMultipart1 posts the file here under the part name
     * "Image".
     */
    public static String url="https://listings.example/mobile/uploadListingImage";
    /**
     * Endpoint ImageCount posts to. Its response's "data" array length is the listing's current
     * image count.
     */
    public static String images_url="https://listings.example/mobile/getListingImages";
    /**
     * Endpoint for the license image, posted by uploadMultipart2 under the part name "License".
     */
    public static String license_url="https://listings.example/mobile/uploadLicenseImage";
    /**
     * Endpoint addWorkingDays posts the 21 weekday values to.
     */
    public static String saveWorking_url="https://listings.example/mobile/addWorkingDays";
    /**
     * Uri of the most recently picked image, written by onActivityResult and read by whichever
     * upload method runs next. Both pickers share it, so a later pick replaces an earlier one.
     */
    static Uri filepath;
    /**
     * Set to true once a pick of that kind succeeds; nothing in this class sets them back to
     * false.
     */
    static boolean pick_new_image_status1 = false,pick_new_image_status2 = false;
    /**
     * Filesystem path or Uri string that getPath1 resolved for the last photo and the last license
     * upload.
     */
    static String imagePath,licensePath;
    /**
     * One receiver serves both kinds of upload. It is registered in onCreate and unregistered in
     * onDestroy, and each upload gives it a fresh id.
     */
    private final SingleUploadBroadcastReceiver uploadBroadcastReceiver = new SingleUploadBroadcastReceiver();

    /**
     * Shared by all fourteen time listeners. Each click reloads the current time so the dialog
     * opens at "now".
     */
    Calendar calendar;
    TimePickerDialog timePickerDialog;

    int currentHour;
    int currentMinute;
    public static String workingday_url="https://listings.example/mobile/getWorkingDays";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_listing_image);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        getSupportActionBar().setTitle("");
        // Private preferences file. The "UserName" key supplies username, which defaults to ""
        // when it is missing.
        sharedPreferences = getSharedPreferences("MyPref", Context.MODE_PRIVATE);
        editor = sharedPreferences.edit();
        username=sharedPreferences.getString("UserName","");
        fromsunday=(TextView)findViewById(R.id.fromsunday);
        frommonday=(TextView)findViewById(R.id.frommonday);
        fromtuesday=(TextView)findViewById(R.id.fromtuesday);
        fromwednesday=(TextView)findViewById(R.id.fromwednesday);
        fromthursday=(TextView)findViewById(R.id.fromthursday);
        fromfriday=(TextView)findViewById(R.id.fromfriday);
        fromsaturday=(TextView)findViewById(R.id.fromsaturday);

        tosunday=(TextView)findViewById(R.id.tosunday);
        tomonday=(TextView)findViewById(R.id.tomonday);
        totuesday=(TextView)findViewById(R.id.totuesday);
        towednesday=(TextView)findViewById(R.id.towednesday);
        tothursday=(TextView)findViewById(R.id.tothursday);
        tofriday=(TextView)findViewById(R.id.tofriday);
        tosaturday=(TextView)findViewById(R.id.tosaturday);
        submit=(TextView)findViewById(R.id.Submit);

        photo1=(TextView)findViewById(R.id.photo1);
        imagecount=(TextView)findViewById(R.id.imagecount);

        h_sunday=(CheckBox)findViewById(R.id.h_sunday);
        h_monday=(CheckBox)findViewById(R.id.h_monday);
        h_tuesday=(CheckBox)findViewById(R.id.h_tuesday);
        h_wednesday=(CheckBox)findViewById(R.id.h_wednesday);
        h_thursday=(CheckBox)findViewById(R.id.h_thursday);
        h_friday=(CheckBox)findViewById(R.id.h_friday);
        h_saturday=(CheckBox)findViewById(R.id.h_saturday);

        licenseimage=(ImageView)findViewById(R.id.licenseimage);
        licensepath=(TextView)findViewById(R.id.licensepath);
        licenseupload=(TextView)findViewById(R.id.licenseupload);
        wait=(GifImageView)findViewById(R.id.wait);

        // Picking from here uses request code 2, which onActivityResult routes to the license
        // upload. Without read permission a tap only asks for it; the user has to tap again once
        // it is granted.
        licenseupload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!checkPermission()) {
                    checkAndRequestStoragePermissions();
                }else {
                    Intent intent2 = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    startActivityForResult(intent2, 2);
                }
            }
        });


        // Each of the fourteen from/to fields follows this pattern: a 24-hour TimePickerDialog
        // that, on set, shows the time with " hrs" and stores it with seconds appended. For
        // example, picking 9:05 shows "09:05  hrs" and stores "09:05:00". Cancelling the dialog
        // leaves the previous value in place.
        fromsunday.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                calendar = Calendar.getInstance();
                currentHour = calendar.get(Calendar.HOUR_OF_DAY);
                currentMinute = calendar.get(Calendar.MINUTE);

                timePickerDialog = new TimePickerDialog(AddListingImage.this,
                        new TimePickerDialog.OnTimeSetListener() {
                            @Override
                            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                                // %02d pads single digits, so hour 7 minute 3 becomes "07:03" and
                                // the stored value always has the fixed HH:mm:ss width.
                                fromsunday.setText(String.format("%02d:%02d", hourOfDay, minute)+"  "+"hrs");
                                fsunday=String.format("%02d:%02d", hourOfDay, minute)+":00";

                            }
                        }, currentHour, currentMinute, true);
                timePickerDialog.show();
            }
        });

        frommonday.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                calendar = Calendar.getInstance();
                currentHour = calendar.get(Calendar.HOUR_OF_DAY);
                currentMinute = calendar.get(Calendar.MINUTE);

                timePickerDialog = new TimePickerDialog(AddListingImage.this,
                        new TimePickerDialog.OnTimeSetListener() {
                            @Override
                            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                                frommonday.setText(String.format("%02d:%02d", hourOfDay, minute)+"  "+"hrs");
                                fmonday=String.format("%02d:%02d", hourOfDay, minute)+":00";

                            }
                        }, currentHour, currentMinute, true);
                timePickerDialog.show();
            }
        });

        fromtuesday.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                calendar = Calendar.getInstance();
                currentHour = calendar.get(Calendar.HOUR_OF_DAY);
                currentMinute = calendar.get(Calendar.MINUTE);

                timePickerDialog = new TimePickerDialog(AddListingImage.this,
                        new TimePickerDialog.OnTimeSetListener() {
                            @Override
                            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                                fromtuesday.setText(String.format("%02d:%02d", hourOfDay, minute)+"  "+"hrs");
                                ftuesday=String.format("%02d:%02d", hourOfDay, minute)+":00";

                            }
                        }, currentHour, currentMinute, true);
                timePickerDialog.show();
            }
        });

        fromwednesday.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                calendar = Calendar.getInstance();
                currentHour = calendar.get(Calendar.HOUR_OF_DAY);
                currentMinute = calendar.get(Calendar.MINUTE);

                timePickerDialog = new TimePickerDialog(AddListingImage.this,
                        new TimePickerDialog.OnTimeSetListener() {
                            @Override
                            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                                fromwednesday.setText(String.format("%02d:%02d", hourOfDay, minute)+"  "+"hrs");
                                fwednesday=String.format("%02d:%02d", hourOfDay, minute)+":00";

                            }
                        }, currentHour, currentMinute, true);
                timePickerDialog.show();
            }
        });

        fromthursday.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                calendar = Calendar.getInstance();
                currentHour = calendar.get(Calendar.HOUR_OF_DAY);
                currentMinute = calendar.get(Calendar.MINUTE);

                timePickerDialog = new TimePickerDialog(AddListingImage.this,
                        new TimePickerDialog.OnTimeSetListener() {
                            @Override
                            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                                fromthursday.setText(String.format("%02d:%02d", hourOfDay, minute)+"  "+"hrs");
                                fthursday=String.format("%02d:%02d", hourOfDay, minute)+":00";

                            }
                        }, currentHour, currentMinute, true);
                timePickerDialog.show();
            }
        });

        fromfriday.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                calendar = Calendar.getInstance();
                currentHour = calendar.get(Calendar.HOUR_OF_DAY);
                currentMinute = calendar.get(Calendar.MINUTE);

                timePickerDialog = new TimePickerDialog(AddListingImage.this,
                        new TimePickerDialog.OnTimeSetListener() {
                            @Override
                            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                                fromfriday.setText(String.format("%02d:%02d", hourOfDay, minute)+"  "+"hrs");
                                ffriday=String.format("%02d:%02d", hourOfDay, minute)+":00";

                            }
                        }, currentHour, currentMinute, true);
                timePickerDialog.show();
            }
        });

        fromsaturday.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                calendar = Calendar.getInstance();
                currentHour = calendar.get(Calendar.HOUR_OF_DAY);
                currentMinute = calendar.get(Calendar.MINUTE);

                timePickerDialog = new TimePickerDialog(AddListingImage.this,
                        new TimePickerDialog.OnTimeSetListener() {
                            @Override
                            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                                fromsaturday.setText(String.format("%02d:%02d", hourOfDay, minute)+"  "+"hrs");
                                fsaturday=String.format("%02d:%02d", hourOfDay, minute)+":00";

                            }
                        }, currentHour, currentMinute, true);
                timePickerDialog.show();
            }
        });


        // The "to" fields below work like the "from" fields above, but they fill the end-time
        // strings sent as e1..e7.
        tosunday.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                calendar = Calendar.getInstance();
                currentHour = calendar.get(Calendar.HOUR_OF_DAY);
                currentMinute = calendar.get(Calendar.MINUTE);

                timePickerDialog = new TimePickerDialog(AddListingImage.this,
                        new TimePickerDialog.OnTimeSetListener() {
                            @Override
                            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                                tosunday.setText(String.format("%02d:%02d", hourOfDay, minute)+"  "+"hrs");
                                tsunday=String.format("%02d:%02d", hourOfDay, minute)+":00";

                            }
                        }, currentHour, currentMinute, true);
                timePickerDialog.show();
            }
        });

        tomonday.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                calendar = Calendar.getInstance();
                currentHour = calendar.get(Calendar.HOUR_OF_DAY);
                currentMinute = calendar.get(Calendar.MINUTE);

                timePickerDialog = new TimePickerDialog(AddListingImage.this,
                        new TimePickerDialog.OnTimeSetListener() {
                            @Override
                            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                                tomonday.setText(String.format("%02d:%02d", hourOfDay, minute)+"  "+"hrs");
                                tmonday=String.format("%02d:%02d", hourOfDay, minute)+":00";
                            }
                        }, currentHour, currentMinute, true);
                timePickerDialog.show();
            }
        });

        totuesday.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                calendar = Calendar.getInstance();
                currentHour = calendar.get(Calendar.HOUR_OF_DAY);
                currentMinute = calendar.get(Calendar.MINUTE);

                timePickerDialog = new TimePickerDialog(AddListingImage.this,
                        new TimePickerDialog.OnTimeSetListener() {
                            @Override
                            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                                totuesday.setText(String.format("%02d:%02d", hourOfDay, minute)+"  "+"hrs");
                                ttuesday=String.format("%02d:%02d", hourOfDay, minute)+":00";

                            }
                        }, currentHour, currentMinute, true);
                timePickerDialog.show();
            }
        });

        towednesday.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                calendar = Calendar.getInstance();
                currentHour = calendar.get(Calendar.HOUR_OF_DAY);
                currentMinute = calendar.get(Calendar.MINUTE);

                timePickerDialog = new TimePickerDialog(AddListingImage.this,
                        new TimePickerDialog.OnTimeSetListener() {
                            @Override
                            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                                towednesday.setText(String.format("%02d:%02d", hourOfDay, minute)+"  "+"hrs");
                                twednesday=String.format("%02d:%02d", hourOfDay, minute)+":00";
                            }
                        }, currentHour, currentMinute, true);
                timePickerDialog.show();
            }
        });

        tothursday.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                calendar = Calendar.getInstance();
                currentHour = calendar.get(Calendar.HOUR_OF_DAY);
                currentMinute = calendar.get(Calendar.MINUTE);

                timePickerDialog = new TimePickerDialog(AddListingImage.this,
                        new TimePickerDialog.OnTimeSetListener() {
                            @Override
                            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                                tothursday.setText(String.format("%02d:%02d", hourOfDay, minute)+"  "+"hrs");
                                tthursday=String.format("%02d:%02d", hourOfDay, minute)+":00";

                            }
                        }, currentHour, currentMinute, true);
                timePickerDialog.show();
            }
        });

        tofriday.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                calendar = Calendar.getInstance();
                currentHour = calendar.get(Calendar.HOUR_OF_DAY);
                currentMinute = calendar.get(Calendar.MINUTE);

                timePickerDialog = new TimePickerDialog(AddListingImage.this,
                        new TimePickerDialog.OnTimeSetListener() {
                            @Override
                            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                                tofriday.setText(String.format("%02d:%02d", hourOfDay, minute)+"  "+"hrs");
                                tfriday=String.format("%02d:%02d", hourOfDay, minute)+":00";

                            }
                        }, currentHour, currentMinute, true);
                timePickerDialog.show();
            }
        });

        tosaturday.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                calendar = Calendar.getInstance();
                currentHour = calendar.get(Calendar.HOUR_OF_DAY);
                currentMinute = calendar.get(Calendar.MINUTE);

                timePickerDialog = new TimePickerDialog(AddListingImage.this,
                        new TimePickerDialog.OnTimeSetListener() {
                            @Override
                            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                                tosaturday.setText(String.format("%02d:%02d", hourOfDay, minute)+"  "+"hrs");
                                tsaturday=String.format("%02d:%02d", hourOfDay, minute)+":00";

                            }
                        }, currentHour, currentMinute, true);
                timePickerDialog.show();
            }
        });

        // Each of the seven checkbox listeners maps checked to "Yes" and unchecked to "No". The
        // string only changes when the box is toggled, so a box that was never touched is sent as
        // "No".
        h_sunday.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked){
                    hsunday="Yes";
                }
                else {
                    hsunday="No";
                }

            }
        });

        h_monday.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked){
                    hmonday="Yes";
                }
                else {
                    hmonday="No";
                }

            }
        });

        h_tuesday.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked){
                    htuesday="Yes";
                }
                else {
                    htuesday="No";
                }

            }
        });

        h_wednesday.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked){
                    hwednesday="Yes";
                }
                else {
                    hwednesday="No";
                }

            }
        });

        h_thursday.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked){
                    hthursday="Yes";
                }
                else {
                    hthursday="No";
                }

            }
        });

        h_friday.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked){
                    hfriday="Yes";
                }
                else {
                    hfriday="No";
                }

            }
        });

        h_saturday.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked){
                    hsaturday="Yes";
                }
                else {
                    hsaturday="No";
                }
            }
        });

        // Starts the first count request. Until its response arrives, photo1 has no click
        // listener.
        ImageCount();
        // Registered before any upload can start, so completion broadcasts from uploadMultipart1
        // and uploadMultipart2 can reach the delegate methods.
        uploadBroadcastReceiver.register(this);

        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              addWorkingDays();
              // addWorkingDays hides the spinner when its answer or error arrives.
              wait.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Posts the company id to images_url and reads back the listing's images. It then sets the
     * "n/20" counter and decides whether photo1 opens the gallery. It runs once from onCreate and
     * again after every completed upload.
     */
    private void ImageCount(){
        StringRequest stringRequest = new StringRequest(Request.Method.POST,images_url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // The response is expected as a JSON object with a "data" array. A missing
                        // key or invalid JSON throws JSONException, which is only printed, and the
                        // counter and listener are left as they were.
                        Log.v("response",response);
                        try {
                            JSONObject object=new JSONObject(response);
                            JSONArray jsonArray= object.getJSONArray("data");
                            // a listing can hold at most 20 images
                            if(jsonArray.length() >= 20){
                                // The count has reached 20, so the listener is removed and tapping
                                // the label does nothing.
                                photo1.setText("Limit Reached");
                                photo1.setOnClickListener(null);
                            }else{
                                // photo1 gets its click listener only here. Until the first count
                                // response arrives, or once the count reaches 20, tapping it
                                // does nothing.
                                photo1.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        if (!checkPermission()) {
                                            checkAndRequestStoragePermissions();
                                        }else {
                                            // Request code 1 routes the result to uploadMultipart1
                                            // in onActivityResult.
                                            Intent in1 = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                                            startActivityForResult(in1, 1);
                                        }
                                    }
                                });
                            }
                            // Shows the server's count against the fixed limit. For example, 7
                            // entries in "data" give "7/20", and 20 or more give the count even
                            // though it can exceed 20.
                            imagecount.setText(jsonArray.length()+"/20");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // A network or server error is only logged. The counter keeps its old
                        // text, and photo1 keeps whatever listener it had.
                        Log.v("error",""+error);
                    }
                }) {
            @Override
            protected Map<String,String> getParams ()throws AuthFailureError {
                Map<String,String> param=new HashMap<>();
                param.put("api","YOUR_API_KEY");
                // The same "NewCompId" extra identifies the company in every request this activity
                // sends.
                param.put("CompanyId",getIntent().getStringExtra("NewCompId"));
                param.put("UserName", "");
                return param;
            }

        };
        // Volley calls getParams when it sends the request and runs the listeners on the main
        // thread, so the view updates above are made on the UI thread.
        RequestQueue requestQueue = MyApp.requestQueue(getApplicationContext());
        requestQueue.add(stringRequest);

    }

    /**
     * Collects whichever of write and read external storage is not yet granted and asks for them
     * in one request with code 1. It returns true only when both are already granted. The result
     * comes back through onRequestPermissionsResult.
     */
    private boolean checkAndRequestStoragePermissions() {
        int WriteExternalStorage = ContextCompat.checkSelfPermission(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int ReadExternalStorage = ContextCompat.checkSelfPermission(this, android.Manifest.permission.READ_EXTERNAL_STORAGE);
        List<String> listPermissionsNeeded = new ArrayList<>();
        if (WriteExternalStorage != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }

        if (ReadExternalStorage != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(android.Manifest.permission.READ_EXTERNAL_STORAGE);
        }

        if (!listPermissionsNeeded.isEmpty()) {
            ActivityCompat.requestPermissions(this, listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]), REQUEST_ID_MULTIPLE_PERMISSIONS);
            return false;
        }

        return true;
    }

    /**
     * Request code 200. It is the only code onRequestPermissionsResult has a case for.
     */
    private static final int PERMISSION_REQUEST_CODE_READ_MEMORY = 200;

    /**
     * Checks read access only, so the gallery pickers open as soon as read access is granted,
     * whatever the state of write access.
     */
    private boolean checkPermission() {
        return (ContextCompat.checkSelfPermission(getApplicationContext(), android.Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED);

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only request code 200 produces a toast. Any other code falls through the switch without
        // any action, and neither branch opens the picker.
        switch (requestCode) {
            case PERMISSION_REQUEST_CODE_READ_MEMORY:
                if (grantResults.length > 0) {
                    // Only the first entry of grantResults decides which toast is shown.
                    boolean cameraAccepted = grantResults[0] == PackageManager.PERMISSION_GRANTED;
                    if (cameraAccepted) {
                        Toast.makeText(this, "Permission Granted, Now you can access memory", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(this, "Permission Denied, You cannot access memory", Toast.LENGTH_SHORT).show();
                    }
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        if (shouldShowRequestPermissionRationale(Manifest.permission.ACCESS_FINE_LOCATION)) {
                            showMessageOKCancel("You need to allow access to both the permissions",
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                                requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.CAMERA},
                                                        PERMISSION_REQUEST_CODE_READ_MEMORY);
                                            }
                                        }
                                    });
                            return;
                        }
                    }
                }
                break;
        }
    }

    private void showMessageOKCancel(String message, DialogInterface.OnClickListener okListener) {
        if (getApplicationContext() != null) {
            new AlertDialog.Builder(getApplicationContext())
                    .setMessage(message)
                    .setPositiveButton("OK", okListener)
                    .setNegativeButton("Cancel", null)
                    .create()
                    .show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 1 comes from the photo1 picker and code 2 from the license picker. A cancelled
        // pick, or one that returns no data or no Uri, falls through without uploading.
        switch (requestCode) {
            case 1:
                if (requestCode == 1 && resultCode == RESULT_OK) {
                    if (data != null && data.getData() != null) {
                        // The Uri is stored in the shared static filepath, which uploadMultipart1
                        // reads through getPath1.
                        filepath = data.getData();
                        pick_new_image_status1 = true;
                        if (pick_new_image_status1) {
                            uploadMultipart1();
                        }
                    }
                }
                break;

            case 2:
                if (requestCode == 2 && resultCode == RESULT_OK) {
                    if (data != null && data.getData() != null) {
                        // Shared with case 1, so the license Uri replaces any earlier photo Uri in
                        // filepath.
                        filepath = data.getData();
                        if (getApplicationContext() != null){
                            licenseimage.setVisibility(View.VISIBLE);
                        }
                        // Shows a preview of the picked license image and its Uri string before
                        // the upload starts.
                        Picasso.with(getApplicationContext()).load(filepath).into(licenseimage);
                        pick_new_image_status2 = true;
                        licensepath.setText("" + filepath);
                        if (pick_new_image_status2) {
                            uploadMultipart2();
                        }
                    }
                }
                break;

        }
    }

    /**
     * Resolves filepath to a path and starts a background multipart upload of it to url, with the
     * company id and user name as form fields. The result arrives later through the delegate
     * callbacks, not from this method.
     */
    private void uploadMultipart1(){
        imagePath = getPath1(filepath);
        Log.v("response_path", imagePath);
        // A new random id for each upload. It is given to the receiver together with this activity
        // as delegate before the upload starts.
        String uploadId = UUID.randomUUID().toString();
        uploadBroadcastReceiver.setuploadId(uploadId);
        uploadBroadcastReceiver.setDelegate(this);

        UploadNotificationConfig notificationConfig = new UploadNotificationConfig();
        notificationConfig.getCompleted().message = "Image Uploaded Successfully";
        try {
            MultipartUploadRequest request = new MultipartUploadRequest(this, uploadId, url);
            request
                    .addFileToUpload(imagePath, "Image")
                    .addParameter("api", "YOUR_API_KEY")
                    .addParameter("CompanyId", getIntent().getStringExtra("NewCompId"))
                    .addParameter("UserName", username)
                    .setNotificationConfig(notificationConfig)
                    .setMaxRetries(2)
                    .setUtf8Charset();

            // startUpload returns the upload id; onCompleted refreshes the "n/20" text and the
            // limit check once the upload is done.
            String serverResponse = request.startUpload();
            Log.v("upload response", serverResponse);
        } catch (FileNotFoundException | MalformedURLException e) {
            // A file that cannot be opened or a malformed endpoint is only printed. No upload
            // starts, no callback follows, and the counter is not refreshed.
            e.printStackTrace();
        }
    }

    /**
     * Same flow as uploadMultipart1, but it sends to license_url under the part name "License".
     * Because both uploads share one delegate, a finished license upload also triggers onCompleted
     * and re-runs ImageCount.
     */
    private void uploadMultipart2(){
        licensePath = getPath1(filepath);
        Log.v("response_path", licensePath);
        String uploadId = UUID.randomUUID().toString();
        uploadBroadcastReceiver.setuploadId(uploadId);
        uploadBroadcastReceiver.setDelegate(this);

        UploadNotificationConfig notificationConfig = new UploadNotificationConfig();
        notificationConfig.getCompleted().message = "Image Uploaded Successfully";
        try {
            MultipartUploadRequest request = new MultipartUploadRequest(this, uploadId, license_url);
            request
                    .addFileToUpload(licensePath, "License")
                    .addParameter("api", "YOUR_API_KEY")
                    .addParameter("CompanyId", getIntent().getStringExtra("NewCompId"))
                    .addParameter("UserName", username)
                    .setNotificationConfig(notificationConfig)
                    .setMaxRetries(2)
                    .setUtf8Charset();

            // Returns the upload id, not the server's reply. The reply is delivered later through
            // onCompleted.
            String serverResponse = request.startUpload();
            Log.v("upload response", serverResponse);

        } catch (FileNotFoundException | MalformedURLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Looks up the picked image's DATA column in MediaStore to get a filesystem path, or gives the
     * Uri itself when there is none. Only the first row is read. The cursor is closed in finally,
     * even when the lookup throws. It returns "" only when there is no application context.
     */
    public String getPath1(Uri uri) {
        if (getApplicationContext() != null) {
            Cursor cursor = null;
            try {
                String[] proj = {MediaStore.Images.Media.DATA};
                cursor = getApplicationContext().getContentResolver().query(uri, proj, null, null, null);
                int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                // An empty cursor makes moveToFirst false, so data is null and the Uri string is
                // returned.
                String data = cursor.moveToFirst() ? cursor.getString(column_index) : null;
                // Without a file path the upload reads the picked content itself.
                return data == null || data.isEmpty() ? uri.toString() : data;
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        } else {
            return "";
        }
    }

    /**
     * Posts all 21 weekday values plus the company id to saveWorking_url. The server replies with
     * a JSON "status" boolean and a "msg" string. On success it shows confirmAlert, and otherwise
     * it toasts msg.
     */
    private void addWorkingDays(){
        StringRequest stringRequest = new StringRequest(Request.Method.POST,saveWorking_url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        Log.v("response",response);
                        try {
                            // If the reply cannot be parsed or lacks "status" or "msg", the catch
                            // only prints the error. The spinner shown by the submit click is not
                            // hidden on that path.
                            JSONObject object=new JSONObject(response);
                            boolean status=object.getBoolean("status");
                            String msg=object.getString("msg");
                            if (status){
                               wait.setVisibility(View.GONE);
                               confirmAlert();
                            } else {
                                wait.setVisibility(View.GONE);
                                Toast.makeText(getApplicationContext(), "" + msg, Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.v("Error",""+error);
                        wait.setVisibility(View.GONE);
                    }
                }) {
            @Override
            protected Map<String,String> getParams ()throws AuthFailureError {
                Map<String,String> param=new HashMap<>();
                param.put("api","YOUR_API_KEY");
                param.put("CompanyId",getIntent().getStringExtra("NewCompId"));
                // Keys are numbered from Sunday. s1, e1 and h1 are Sunday, and s7, e7 and h7 are
                // Saturday. A week with only Monday set to 09:00 to 17:00 sends s2 "09:00:00", e2
                // "17:00:00" and "00:00:00" for every other start and end.
                param.put("s1",fsunday);
                param.put("s2",fmonday);
                param.put("s3",ftuesday);
                param.put("s4",fwednesday);
                param.put("s5",fthursday);
                param.put("s6",ffriday);
                param.put("s7",fsaturday);
                param.put("e1",tsunday);
                param.put("e2",tmonday);
                param.put("e3",ttuesday);
                param.put("e4",twednesday);
                param.put("e5",tthursday);
                param.put("e6",tfriday);
                param.put("e7",tsaturday);
                param.put("h1",hsunday);
                param.put("h2",hmonday);
                param.put("h3",htuesday);
                param.put("h4",hwednesday);
                param.put("h5",hthursday);
                param.put("h6",hfriday);
                param.put("h7",hsaturday);

                return param;
            }

        };
        RequestQueue requestQueue = MyApp.requestQueue(getApplicationContext());
        requestQueue.add(stringRequest);

    }

    /**
     * Confirms a successful save. OK opens EditListing and finishes this activity. Because the
     * dialog is cancelable, dismissing it by back or outside tap closes it without moving on.
     */
    private void confirmAlert(){
        View alertView = getLayoutInflater().inflate(R.layout.confirm_alert, null);
        AlertDialog.Builder alert = new AlertDialog.Builder(AddListingImage.this);
        alert.setView(alertView);
        alert.setCancelable(true);
        alert.setPositiveButton("OK",new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent=new Intent(getApplicationContext(),EditListing.class);
                startActivity(intent);
                finish();
            }
        });

        AlertDialog alertDialog = alert.create();
        alertDialog.show();
    }

    @Override
    public void onBackPressed() {
        // Opens HomeActivity without calling super or finish, so this activity stays on the back
        // stack beneath it.
        startActivity(new Intent(AddListingImage.this, HomeActivity.class));
    }

    /**
     * Upload service callbacks, delivered through the receiver's delegate. A completed upload
     * refreshes the image count; the others take no action.
     */
    @Override
    public void onCancelled() {

    }

    /**
     * Re-runs the count request so the "n/20" text and the 20-image limit reflect the new upload.
     * The response code and body are not read.
     */
    @Override
    public void onCompleted(int serverResponseCode, byte[] serverResponseBody) {
        ImageCount();
    }

    @Override
    protected void onDestroy() {
        // Matches the register call in onCreate, so the receiver stops delivering callbacks to an
        // activity that is being destroyed.
        uploadBroadcastReceiver.unregister(this);
        super.onDestroy();
    }

    @Override
    public void onError(Exception exception) {

    }

    @Override
    public void onProgress(int progress) {

    }

    @Override
    public void onProgress(long uploadedBytes, long totalBytes) {

    }

}
