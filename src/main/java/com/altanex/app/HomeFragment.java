/*
 * Builds a home screen that shows three lists filled from POST requests: category icons in a
 * horizontal list, cities in a vertical list, and, only when a stored flag is on, suggested
 * categories in a second horizontal list. onCreateView reads the user name, country code and that
 * flag from preferences, wires each list to a layout manager, creates the backing lists and then
 * starts the requests. Each request clears its own set of parallel string lists, and its handler
 * refills them from the response's "data" array and sets a new adapter. A tap looks up the id at
 * the tapped position and opens a screen for it. A helper also auto-advances a pager every three
 * seconds.
 */
package com.altanex.app;

import adapter.HomeIconAdapter;
import adapter.HomeLocRecAdapter;
import adapter.SuggestCategoryAdapter;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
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
import java.util.Locale;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import me.relex.circleindicator.CircleIndicator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeFragment extends Fragment {
    /**
     * Both fields are static, so every instance of this fragment shares the same pager and the
     * same page index.
     */
    private static ViewPager mPager;
    private static int currentPage = 0;
    /**
     * Drawable ids for the slider; init copies them into images and takes the page count from this
     * array's length.
     */
    private static final Integer[] IMAGES = {R.drawable.sliderr};

    SharedPreferences sharedPreferences;
    SharedPreferences.Editor editor;
    private RecyclerView mRecyclerView;
    RecyclerView.LayoutManager layoutManager1,layoutManager2;
    private RecyclerView mRecyclerViewLoc;
    private RecyclerView suggestionrecycler;
    /**
     * Each section keeps its own parallel lists, where index i in the id, image and name lists
     * describes the same item. Click handlers depend on this, because they read the id at the
     * adapter position.
     */
    ArrayList<String> icon_id, fa_icon, icon_name, city_id, city_image, city_eng, city_ar, sgg_id, sgg_image, sgg_eng,sgg_ar, icon_ar;

    ArrayList<Integer> texts;
    public static String  homecategory_url = "https://shop.example/mobile/homeCategories", homecities_url = "https://shop.example/mobile/getCities",
            suggested_category_url = "https://shop.example/mobile/getSuggestedCategory";
    CircleIndicator indicator;
    ArrayList<Integer> images;
    private int NUM_PAGES;
      Fragment fragment;
    FragmentTransaction fragmentTransaction;
    TextView searchText,suggested;
    /**
     * These are static and are read inside getParams, which builds the request body only when
     * Volley sends the request. The values stored here in onCreateView are therefore the ones that
     * get posted.
     */
    static String username,countrycode;
    FrameLayout frameLayout;
    ImageView bannerimage;
    /**
     * Static, set from "B_VAL" and read in onCreateView. When false, the suggestion request is
     * never sent and that section stays hidden.
     */
    static boolean b_status;



    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with attachToRoot false because the fragment manager attaches the returned view
        // to the container itself.
        View view = inflater.inflate(R.layout.demo_layout_two, container, false);

        // Missing keys fall back to an empty string for the user name and country, and to false
        // for the flag, which turns suggestions off.
        sharedPreferences = getActivity().getSharedPreferences("MyPref", Context.MODE_PRIVATE);
        editor = sharedPreferences.edit();
        username=sharedPreferences.getString("UserName","");
        countrycode=sharedPreferences.getString("Country","");
        b_status=sharedPreferences.getBoolean("B_VAL",false);

        frameLayout = view.findViewById(R.id.frameLayout);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.rec_home);
        suggestionrecycler= view.findViewById(R.id.suggested_home);
        mRecyclerViewLoc = (RecyclerView) view.findViewById(R.id.rec_home_loc);
        searchText = view.findViewById(R.id.searchText);

        // The city list scrolls vertically, while the category list and the suggestion list each
        // get their own horizontal manager. A layout manager can serve only one RecyclerView, so
        // each list needs a separate one.
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        layoutManager1 = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        layoutManager2 = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        mRecyclerView.setLayoutManager(layoutManager1);
        mRecyclerViewLoc.setLayoutManager(layoutManager);
        suggestionrecycler.setLayoutManager(layoutManager2);
        suggested=view.findViewById(R.id.suggested);
        bannerimage=view.findViewById(R.id.bannerimage);
        // The banner is loaded only while the fragment has a context. An "en" language in any
        // letter case gets the English banner, and every other language gets the other one.
        if (getContext()!=null){
            if (Locale.getDefault().getLanguage().equalsIgnoreCase("en")){
                Picasso.with(getContext()).load(R.drawable.banneren).into(bannerimage);
            }else
                Picasso.with(getContext()).load(R.drawable.bannerar).into(bannerimage);
        }

        // The lists must exist before HomeIcons, HomeCities and getSuggested run, because each of
        // them calls clear on its lists before sending its request.
        icon_id = new ArrayList<>();
        icon_name = new ArrayList<>();
        icon_ar=new ArrayList<>();
        fa_icon=new ArrayList<>();
        city_ar=new ArrayList<>();
        city_eng=new ArrayList<>();
        city_id=new ArrayList<>();
        city_image=new ArrayList<>();
        sgg_ar=new ArrayList<>();
        sgg_eng=new ArrayList<>();
        sgg_id=new ArrayList<>();
        sgg_image=new ArrayList<>();
        images = new ArrayList<>();
        texts = new ArrayList<>();


        searchText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getContext(),SearchSuggestion.class));
            }
        });


        // All requests are queued at once, and their answers can come back in any order. Each
        // handler fills only its own lists and its own RecyclerView, so the order does not matter.
        HomeIcons();
        HomeCities();
        // With the flag off, the request is skipped and both the list and its header are hidden
        // straight away.
        if (b_status){
            getSuggested();
        }else {
            suggestionrecycler.setVisibility(View.GONE);
            suggested.setVisibility(View.GONE);
        }

        return view;
    }

    private void getSuggested() {
        // Clearing first means a new call replaces the old data instead of adding to it.
        sgg_id.clear();sgg_image.clear();sgg_eng.clear();sgg_ar.clear();
        StringRequest stringRequest = new StringRequest(Request.Method.POST, suggested_category_url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.v("response_suggested", response);
                        // Home may be gone when the answer comes; the adapter needs its activity.
                        if (getActivity() == null) {
                            return;
                        }
                        try {
                            String currentLanguage=Locale.getDefault().getLanguage();
                            JSONObject jsonObject = new JSONObject(response);
                            JSONArray jsonArray = jsonObject.getJSONArray("data");
                            Boolean status = jsonObject.getBoolean("status");
                            // The list is filled only when there are at least five items. For
                            // example, a response with 4 entries hides the section, while one with
                            // 5 adds all five.
                            int length=jsonArray.length();

                            // When status is false, the lists stay empty and the visibility is
                            // left as it was. An adapter is still set below with the empty lists.
                            if (status){
                                if (length<5){
                                    suggestionrecycler.setVisibility(View.GONE);
                                    suggested.setVisibility(View.GONE);
                                }
                                else {
                                    for (int i = 0; i < (jsonArray.length()); i++) {
                                        JSONObject obj = jsonArray.getJSONObject(i);
                                        sgg_id.add(obj.getString("Id"));
                                        sgg_image.add(obj.getString("Content"));
                                        // A language of "en" stores the "english" value, and every
                                        // other language stores the "arabic" value in the same
                                        // list. The adapter always receives sgg_eng as its names.
                                        if (currentLanguage.equalsIgnoreCase("en")){
                                            sgg_eng.add(obj.getString("english"));
                                        }else {
                                            sgg_eng.add(obj.getString("arabic"));
                                        }
                                        suggested.setVisibility(View.VISIBLE);
                                    }
                                }
                            }
                            // The adapter is created on every answer that parses, even when the
                            // section was just hidden. The click handler reads the id from sgg_id
                            // at the tapped position.
                            SuggestCategoryAdapter adapter = new SuggestCategoryAdapter(getActivity(), new SuggestCategoryAdapter.OnItemClickListener() {
                                @Override
                                public void onItemClick(int position) {
                                    Intent intent = new Intent(getActivity(), ItemCategory.class);
                                    intent.putExtra("catid", sgg_id.get(position));
                                    startActivity(intent);
                                }
                            },sgg_image,sgg_eng);
                            suggestionrecycler.setAdapter(adapter);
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
                Map<String, String> params = new HashMap<String, String>();
                params.put("api", "YOUR_API_KEY");
                params.put("UserName", username);
                return params;
            }

        };
        // add queues the request and returns at once. Volley delivers the listener callbacks later
        // on the main thread.
        RequestQueue requestQueue = MyApp.requestQueue(getContext());
        requestQueue.add(stringRequest);
    }

    //For Cities
    private void HomeCities() {
        // All four city lists are emptied before the request, so the parallel indices stay aligned
        // when the response refills them.
        city_id.clear();
        city_image.clear();
        city_eng.clear();
        city_ar.clear();
        StringRequest stringRequest = new StringRequest(Request.Method.POST, homecities_url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.v("response_city", response);
                        try {
                            String currentLanguage=Locale.getDefault().getLanguage();
                            JSONObject jsonObject = new JSONObject(response);
                            // "data" is read before "status", so a response without "data" throws
                            // here even when status is false, and the JSONException skips the
                            // adapter.
                            JSONArray jsonArray = jsonObject.getJSONArray("data");
                            Boolean status = jsonObject.getBoolean("status");

                            if (status) {
                                for (int i = 0; i < (jsonArray.length()); i++) {
                                    JSONObject obj = jsonArray.getJSONObject(i);
                                    city_id.add(obj.getString("Id"));
                                    city_image.add(obj.getString("Image"));
                                    if (currentLanguage.equalsIgnoreCase("en")){
                                        city_eng.add(obj.getString("english"));
                                    }
                                    else {
                                        city_eng.add(obj.getString("arabic"));
                                    }
                                }
                            }
                            // A tapped city opens TopCities with the id at the same position under
                            // "cityid".
                            HomeLocRecAdapter adapter = new HomeLocRecAdapter(getActivity(), city_image, city_eng,new HomeLocRecAdapter.OnItemClickListener() {
                                @Override
                                public void onItemClick(int position) {
                                    Intent intent=new Intent(getContext(),TopCities.class);
                                    intent.putExtra("cityid",city_id.get(position));
                                    startActivity(intent);
                                }
                            });
                            mRecyclerViewLoc.setAdapter(adapter);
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
                Map<String, String> params = new HashMap<String, String>();
                params.put("api", "YOUR_API_KEY");
                // The stored country code goes with the request. If none was saved, it is the
                // empty default.
                params.put("CountryCode", countrycode);
                return params;
            }

        };
        RequestQueue requestQueue = MyApp.requestQueue(getContext());
        requestQueue.add(stringRequest);
    }

    //For Categories
    private void HomeIcons() {
        // Cleared together so that icon_id, fa_icon and icon_name keep the same indices.
        icon_ar.clear();
        icon_name.clear();
        icon_id.clear();
        fa_icon.clear();
        StringRequest stringRequest = new StringRequest(Request.Method.POST, homecategory_url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.v("response_home", response);
                        try {
                            String currentLanguage=Locale.getDefault().getLanguage();
                            JSONObject jsonObject = new JSONObject(response);
                            JSONArray jsonArray = jsonObject.getJSONArray("data");
                            Boolean status = jsonObject.getBoolean("status");

                            if (status) {
                                for (int i = 0; i < (jsonArray.length()); i++) {
                                    JSONObject obj = jsonArray.getJSONObject(i);
                                    icon_id.add(obj.getString("Id"));
                                    if (currentLanguage.equalsIgnoreCase("en")){
                                        icon_name.add(obj.getString("english"));
                                    }
                                    else {
                                        icon_name.add(obj.getString("arabic"));
                                    }
                                    // "Content" is read for every item and passed to the adapter
                                    // as the icon list, next to the localized names.
                                    fa_icon.add(obj.getString("Content"));
                                }
                            }
                            HomeIconAdapter adapter = new HomeIconAdapter(getActivity(), new HomeIconAdapter.OnItemClickListener() {
                                @Override
                                public void onItemClick(int position) {

                                    // An id of "0" shows CategoryFragment inside this screen
                                    // instead of opening an activity. The transaction is added to
                                    // the back stack, so Back returns to the home fragment.
                                    if (icon_id.get(position).equalsIgnoreCase("0")){
                                        fragment=new CategoryFragment();
                                        fragmentTransaction= getFragmentManager().beginTransaction();
                                        fragmentTransaction.replace(R.id.content, fragment);
                                        fragmentTransaction.addToBackStack(null);
                                        fragmentTransaction.commit();
                                    }else {
                                        // Any other id opens ItemCategory with that id under
                                        // "catid", which is the same extra the suggestion taps
                                        // use.
                                        Intent intent = new Intent(getActivity(), ItemCategory.class);
                                        intent.putExtra("catid", icon_id.get(position));
                                        startActivity(intent);
                                    }
                                }
                            },fa_icon,icon_name);
                            mRecyclerView.setAdapter(adapter);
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
                Map<String, String> params = new HashMap<String, String>();
                params.put("api", "YOUR_API_KEY");
                return params;
            }

        };
        RequestQueue requestQueue = MyApp.requestQueue(getContext());
        requestQueue.add(stringRequest);
    }

    private void init() {

        // The drawable ids are copied into the images list, in order.
        for(int i=0;i<IMAGES.length;i++)
            images.add(IMAGES[i]);

        indicator.setViewPager(mPager);

        // The page count comes from IMAGES. With its single entry, NUM_PAGES is 1.
        NUM_PAGES = IMAGES.length;

        // Auto start of viewpager
        final Handler handler = new Handler();
        final Runnable Update = new Runnable() {
            public void run() {
                // The index wraps just before it would go past the last page. With NUM_PAGES of 1,
                // the first tick shows page 0 and leaves currentPage at 1; the next tick resets it
                // to 0 and shows page 0 again.
                if (currentPage == NUM_PAGES) {
                    currentPage = 0;
                }
                // The post-increment shows the current page first and then moves the index on for
                // the next tick.
                mPager.setCurrentItem(currentPage++, true);
            }
        };
        Timer swipeTimer = new Timer();
        // The first tick comes 3000 ms after scheduling, and later ticks follow every 3000 ms.
        swipeTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                handler.post(Update);
            }
        }, 3000, 3000);

        // Pager listener over indicator
        indicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                // A swipe by the user moves the shared index, so the next automatic tick continues
                // from the page the user chose.
                currentPage = position;

            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

    }
}
