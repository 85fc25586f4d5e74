/*
 * Loads one company's weekly opening hours from the server and shows each day's start and end time
 * in its own pair of text views. onCreate binds seven start views, seven end views and seven
 * holiday checkboxes, then calls getWorkingDays. getWorkingDays posts the company id and writes
 * each returned entry into the views for its DayId. addWorkingDays sends the week the other way: a
 * start, end and holiday value for each of the seven days, taken from the string fields, with
 * fixed defaults wherever a field is null. Failures go only to the log, except a save answer with
 * a false status, which shows a toast.
 */
package com.altanex.app;

import android.app.TimePickerDialog;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EditWorkingDays extends AppCompatActivity {

    /**
     * Both endpoints take POST form fields that include the API key. The read sends only the
     * company id, while the write sends 23 fields per call.
     */
    public static String workingday_url="https://app.example/mobile/getWorkingDays";
    public static String saveWorking_url="https://app.example/mobile/addWorkingDays";
    /**
     * Each day has a start view, an end view and a holiday box, all bound by id in onCreate;
     * getWorkingDays writes only to the text views.
     */
    TextView fromsunday,frommonday,fromtuesday,fromwednesday,fromthursday,fromfriday,fromsaturday;
    TextView tosunday,tomonday,totuesday,towednesday,tothursday,tofriday,tosaturday;
    CheckBox h_sunday,h_monday,h_tuesday,h_wednesday,h_thursday,h_friday,h_saturday;
    /**
     * Start times sent as s1 to s7 by addWorkingDays, Sunday first; while a field is null, that
     * day is sent as "00:00".
     */
    String fsunday,fmonday,ftuesday,fwednesday,fthursday,ffriday,fsaturday;
    /**
     * End times sent as e1 to e7, using the same null rule and the same "00:00" default.
     */
    String tsunday,tmonday,ttuesday,twednesday,tthursday,tfriday,tsaturday;
    /**
     * Holiday flags sent as h1 to h7; a null field is sent as "No".
     */
    String hsunday,hmonday,htuesday,hwednesday,hthursday,hfriday,hsaturday;
    TimePickerDialog timePickerDialog;
    int currentHour;
    int currentMinute;
    Calendar calendar;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_working_days);

        fromsunday      = (TextView) findViewById(R.id.fromsunday);
        frommonday      = (TextView) findViewById(R.id.frommonday);
        fromtuesday     = (TextView) findViewById(R.id.fromtuesday);
        fromwednesday   = (TextView) findViewById(R.id.fromwednesday);
        fromthursday    = (TextView) findViewById(R.id.fromthursday);
        fromfriday      = (TextView) findViewById(R.id.fromfriday);
        fromsaturday    = (TextView) findViewById(R.id.fromsaturday);

        tosunday        = (TextView) findViewById(R.id.tosunday);
        tomonday        = (TextView) findViewById(R.id.tomonday);
        totuesday       = (TextView) findViewById(R.id.totuesday);
        towednesday     = (TextView) findViewById(R.id.towednesday);
        tothursday      = (TextView) findViewById(R.id.tothursday);
        tofriday        = (TextView) findViewById(R.id.tofriday);
        tosaturday      = (TextView) findViewById(R.id.tosaturday);

        h_sunday        = (CheckBox) findViewById(R.id.h_sunday);
        h_monday        = (CheckBox) findViewById(R.id.h_monday);
        h_tuesday       = (CheckBox) findViewById(R.id.h_tuesday);
        h_wednesday     = (CheckBox) findViewById(R.id.h_wednesday);
        h_thursday      = (CheckBox) findViewById(R.id.h_thursday);
        h_friday        = (CheckBox) findViewById(R.id.h_friday);
        h_saturday      = (CheckBox) findViewById(R.id.h_saturday);

        // The load starts only after the views are bound, because its answer writes into them.
        getWorkingDays();

    }

    /**
     * Posts the company id and fills the start and end views from the answer's data array. Times
     * are shown exactly as the server sends them, and days with no entry keep their layout text.
     * When two entries share a DayId, the later one wins. A network error changes no view.
     */
    private void getWorkingDays() {

        StringRequest working_days = new StringRequest(
                Request.Method.POST,
                workingday_url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        Calendar now = Calendar.getInstance();
                        Date date_now = now.getTime();
                        SimpleDateFormat dateformat_now = new SimpleDateFormat("HH:mm:ss");
                        SimpleDateFormat dateformat_new = new SimpleDateFormat("HH:mm");

                        Log.v("response_hours", response);
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // A missing data array throws here, before any view is touched.
                            JSONArray data_array = jsonObject.getJSONArray("data");
                            int length = data_array.length();
                            // DayId 1..7 maps Sunday..Saturday
                            for (int i = 0; i < data_array.length(); i++) {
                                JSONObject data = data_array.getJSONObject(i);

                                // A missing DayId, StartTime or EndTime throws inside the loop.
                                // Later entries are then not applied, while days already written
                                // keep their new text.
                                if (data.getString("DayId").equalsIgnoreCase("1")) {
                                    fromsunday.setText(data.getString("StartTime"));
                                    tosunday.setText(data.getString("EndTime"));

                                }
                                if (data.getString("DayId").equalsIgnoreCase("2")) {
                                    frommonday.setText(data.getString("StartTime"));
                                    tomonday.setText(data.getString("EndTime"));
                                }
                                if (data.getString("DayId").equalsIgnoreCase("3")) {
                                    // For example,
                                    // {"DayId":"3","StartTime":"09:00","EndTime":"17:00"} sets
                                    // fromtuesday to 09:00 and totuesday to 17:00.
                                    fromtuesday.setText(data.getString("StartTime"));
                                    totuesday.setText(data.getString("EndTime"));
                                }
                                if (data.getString("DayId").equalsIgnoreCase("4")) {
                                    fromwednesday.setText(data.getString("StartTime"));
                                    towednesday.setText(data.getString("EndTime"));
                                }
                                if (data.getString("DayId").equalsIgnoreCase("5")) {
                                    fromthursday.setText(data.getString("StartTime"));
                                    tothursday.setText(data.getString("EndTime"));
                                }
                                if (data.getString("DayId").equalsIgnoreCase("6")) {
                                    fromfriday.setText(data.getString("StartTime"));
                                    tofriday.setText(data.getString("EndTime"));
                                }
                                // Each test is a separate if, so every entry is compared with all
                                // seven ids. Because the match is a string comparison, a DayId
                                // such as "01" or "8" matches no day and is ignored.
                                if (data.getString("DayId").equalsIgnoreCase("7")) {

                                    fromsaturday.setText(data.getString("StartTime"));
                                    tosaturday.setText(data.getString("EndTime"));
                                }
                            }
                        } catch (JSONException e) {
                            // A parse failure only prints the trace; views written before it keep
                            // their values.
                            e.printStackTrace();
                        }
                    }

                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.v("error", "" + error);
                    }
                }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("api", "YOUR_API_KEY");
                // The company given as NewCompId, as in addWorkingDays; the drawer gives none.
                params.put("CompanyId", getIntent().hasExtra("NewCompId") ? getIntent().getStringExtra("NewCompId") : "16");
                return params;

            }
        };
        RequestQueue requestQueue = MyApp.requestQueue(getApplicationContext());
        requestQueue.add(working_days);


    }

    /**
     * Posts the API key, the company id from the NewCompId extra, and the start, end and holiday
     * values for all seven days. A true status is silent, and a false status shows the server's
     * msg in a short toast. JSON errors and network errors are only logged.
     */
    private void addWorkingDays() {

        StringRequest add_working = new StringRequest(
                Request.Method.POST,
                saveWorking_url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.v("response",response);
                        try {
                            JSONObject jsonObject   = new JSONObject(response);
                            // Both keys are read before the check, so an answer without msg throws
                            // and shows no toast even when status is false.
                            boolean success         = jsonObject.getBoolean("status");
                            String message          = jsonObject.getString("msg");

                            if(!success)
                            {
                                Toast.makeText(getApplicationContext(),""+message,Toast.LENGTH_SHORT).show();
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
                    }
                })
        {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {

                // s = start time, e = end time, h = holiday flag; suffix 1..7 is Sunday..Saturday
                Map<String, String> params = new HashMap<>();
                params.put("api", "YOUR_API_KEY");
                // Unlike the load request, there is no fallback company id here when the extra is
                // absent.
                params.put("CompanyId",getIntent().getStringExtra("NewCompId"));

                // Each start time falls back to "00:00" only when its field is null, and any other
                // value is sent unchanged. For example, fsunday "08:30" with fmonday null sends
                // s1=08:30 and s2=00:00.
                if(fsunday == null)
                {
                    params.put("s1","00:00");
                }
                else
                {
                    params.put("s1",fsunday);
                }

                if(fmonday == null)
                {
                    params.put("s2","00:00");
                }
                else
                {
                    params.put("s2",fmonday);
                }
                if(ftuesday == null)
                {
                    params.put("s3","00:00");
                }
                else
                {
                    params.put("s3",ftuesday);
                }
                if(fwednesday == null)
                {
                    params.put("s4","00:00");
                }
                else
                {
                    params.put("s4",fwednesday);
                }
                if(fthursday == null)
                {
                    params.put("s5","00:00");
                }
                else
                {
                    params.put("s5",fthursday);
                }
                if(ffriday == null)
                {
                    params.put("s6","00:00");
                }
                else
                {
                    params.put("s6",ffriday);
                }
                if(fsaturday == null)
                {
                    params.put("s7","00:00");
                }
                else
                {
                    params.put("s7",fsaturday);
                }

                // End times follow the same rule. For example, tfriday null with tsaturday "14:00"
                // sends e6=00:00 and e7=14:00.
                if(tsunday == null)
                {
                    params.put("e1","00:00");
                }
                else
                {
                    params.put("e1",tsunday);
                }

                if(tmonday == null)
                {
                    params.put("e2","00:00");
                }
                else
                {
                    params.put("e2",tmonday);
                }
                if(ttuesday == null)
                {
                    params.put("e3","00:00");
                }
                else
                {
                    params.put("e3",ttuesday);
                }
                if(twednesday == null)
                {
                    params.put("e4","00:00");
                }
                else
                {
                    params.put("e4",twednesday);
                }
                if(tthursday == null)
                {
                    params.put("e5","00:00");
                }
                else
                {
                    params.put("e5",tthursday);
                }
                if(tfriday == null)
                {
                    params.put("e6","00:00");
                }
                else
                {
                    params.put("e6",tfriday);
                }
                if(tsaturday == null)
                {
                    params.put("e7","00:00");
                }
                else
                {
                    params.put("e7",tsaturday);
                }

                // Holiday flags default to "No", and any non-null string is passed through as it
                // is, whatever its text.
                if(hsunday == null)
                {
                    params.put("h1","No");
                }
                else
                {
                    params.put("h1",hsunday);
                }

                if(hmonday == null)
                {
                    params.put("h2","No");
                }
                else
                {
                    params.put("h2",hmonday);
                }
                if(htuesday == null)
                {
                    params.put("h3","No");
                }
                else
                {
                    params.put("h3",htuesday);
                }
                if(hwednesday == null)
                {
                    params.put("h4","No");
                }
                else
                {
                    params.put("h4",hwednesday);
                }
                if(hthursday == null)
                {
                    params.put("h5","No");
                }
                else
                {
                    params.put("h5",hthursday);
                }
                if(hfriday == null)
                {
                    params.put("h6","No");
                }
                else
                {
                    params.put("h6",hfriday);
                }
                if(hsaturday == null)
                {
                    params.put("h7","No");
                }
                else
                {
                    params.put("h7",hsaturday);
                }

                // Every branch puts its key, so the map holds all 23 entries on every save.
                return params;
            }
        };
        RequestQueue requestQueue = MyApp.requestQueue(getApplicationContext());
        requestQueue.add(add_working);
    }


}
