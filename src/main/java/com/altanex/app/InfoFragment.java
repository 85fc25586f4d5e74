/*
 * Shows the detail screen for one listing. onCreateView reads the country, user name and login
 * flag from the "MyPref" preferences, binds the views, sets icon glyphs from a bundled font and
 * works out today's name and clock text. It then queues two Volley POST requests keyed by the
 * "details" argument. The listing response fills the title, contact, social and description views
 * and compares today's hours with the current time to show an open or closed message; the schedule
 * response builds parallel lists of hours and day names for the weekly RecyclerView. The two
 * requests may complete in either order, and two helpers check the call permission and place a
 * call to the first phone number.
 */
package com.altanex.app;

import adapter.WorkingDaysAdapter;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InfoFragment extends Fragment {
    /**
     * Endpoint posted to by getRatedDetails; it is public, static and not final, so other code can
     * replace it before a request is built.
     */
    public static String listing_url = "https://listings.example/mobile/getListingDetailed";
    /**
     * Endpoint posted to by getWorkingDays, which sends the listing id as CompanyId.
     */
    public static String workingday_url = "https://listings.example/mobile/getWorkingDays";
    /**
     * Static, so every instance shares these; onCreateView refreshes them from preferences before
     * the requests are queued, and getParams reads them when Volley builds the body.
     */
    static String countrycode, username;
    /**
     * Login flag from the B_VAL preference; when false the listing request sends an empty
     * UserName.
     */
    static boolean b_status;
    /**
     * Filled from the listing response. The title, subtitle, city, category, description and today
     * fields hold English text when the device language is "en" and Arabic text otherwise. Only
     * today gets the "" initializer in this declaration, so after an empty data array today is ""
     * while the others stay null.
     */
    String rate_id, rate_title_eng, desc_eng, rate_desc_eng, rate_city_eng, rate_cat_eng, review, rating, content, phone1, phone2, email, creator, s_website, s_facebook, s_googleplus, s_instagram, s_twitter, s_linkedin, s_youtube, today = "";
    /**
     * Localized day names and holiday label, loaded in onCreateView and reused by both responses.
     */
    String Sunday, Monday, Tuesday, Wednesday, Thursday, Friday, Saturday, Holiday;
    TextView title, category, city, textcontent, titledesc, aboutus, abouticon, phncontent, smscontent, usercontent, facebookicon, googleicon, instagramicon, linkedinicon, youtubeicon, twittericon, phncategory, phncategory2, smscategory, usercategory, facebooklink, googlelink, instagramlink, twitterlink, linkedinlink, youtubelink, currentstatus, time, openhours;

    RatingBar ratingBar;
    LinearLayout facebook, google, instagram, twitter, linkedin, youtube;
    Typeface font;
    SharedPreferences sharedPreferences;
    SharedPreferences.Editor editor;
    /**
     * starttime and weekday are filled in step by getWorkingDays, one entry per row, and are
     * passed together to WorkingDaysAdapter; isholiday records each row's raw flag.
     */
    ArrayList<String> starttime, endtime, weekday, isholiday;
    RecyclerView recyclerView;
    LinearLayoutManager layoutManager;
    /**
     * Request code sent with the call permission request so the result callback can be matched to
     * it.
     */
    public static final int REQUEST_ID_MULTIPLE_PERMISSIONS = 1;
    Date date = null;
    Date date1 = null;
    /**
     * Set from Calendar.DAY_OF_WEEK in onCreateView and shown in the open or closed message.
     */
    String currentDayName = null;
    /**
     * Current time as "h:mm a" text, e.g. 14:30 becomes "2:30 PM"; it is parsed back later for the
     * opening hours check.
     */
    String currentTimeText = null;
    /**
     * Last raw StartTime and EndTime strings read from a working row of the schedule.
     */
    String morningtime, eveningtime;


    /**
     * Pattern of the raw times in the schedule response, e.g. "09:00:00".
     */
    String inputPattern = "HH:mm:ss";
    String outputPattern = "h:mm a";

    /**
     * Inflates the layout, loads preference values into the static fields, binds every view and
     * sets up the week list before starting both requests, so the views and lists already exist
     * when a response arrives.
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View itemView = inflater.inflate(R.layout.info_fragment, container, false);

        // The icon views show single private-use characters that only render as icons with this
        // font asset.
        font = Typeface.createFromAsset(getActivity().getAssets(), "fonts/fontawesome_webfont.ttf");
        // The country, user name and login flag are read here, before the requests are built,
        // because getParams uses them.
        sharedPreferences = getActivity().getSharedPreferences("MyPref", Context.MODE_PRIVATE);
        editor = sharedPreferences.edit();

        countrycode = sharedPreferences.getString("Country", "");
        username = sharedPreferences.getString("UserName", "");
        b_status = sharedPreferences.getBoolean("B_VAL", false);

        title = (TextView) itemView.findViewById(R.id.title);
        category = (TextView) itemView.findViewById(R.id.category);
        city = (TextView) itemView.findViewById(R.id.city);
        textcontent = (TextView) itemView.findViewById(R.id.textcontent);
        titledesc = (TextView) itemView.findViewById(R.id.titledesc);
        aboutus = (TextView) itemView.findViewById(R.id.aboutus);
        abouticon = (TextView) itemView.findViewById(R.id.abouticon);
        phncontent = (TextView) itemView.findViewById(R.id.phncontent);
        phncategory = (TextView) itemView.findViewById(R.id.phncategory);
        phncategory2 = (TextView) itemView.findViewById(R.id.phncategory2);
        smscontent = (TextView) itemView.findViewById(R.id.smscontent);
        smscategory = (TextView) itemView.findViewById(R.id.smscategory);
        usercontent = (TextView) itemView.findViewById(R.id.usercontent);
        usercategory = (TextView) itemView.findViewById(R.id.usercategory);
        facebook = (LinearLayout) itemView.findViewById(R.id.facebook);
        google = (LinearLayout) itemView.findViewById(R.id.google);
        twitter = (LinearLayout) itemView.findViewById(R.id.twitter);
        instagram = (LinearLayout) itemView.findViewById(R.id.instagram);
        linkedin = (LinearLayout) itemView.findViewById(R.id.linkedin);
        youtube = (LinearLayout) itemView.findViewById(R.id.youtube);
        facebookicon = (TextView) itemView.findViewById(R.id.facebookicon);
        googleicon = (TextView) itemView.findViewById(R.id.googleicon);
        twittericon = (TextView) itemView.findViewById(R.id.twittericon);
        instagramicon = (TextView) itemView.findViewById(R.id.instagramicon);
        linkedinicon = (TextView) itemView.findViewById(R.id.linkedinicon);
        youtubeicon = (TextView) itemView.findViewById(R.id.youtubeicon);
        facebooklink = (TextView) itemView.findViewById(R.id.facebooklink);
        googlelink = (TextView) itemView.findViewById(R.id.googlelink);
        twitterlink = (TextView) itemView.findViewById(R.id.twitterlink);
        instagramlink = (TextView) itemView.findViewById(R.id.instagramlink);
        linkedinlink = (TextView) itemView.findViewById(R.id.linkedinlink);
        youtubelink = (TextView) itemView.findViewById(R.id.youtubelink);
        currentstatus = (TextView) itemView.findViewById(R.id.currentstatus);
        time = (TextView) itemView.findViewById(R.id.time);
        recyclerView = (RecyclerView) itemView.findViewById(R.id.weekrecycler);
        openhours = (TextView) itemView.findViewById(R.id.openhours);
        // Vertical list with dividers; nested scrolling is off so the list scrolls with its parent
        // rather than on its own.
        layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        DividerItemDecoration itemDecor = new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL);
        recyclerView.addItemDecoration(itemDecor);
        recyclerView.setHasFixedSize(true);
        recyclerView.setNestedScrollingEnabled(false);
        // The lists are created here, before getWorkingDays clears and fills them.
        starttime = new ArrayList<>();
        endtime = new ArrayList<>();
        isholiday = new ArrayList<>();
        weekday = new ArrayList<>();

        // Each icon view gets a glyph character and the icon font; without the typeface the raw
        // character would show.
        time.setText("\uf017");
        time.setTypeface(font);
        smscontent.setText("\uf0e0");
        smscontent.setTypeface(font);
        phncontent.setText("\uf095");
        phncontent.setTypeface(font);
        usercontent.setText("\uf007");
        usercontent.setTypeface(font);
        abouticon.setText("\uf044");
        abouticon.setTypeface(font);
        facebookicon.setText("\uf09a");
        facebookicon.setTypeface(font);
        googleicon.setText("\uf1fa");
        googleicon.setTypeface(font);
        instagramicon.setText("\uf16d");
        instagramicon.setTypeface(font);
        linkedinicon.setText("\uf0e1");
        linkedinicon.setTypeface(font);
        youtubeicon.setText("\uf167");
        youtubeicon.setTypeface(font);
        twittericon.setText("\uf099");
        twittericon.setTypeface(font);

        // Day names come from string resources so they follow the app's language; the same values
        // label both the status message and the week list.
        Sunday = getString(R.string.Sunday);
        Monday = getString(R.string.Monday);
        Tuesday = getString(R.string.Tuesday);
        Wednesday = getString(R.string.Wednesday);
        Thursday = getString(R.string.Thursday);
        Friday = getString(R.string.Friday);
        Saturday = getString(R.string.Saturday);
        Holiday = getString(R.string.Holiday);

        //Current Time and Week Day Display
        Date currentTime = Calendar.getInstance().getTime();
        SimpleDateFormat sdf = new SimpleDateFormat(inputPattern);
        SimpleDateFormat outputFormat = new SimpleDateFormat(outputPattern);
        // The current time is captured once, when the view is created; the open check compares
        // against this value, not the time the response arrives.
        currentTimeText = outputFormat.format(currentTime);
        // Calendar numbers Sunday as 1 through Saturday as 7, so a Wednesday gives 4 and selects
        // the Wednesday string.
        int currentDay = Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
        String currentWeekDay = String.valueOf(currentDay);
        if (currentDay == 1) {
            currentDayName = Sunday;
        } else if (currentDay == 2) {
            currentDayName = Monday;
        } else if (currentDay == 3) {
            currentDayName = Tuesday;
        } else if (currentDay == 4) {
            currentDayName = Wednesday;
        } else if (currentDay == 5) {
            currentDayName = Thursday;
        } else if (currentDay == 6) {
            currentDayName = Friday;
        } else if (currentDay == 7) {
            currentDayName = Saturday;
        }

        // Both requests are only queued here; their listeners run later on the main thread and
        // write into the views bound above.
        getRatedDetails();
        getWorkingDays();

        return itemView;
    }

    /**
     * Posts the listing id, country code and user name, then fills the header, contact and social
     * views and the open or closed status from the response.
     */
    private void getRatedDetails() {
        StringRequest stringRequest = new StringRequest(Request.Method.POST, listing_url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.v("response", response);
                try {

                    // Language code of the device locale, e.g. "en"; any other code selects the
                    // Arabic fields.
                    Locale locale = Locale.getDefault();
                    String dlocale = locale.getLanguage();

                    JSONObject json = new JSONObject(response);
                    JSONArray jsonArray = json.getJSONArray("data");
                    // Every element overwrites the same fields, so when there are several elements
                    // the last one's values are shown.
                    for (int i = 0; i < jsonArray.length(); i++) {

                        JSONObject object = jsonArray.getJSONObject(i);
                        rate_id = object.getString("Id");
                        if (dlocale.equalsIgnoreCase("en")) {
                            rate_title_eng = object.getString("ListingTitle1_english");
                        } else {
                            rate_title_eng = object.getString("ListingTitle1_arabic");
                        }
                        if (dlocale.equalsIgnoreCase("en")) {
                            rate_desc_eng = object.getString("ListingTitle2_english");
                        } else {
                            rate_desc_eng = object.getString("ListingTitle2_arabic");
                        }
                        if (dlocale.equalsIgnoreCase("en")) {
                            rate_city_eng = object.getString("City_english");
                        } else {
                            rate_city_eng = object.getString("City_arabic");
                        }
                        if (dlocale.equalsIgnoreCase("en")) {
                            rate_cat_eng = object.getString("Category_english");
                        } else {
                            rate_cat_eng = object.getString("Category_arabic");
                        }
                        review = object.getString("ReviewCount");
                        rating = object.getString("Rating");
                        content = object.getString("Content");
                        if (dlocale.equalsIgnoreCase("en")) {
                            desc_eng = object.getString("Description_english");
                        } else {
                            desc_eng = object.getString("Description_arabic");
                        }


                        // Phone and email are read only when their permission flag is "1";
                        // otherwise the matching view is hidden and the field keeps its previous
                        // value.
                        if (object.getString("PermissionPhone1").equalsIgnoreCase("1")) {
                            phone1 = object.getString("Phone1");
                        } else {
                            phncategory.setVisibility(View.GONE);
                        }
                        if (object.getString("PermissionPhone2").equalsIgnoreCase("1")) {
                            phone2 = object.getString("Phone2");
                        } else {
                            phncategory2.setVisibility(View.GONE);
                        }

                        if (object.getString("PermissionEmail").equalsIgnoreCase("1")) {
                            email = object.getString("Email");
                        } else {
                            smscategory.setVisibility(View.GONE);
                        }

                        creator = object.getString("CreatedBy");

                        // An empty social link hides its row; a non-empty one is kept and shown as
                        // the link text.
                        s_website = object.getString("Website");
                        if (object.getString("Facebook").equalsIgnoreCase("")) {
                            facebook.setVisibility(View.GONE);
                        } else {
                            s_facebook = object.getString("Facebook");
                        }
                        if (object.getString("GooglePlus").equalsIgnoreCase("")) {
                            google.setVisibility(View.GONE);
                        } else {
                            s_googleplus = object.getString("GooglePlus");
                        }
                        if (object.getString("Instagram").equalsIgnoreCase("")) {
                            instagram.setVisibility(View.GONE);
                        } else {
                            s_instagram = object.getString("Instagram");
                        }
                        if (object.getString("Twitter").equalsIgnoreCase("")) {
                            twitter.setVisibility(View.GONE);
                        } else {
                            s_twitter = object.getString("Twitter");
                        }
                        if (object.getString("LinkedIn").equalsIgnoreCase("")) {
                            linkedin.setVisibility(View.GONE);
                        } else {
                            s_linkedin = object.getString("LinkedIn");
                        }
                        if (object.getString("YouTube").equalsIgnoreCase("")) {
                            youtube.setVisibility(View.GONE);
                        } else {
                            s_youtube = object.getString("YouTube");
                        }
                        // Today's hours for the listing, either a holiday label or a range such as
                        // "09:00 - 17:00".
                        if (dlocale.equalsIgnoreCase("en")) {
                            today = object.getString("Today_English");
                        } else {
                            today = object.getString("Today_Arabic");
                        }
                    }
                    // The views are set once after the loop, from whatever the last element left
                    // in the fields.
                    title.setText(rate_title_eng);
                    category.setText(rate_cat_eng);
                    textcontent.setText(content);
                    textcontent.setTypeface(font);
                    titledesc.setText(desc_eng);
                    city.setText(rate_city_eng);
                    aboutus.setText(rate_desc_eng);
                    phncategory.setText(phone1);
                    phncategory2.setText(phone2);
                    smscategory.setText(email);
                    usercategory.setText(creator);
                    facebooklink.setText(s_facebook);
                    googlelink.setText(s_googleplus);
                    instagramlink.setText(s_instagram);
                    twitterlink.setText(s_twitter);
                    linkedinlink.setText(s_linkedin);
                    youtubelink.setText(s_youtube);

                    // The listing is closed all day when today's value equals the English or the
                    // Arabic holiday label.
                    if (today.equalsIgnoreCase("Holiday") || today.equalsIgnoreCase("\u064a\u0648\u0645 \u0627\u0644\u0627\u062c\u0627\u0632\u0629")) {
                        currentstatus.setText("Today is " + today + " and  we are Closed");

                    } else {
                        // today holds the opening hours as "start - end"
                        String delims = " - ";
                        // Splitting "09:00 - 17:00" gives ["09:00", "17:00"]. A value without the
                        // separator, such as "" after an empty data array, gives one token, so
                        // tokens[1] throws and the catch below only logs, leaving the status text
                        // unchanged.
                        String[] tokens = today.split(delims);
                        try {
                            String inputString1 = tokens[0];
                            String inputString2 = tokens[1];

                            // Parsing only hours and minutes puts the date part on the epoch day,
                            // so the start, end and current times below are all compared on that
                            // same day.
                            Date date = new SimpleDateFormat("HH:mm").parse(inputString1);
                            Calendar startCalendar = Calendar.getInstance();
                            startCalendar.setTime(date);


                            Date date1 = new SimpleDateFormat("HH:mm").parse(inputString2);
                            Calendar endCalendar = Calendar.getInstance();
                            endCalendar.setTime(date1);

                            //current
                            Date date2 = new SimpleDateFormat(outputPattern).parse(currentTimeText);
                            Calendar currentCalendar = Calendar.getInstance();
                            currentCalendar.setTime(date2);

                            Date currentTime = currentCalendar.getTime();
                            Date startTime = startCalendar.getTime();
                            Date endTime = endCalendar.getTime();
                            // Both bounds are strict. With hours 09:00 - 17:00, a current time of
                            // 9:00 makes after() false and the message says Closed, while 14:30
                            // says Open.
                            if (currentTime.after(startTime) && currentTime.before(endTime)) {
                                currentstatus.setText("Its " + currentDayName + " " + currentTimeText + " " + "and  we are Open");
                            } else {
                                currentstatus.setText("Its " + currentDayName + " " + currentTimeText + " " + "and  we are Closed");
                            }

                        } catch (NumberFormatException | ArrayIndexOutOfBoundsException nfe) {
                            Log.v("error", "Please enter real numbers!");
                        }
                    }


                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(getContext(), ".", Toast.LENGTH_SHORT).show();
                } catch (ParseException e) {
                    e.printStackTrace();
                    Toast.makeText(getContext(), ".", Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {
            // Network or server failures are only logged and shown as a short toast; the views
            // keep their layout defaults.
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.v("error", "" + error);
                Toast.makeText(getContext(), ".", Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                String id = getArguments().getString("details");
                Map<String, String> params = new HashMap<>();
                params.put("api", "YOUR_API_KEY");
                params.put("id", id);
                // UserName is sent only for a logged-in user, as recorded by the B_VAL flag.
                if (b_status) {
                    params.put("UserName", username);
                } else {
                    params.put("UserName", "");
                }
                params.put("CountryCode", countrycode);
                return params;
            }
        };
        // The two requests from onCreateView run independently and may finish in either order.
        RequestQueue requestQueue = MyApp.requestQueue(getContext());
        requestQueue.add(stringRequest);
    }

    /**
     * Fetches the weekly schedule for the listing and fills the week RecyclerView, hiding the list
     * and its header when the schedule is empty.
     */
    private void getWorkingDays() {
        // Cleared so the adapter gets only the rows from this response.
        starttime.clear();
        isholiday.clear();
        weekday.clear();
        StringRequest stringRequest = new StringRequest(Request.Method.POST, workingday_url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Date currentTime = Calendar.getInstance().getTime();
                // Converts raw 24-hour times such as "13:30:00" into "1:30 PM" for display.
                SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");
                SimpleDateFormat outputFormat = new SimpleDateFormat("h:mm a");
                Log.v("response", response);
                try {
                    // Declared outside the loop, so a row that does not set its own times keeps
                    // those of the previous working row.
                    String startDate = null;
                    String endDate = null;
                    JSONObject json = new JSONObject(response);
                    JSONArray jsonArray = json.getJSONArray("data");
                    // An empty schedule hides the list and the open hours header; the adapter
                    // below is still set, with empty lists.
                    if (jsonArray.length() == 0) {
                        recyclerView.setVisibility(View.GONE);
                        openhours.setVisibility(View.GONE);
                    } else {

                        for (int i = 0; i < jsonArray.length(); i++) {

                            JSONObject object = jsonArray.getJSONObject(i);
                            // A working row ("No") converts both its start and end times, so
                            // "08:00:00" and "16:30:00" become "8:00 AM - 4:30 PM".
                            if (object.getString("IsHoliday").equalsIgnoreCase("No")) {
                                morningtime = object.getString("StartTime");
                                Date _24HourDt = sdf.parse(morningtime);
                                startDate = outputFormat.format(_24HourDt);
                            }
                            if (object.getString("IsHoliday").equalsIgnoreCase("No")) {
                                eveningtime = object.getString("EndTime");
                                Date _24HourDt = sdf.parse(eveningtime);
                                endDate = outputFormat.format(_24HourDt);
                            }
                            isholiday.add(object.getString("IsHoliday"));
                            // A "Yes" row shows the holiday label. Any other value uses startDate
                            // and endDate, which for a value other than "No" still hold the
                            // previous working row's times.
                            if (object.getString("IsHoliday").equalsIgnoreCase("Yes")) {
                                starttime.add(Holiday);
                            } else {
                                starttime.add(startDate + " - " + endDate);
                            }
                            // DayId 1 to 7 maps Sunday to Saturday, matching Calendar. Any other
                            // DayId adds no day name, so the two adapter lists then differ in
                            // length.
                            if (object.getString("DayId").equalsIgnoreCase("1")) {
                                weekday.add(Sunday + " :");
                            } else if (object.getString("DayId").equalsIgnoreCase("2")) {
                                weekday.add(Monday + " :");
                            } else if (object.getString("DayId").equalsIgnoreCase("3")) {
                                weekday.add(Tuesday + " :");
                            } else if (object.getString("DayId").equalsIgnoreCase("4")) {
                                weekday.add(Wednesday + " :");
                            } else if (object.getString("DayId").equalsIgnoreCase("5")) {
                                weekday.add(Thursday + " :");
                            } else if (object.getString("DayId").equalsIgnoreCase("6")) {
                                weekday.add(Friday + " :");
                            } else if (object.getString("DayId").equalsIgnoreCase("7")) {
                                weekday.add(Saturday + " :");
                            }

                        }
                    }
                    // The adapter pairs each display string with its day name by position.
                    WorkingDaysAdapter adapter = new WorkingDaysAdapter(getActivity(), starttime, weekday);
                    recyclerView.setAdapter(adapter);

                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(getContext(), ".", Toast.LENGTH_SHORT).show();
                } catch (ParseException e) {
                    e.printStackTrace();
                    Toast.makeText(getContext(), ".", Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {
            // Failures are logged and toasted; the week list stays without an adapter.
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.v("error", "" + error);
                Toast.makeText(getContext(), ".", Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // The same "details" argument, sent here as CompanyId.
                String id = getArguments().getString("details");
                Map<String, String> params = new HashMap<>();
                params.put("api", "YOUR_API_KEY");
                params.put("CompanyId", id);
                return params;
            }
        };
        RequestQueue requestQueue = MyApp.requestQueue(getContext());
        requestQueue.add(stringRequest);
    }

    /**
     * Dials phone1 directly with ACTION_CALL, which the platform allows only after CALL_PHONE has
     * been granted; checkAndRequestPermissions is the matching check.
     */
    private void call_action() {
        Intent intent = new Intent(Intent.ACTION_CALL);
        intent.setData(Uri.parse("tel:" + phone1));
        startActivity(intent);
    }

    /**
     * Returns true when CALL_PHONE is already granted. Otherwise it asks the activity to request
     * it with REQUEST_ID_MULTIPLE_PERMISSIONS and returns false, so the caller must wait for the
     * permission result before placing a call.
     */
    private boolean checkAndRequestPermissions() {
        int callpermission = ContextCompat.checkSelfPermission(getContext(), Manifest.permission.CALL_PHONE);
        List<String> listPermissionsNeeded = new ArrayList<>();
        if (callpermission != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.CALL_PHONE);
        }
        if (!listPermissionsNeeded.isEmpty()) {
            ActivityCompat.requestPermissions(getActivity(), listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]), REQUEST_ID_MULTIPLE_PERMISSIONS);
            return false;
        }
        return true;
    }

}
