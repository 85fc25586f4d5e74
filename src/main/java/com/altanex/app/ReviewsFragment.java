/*
 * Shows a company's review screen: an overall rating with a per-star breakdown, a list of
 * individual reviews, and a form for adding a review. onCreateView binds the views and reads the
 * user name and two flags from the "MyPref" preferences. It then starts two Volley POST requests:
 * getRating fills the summary widgets, and getReview fills parallel string lists that back a
 * ReviewAdapter. Like, report and delete clicks from the adapter, and the form's submit button,
 * each send one POST with the user name and a review or company id. On a success flag they re-run
 * getReview, and for all but delete also getRating, so the screen reloads from the server instead
 * of being edited locally.
 */
package com.altanex.app;

import adapter.ReviewAdapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every request that needs the company id reads it from the fragment arguments under the key
 * "details", so this fragment must be created with an arguments Bundle that holds that string
 * before any request is built.
 */
public class ReviewsFragment extends Fragment {
    SharedPreferences sharedPreferences;
    /**
     * The editor is used only in addReview, to persist the R_VAL flag after a successful save.
     */
    SharedPreferences.Editor editor;
    /**
     * Strings from the rating response. rating drives the star bar and reviewRating the text
     * label, and both come from the same "Rating" field. The per-star values start at "0", so an
     * empty data array still parses to 0 instead of failing.
     */
    String  rating = "0", reviewRating,reviewFive = "0",reviewFour = "0",reviewThree = "0",reviewTwo = "0",reviewOne = "0";
    public static String review_url = "https://reviews-api.example/mobile/getReview";
    public static String rating_url = "https://reviews-api.example/mobile/getRating";
    public static String deletereview_url = "https://reviews-api.example/mobile/deleteReview";
    public static String liking_url = "https://reviews-api.example/mobile/like";
    public static String reporting_url = "https://reviews-api.example/mobile/reportReview";
    public static String addreview_url = "https://reviews-api.example/mobile/saveReview";

    /**
     * These fields are static, so they are shared by every instance of this fragment. username is
     * overwritten on each onCreateView, and r_id is left holding the Id of the last review loaded
     * by getReview.
     */
    static String username,r_id;
    TextView textrating,progress5,progress4,progress3,progress2,progress1 ;
    ProgressBar progressBar5,progressBar4,progressBar3,progressBar2,progressBar1;
    Typeface font;
    Button addRating;
    Button submit;
    /**
     * Both flags are reloaded from the preference keys R_VAL and B_VAL each time the view is
     * created. b_status decides whether the add-review form may be opened.
     */
    static Boolean r_status;
    static boolean b_status;

    EditText txtreview;
    RatingBar ratingBar, addratingbar;
    /**
     * The submit click captures these values, and addReview's getParams reads them later, when
     * Volley builds the request body.
     */
    String addmessage,addrating,addtitle;
    private RecyclerView.LayoutManager mLayoutManager;

    /**
     * Parallel lists: index i in each list refers to the same review, in the order of the server's
     * data array. The adapter and the click callbacks depend on that alignment staying intact.
     */
    ArrayList<String> review_id, review_name, review_msg, review_rating, review_username,review_likes,review_reports,review_time,likedby,reportedby,userName,image,IsReported;
    LinearLayout linearReview;
    RecyclerView recyclerView;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.reviews_fragment, container, false);
        font = Typeface.createFromAsset(getActivity().getAssets(), "fonts/fontawesome_webfont.ttf");
        sharedPreferences = getActivity().getSharedPreferences("MyPref", Context.MODE_PRIVATE);
        // The user name falls back to an empty string when no UserName key is stored. It is sent
        // unchanged in the like, report, delete and save requests.
        username = sharedPreferences.getString("UserName", "");
        editor = sharedPreferences.edit();
        r_status = sharedPreferences.getBoolean("R_VAL",false);
        b_status = sharedPreferences.getBoolean("B_VAL",false);

        recyclerView = (RecyclerView) view.findViewById(R.id.rec_review);
        textrating = (TextView) view.findViewById(R.id.textrating);
        ratingBar = (RatingBar) view.findViewById(R.id.ratingBar2);
        progress5=(TextView)view.findViewById(R.id.progress5);
        progress4=(TextView)view.findViewById(R.id.progress4);
        progress3=(TextView)view.findViewById(R.id.progress3);
        progress2=(TextView)view.findViewById(R.id.progress2);
        progress1 = (TextView)view.findViewById(R.id.progress1);
        progressBar5=(ProgressBar)view.findViewById(R.id.progressBar5);
        progressBar4=(ProgressBar)view.findViewById(R.id.progressBar4);
        progressBar3=(ProgressBar)view.findViewById(R.id.progressBar3);
        progressBar2=(ProgressBar)view.findViewById(R.id.progressBar2);
        progressBar1=(ProgressBar)view.findViewById(R.id.progressBar1);
        addRating = (Button) view.findViewById(R.id.buttonRate);
        linearReview = (LinearLayout) view.findViewById(R.id.reviewlayout);
        addratingbar = (RatingBar) view.findViewById(R.id.addratingBar);
        txtreview = (EditText) view.findViewById(R.id.txtreview);
        submit = (Button)view.findViewById(R.id.btnsubmit);
        // The lists are created once per view. getReview clears and refills them in place, so any
        // adapter built from them holds these same list objects.
        review_id = new ArrayList<String>();
        review_name = new ArrayList<String>();
        review_msg = new ArrayList<String>();
        review_rating = new ArrayList<String>();
        review_username = new ArrayList<String>();
        review_likes = new ArrayList<String>();
        review_reports = new ArrayList<String>();
        review_time = new ArrayList<String>();
        likedby = new ArrayList<String>();
        IsReported = new ArrayList<String>();
        reportedby = new ArrayList<String>();
        image = new ArrayList<String>();
        userName = new ArrayList<String>();
        // use a linear layout manager
        mLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setNestedScrollingEnabled(true);


        // This button only reveals the form. After a successful save, addReview hides the form but
        // never makes this button visible again, so the button stays gone until the view is
        // recreated.
        addRating.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (b_status){
                    linearReview.setVisibility(View.VISIBLE);
                    addRating.setVisibility(View.GONE);
                }else {
                    Toast.makeText(getContext(), "Please Login...", Toast.LENGTH_SHORT).show();
                }
            }
        });

        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               // addrating is the float in string form, so 4 stars gives "4.0". The title maps
               // whole stars 1 to 5 to a word, so 4.0 gives "very good". A value of 0, or a
               // fraction such as 3.5, falls through to an empty title.
               addmessage = txtreview.getText().toString();
               addrating = addratingbar.getRating()+"";
               if (addratingbar.getRating()==1.0){
                   addtitle = "poor";
               } else if (addratingbar.getRating()==2.0){
                   addtitle = "average";
               } else if (addratingbar.getRating()==3.0){
                   addtitle = "good";
               } else if (addratingbar.getRating()==4.0){
                   addtitle = "very good";
               } else if (addratingbar.getRating()==5.0){
                   addtitle = "excellent";
               } else {
                   addtitle = "";
               }
                // The fields are assigned before the request is queued because getParams reads
                // them only when Volley prepares the body.
                addReview();
            }
        });
        // The two requests are independent and their responses may arrive in either order. Each
        // handler touches only its own widgets, so the order does not matter.
        getRating();
        getReview();
        return view;
    }

    /**
     * Fetches the aggregate rating for the company in the arguments and writes it to the star bar,
     * the numeric label, and five percentage bars with matching text labels.
     */
    private void getRating() {
        StringRequest stringRequest = new StringRequest(Request.Method.POST, rating_url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                float rval;
                Log.v("response", response);
                try {
                    String defaultLanguage = Locale.getDefault().getLanguage();
                    // The response is expected to look like {"data":[...]}, with each element
                    // carrying Rating and Five through One. The loop overwrites the fields on each
                    // pass, so with several elements the last one wins, and with none the previous
                    // values remain.
                    JSONObject jsonObject = new JSONObject(response);
                    JSONArray jsonArray = jsonObject.getJSONArray("data");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject object = jsonArray.getJSONObject(i);
                        reviewRating = object.getString("Rating");
                        rating = object.getString("Rating");
                        reviewFive = object.getString("Five");
                        reviewFour = object.getString("Four");
                        reviewThree = object.getString("Three");
                        reviewTwo = object.getString("Two");
                        reviewOne = object.getString("One");
                    }

                    rval = Float.parseFloat(rating);
                    ratingBar.setRating(rval);
                    textrating.setText(reviewRating);

                    // Worked example: if Five is "62.5", parseFloat gives 62.5 and the int cast
                    // truncates it to 62. progressBar5 is then set to 62 and progress5 shows
                    // "62%".
                    progressBar5.setProgress((int) Float.parseFloat(reviewFive));
                    progressBar4.setProgress((int) Float.parseFloat(reviewFour));
                    progressBar3.setProgress((int) Float.parseFloat(reviewThree));
                    progressBar2.setProgress((int) Float.parseFloat(reviewTwo));
                    progressBar1.setProgress((int) Float.parseFloat(reviewOne));

                    progress1.setText((int)Float.parseFloat(reviewOne)+"%");
                    progress2.setText((int)Float.parseFloat(reviewTwo)+"%");
                    progress3.setText((int)Float.parseFloat(reviewThree)+"%");
                    progress4.setText((int)Float.parseFloat(reviewFour)+"%");
                    progress5.setText((int)Float.parseFloat(reviewFive)+"%");

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network and server errors are only logged. There is no retry and the user sees
                // no message.
                Log.v("error", "" + error);
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Bundle bundle = getArguments();
                String companyId = bundle.getString("details");
                Map<String, String> params = new HashMap<String, String>();
                params.put("api", "YOUR_API_KEY");
                params.put("id",companyId);

                return params;
            }
        };
        // The request runs asynchronously. Volley delivers onResponse on the main thread, which is
        // why the handler can update views directly.
        RequestQueue queue = MyApp.requestQueue(getContext());
        queue.add(stringRequest);
    }

    /**
     * Fetches the company's reviews, rebuilds the parallel lists, and attaches a fresh
     * ReviewAdapter whose callbacks route like, report and delete actions back to this fragment.
     */
    private void getReview() {
        StringRequest stringRequest = new StringRequest(Request.Method.POST, review_url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.v("response", response);
                try {
                    String defaultLanguage = Locale.getDefault().getLanguage();
                    JSONObject jsonObject = new JSONObject(response);
                    JSONArray jsonArray = jsonObject.getJSONArray("data");
                    // The lists are cleared only after the "data" array has been parsed, so a
                    // response without it leaves the previous lists and adapter untouched. A
                    // reload replaces the entries instead of appending to them.
                    review_id.clear();
                    review_name.clear();
                    review_msg.clear();
                    review_rating.clear();
                    review_username.clear();
                    review_likes.clear();
                    likedby.clear();
                    IsReported.clear();
                    review_msg.clear();
                    review_reports.clear();
                    reportedby.clear();
                    review_time.clear();
                    image.clear();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject object = jsonArray.getJSONObject(i);
                        review_id.add(object.getString("Id"));
                        // The static r_id is overwritten on every pass and ends with the Id of the
                        // last review in the array.
                        r_id = object.getString("Id");
                        review_name.add(object.getString("Name"));
                        review_msg.add(object.getString("Message"));
                        review_rating.add(object.getString("Rating"));
                        review_username.add(object.getString("UserName"));
                        review_likes.add(object.getString("Likes"));
                        likedby.add(object.getString("LikedBy"));
                        IsReported.add(object.getString("IsReported"));
                        review_reports.add(object.getString("ReportCount"));
                        reportedby.add(object.getString("ReportedBy"));
                        review_time.add(object.getString("CreatedOn"));
                        image.add(object.getString("image"));
                    }
                    // A new adapter is built on every response. Each callback turns the clicked
                    // position into that review's Id through review_id, which stays aligned with
                    // the other lists because they are all cleared and filled together here.
                    ReviewAdapter adapter = new ReviewAdapter(getContext(), new ReviewAdapter.OnItemClickListener() {
                            @Override
                            public void onLikeClick(int position) {
                                addLike(review_id.get(position));

                            }

                            @Override
                            public void onReportClick(int position) {
                                reportReview(review_id.get(position));


                            }

                            @Override
                            public void onDeleteClick(int position) {
                                deletereview(review_id.get(position));
                            }
                        }, review_id, review_name, review_msg, review_rating, review_username, review_likes, likedby, IsReported, review_reports, reportedby, review_time, image);

                        recyclerView.setAdapter(adapter);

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
                Bundle bundle = getArguments();
                String companyId = bundle.getString("details");
                Map<String, String> params = new HashMap<String, String>();
                params.put("api", "YOUR_API_KEY");
                params.put("id",companyId);

                return params;
            }
        };
        RequestQueue queue = MyApp.requestQueue(getContext());
        queue.add(stringRequest);
    }

    /**
     * The r_id parameter shadows the static field, so the request sends the clicked review's Id
     * rather than the last one loaded. On status true only the review list reloads and the rating
     * summary is not fetched again. Otherwise the server's msg is shown in a toast.
     */
    private void deletereview(final String r_id) {
        StringRequest stringRequest = new StringRequest(Request.Method.POST, deletereview_url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.v("response", response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    boolean sts = jsonObject.getBoolean("status");

                    if (sts) {
                        getReview();
                    } else {
                        Toast.makeText(getContext(), jsonObject.getString("msg"), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.v("Error", "" + error);
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {

                Map<String, String> params = new HashMap<>();
                params.put("api", "YOUR_API_KEY");
                params.put("UserName", username);
                params.put("Id", r_id);

                return params;
            }
        };
        RequestQueue queue1 = MyApp.requestQueue(getContext());
        queue1.add(stringRequest);
    }

    /**
     * Success is read from the key "sts" here, whereas delete, report and save read "status". A
     * response without that key throws JSONException, which is caught and logged. On success both
     * the list and the summary reload. The Type field is fixed to "reviews".
     */
    private void addLike(final String r_id) {
        StringRequest stringRequest = new StringRequest(Request.Method.POST, liking_url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.v("response", response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    boolean sts = jsonObject.getBoolean("sts");

                    if (sts) {
                        getReview();
                        getRating();
                    } else {
                        Toast.makeText(getContext(), jsonObject.getString("msg"), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.v("Error", "" + error);
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {

                Map<String, String> params = new HashMap<>();
                params.put("api", "YOUR_API_KEY");
                params.put("UserName", username);
                params.put("Id", r_id);
                params.put("Type", "reviews");

                return params;
            }
        };
        RequestQueue queue1 = MyApp.requestQueue(getContext());
        queue1.add(stringRequest);
    }

    /**
     * Sends the clicked review's Id with the user name. On status true the list and the summary
     * both reload; otherwise the server's msg is shown in a toast.
     */
    private void reportReview(final String r_id) {
        StringRequest stringRequest = new StringRequest(Request.Method.POST, reporting_url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.v("response", response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    boolean sts = jsonObject.getBoolean("status");

                    if (sts) {
                        getReview();
                        getRating();
                    } else {
                        Toast.makeText(getContext(), jsonObject.getString("msg"), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.v("Error", "" + error);
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {

                Map<String, String> params = new HashMap<>();
                params.put("api", "YOUR_API_KEY");
                params.put("UserName", username);
                params.put("Id", r_id);

                return params;
            }
        };
        RequestQueue queue1 = MyApp.requestQueue(getContext());
        queue1.add(stringRequest);
    }

    /**
     * Saves a new review built from the values the submit click captured, together with the user
     * name and the company id from the arguments.
     */
    private void addReview() {
        StringRequest stringRequest = new StringRequest(Request.Method.POST, addreview_url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.v("response", response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    boolean sts = jsonObject.getBoolean("status");
                    // msg is read before status is checked, so a response that lacks msg throws
                    // JSONException and is treated as a failure even when status is true.
                    String msg = jsonObject.getString("msg");

                    if (sts) {
                        // apply writes the preference asynchronously. The static r_status is not
                        // updated here; it changes only when a later onCreateView reads R_VAL
                        // again.
                        editor.putBoolean("R_VAL", true);
                        editor.apply();
                        // The form is hidden before both refreshes are queued. The new review and
                        // the updated averages then appear once their responses arrive.
                        linearReview.setVisibility(View.GONE);
                        getRating();
                        getReview();

                    } else {
                        Toast.makeText(getContext(), "" + msg, Toast.LENGTH_SHORT).show();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.v("Error", "" + error);
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                Bundle bundle = getArguments();
                // The company id is read at send time, so the arguments must still hold "details"
                // when Volley builds this body.
                String companyId = bundle.getString("details");
                params.put("api", "YOUR_API_KEY");
                params.put("UserName", username);
                params.put("CompanyId", companyId);
                params.put("Message", addmessage);
                params.put("Rating", addrating);
                params.put("Title", addtitle);

                return params;
            }
        };
        RequestQueue queue = MyApp.requestQueue(getContext());
        queue.add(stringRequest);
    }
}
