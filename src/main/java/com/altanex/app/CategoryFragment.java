/*
 * Loads the category list from the server and shows it as a three-column grid that the search box
 * filters. onCreateView binds the views, sets up the layout managers and the text watcher, then
 * starts categoryRequest. The response handler fills three parallel lists (ids, labels and icons)
 * and builds a CategoryAdapter from them. Search input goes to the adapter only once that adapter
 * exists. A tapped tile opens ItemCategory with the id at the same position.
 */
package com.altanex.app;

import adapter.CategoryAdapter;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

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

public class CategoryFragment extends Fragment
{
    /**
     * recyclerView holds the category grid; searchrecy is laid out as a horizontal list.
     */
    RecyclerView recyclerView,searchrecy;
    LinearLayout notfound;
    /**
     * cat_id, cat_eng and cat_icon are parallel: index i in each describes the same category, and
     * all three are filled in the same loop iteration in onResponse.
     */
    ArrayList<String> cat_id;
    ArrayList<String> cat_eng;
    ArrayList<String> cat_arabic;
    ArrayList<String> cat_icon;
    ArrayList<String> caticon;
    /**
     * Overwritten on every parsed row, so after a response it holds the Content of the last row
     * only.
     */
    String content;
    ArrayList<String> catid;
    private String[] label = {"Hotels", "Restaurant", "Education", "Jobs",
            "Vehicles", "Shopping", "Hotels", "Restaurant", "Education", "Jobs",
            "Vehicles", "Shopping", "Hotels", "Restaurant", "Education", "Jobs",
            "Vehicles", "Shopping", "Hotels", "Restaurant", "Education", "Jobs",
            "Vehicles", "Shopping"};
    /**
     * Stays null until the first non-empty response is parsed; the search watcher checks for that
     * before filtering.
     */
    CategoryAdapter adapter ;
    public static  String category_url="https://api.example/mobile/getAllCatgories";
    EditText editText;
    TextView textView;
    String string;
    MyArrayList arrayList;
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view =inflater.inflate(R.layout.category_fragment,container,false);
        recyclerView = (RecyclerView)view.findViewById(R.id.rec_category);
        searchrecy = (RecyclerView)view.findViewById(R.id.search_category);
        notfound = (LinearLayout)view.findViewById(R.id.notfound);
        editText = (EditText) view.findViewById(R.id.searchText);
        textView = (TextView)view.findViewById(R.id.textView2);
        cat_id= new ArrayList();
        cat_eng= new ArrayList();
        cat_arabic= new ArrayList();
        cat_icon= new ArrayList();
        caticon= new ArrayList();
        arrayList= new MyArrayList();
        catid= new ArrayList();
        // Three columns, scrolling vertically.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(),3,LinearLayoutManager.VERTICAL,false);
        recyclerView.setLayoutManager(gridLayoutManager);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity(),LinearLayoutManager.HORIZONTAL,false);
        searchrecy.setLayoutManager(linearLayoutManager);
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Reads the whole field, lowercased with the device locale, so the adapter always
                // receives lowercase text.
                String text = editText.getText().toString().toLowerCase(Locale.getDefault());
                // Typing before the categories arrive is ignored rather than queued.
                if (adapter != null)
                    adapter.filterlist(text);
            }
        });
        // A new request goes out every time the view is created.
        categoryRequest();
        return view;
    }

    /**
     * Sends a POST whose only form field is "api", then parses "data" into the lists and attaches
     * a new adapter.
     */
    private void categoryRequest()
    {
        StringRequest request = new StringRequest(Request.Method.POST, category_url, new Response.Listener<String> () {
            @Override
            public void onResponse(String response)
            {
                // The screen may be gone when the answer comes; the adapter needs its context.
                if (getContext() == null)
                    return;
                // Emptied first so each response rebuilds the lists instead of appending to
                // earlier rows.
                cat_id.clear();
                cat_eng.clear();
                cat_arabic.clear();
                cat_icon.clear();
                Log.v("response", response);
                try
                {
                    // Only the language code "en" picks the "english" field; any other code, for
                    // example "fr", picks "arabic".
                    String lang=Locale.getDefault().getLanguage();
                    JSONObject object = new JSONObject(response);
                    JSONArray jsonArray=object.getJSONArray("data");
                    // With no rows only the not-found panel is shown, and no new adapter is built.
                    if (jsonArray.length() == 0)
                    {
                        notfound.setVisibility(View.VISIBLE);
                    }
                    else
                    {
                        // For a data array of three rows, each list ends with three entries in the
                        // server's order.
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jobj = jsonArray.getJSONObject(i);
                            cat_id.add(jobj.getString("Id"));
                            content = jobj.getString("Content");
                            if (lang.equalsIgnoreCase("en"))
                                cat_eng.add(jobj.getString("english"));
                            else
                                cat_eng.add(jobj.getString("arabic"));
                            cat_icon.add(jobj.getString("Content"));
                        }
                        // The adapter receives icons and labels in the same order as cat_id, so a
                        // click position maps straight back to an id.
                        adapter = new CategoryAdapter(getContext(), new CategoryAdapter.OnItemClickListener() {
                            @Override
                            public void onItemClick(int pos) {
                                Intent intent = new Intent(getContext(),ItemCategory.class);
                                // Tapping the third tile passes cat_id.get(2) as "catid".
                                intent.putExtra("catid",cat_id.get(pos));
                                startActivity(intent);
                            }
                        }, cat_icon, cat_eng);
                        recyclerView.setAdapter(adapter);
                    }
                }
                catch (JSONException e)
                {
                    // A missing key stops the loop partway through, leaves the lists partly filled
                    // and builds no adapter; the error is only printed.
                    e.printStackTrace();
                }
            }
        },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Network errors are only logged, so the screen keeps whatever it showed
                        // before.
                        Log.v("error", error + "");
                    }
                })
        {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params=new HashMap<String, String>();
                params.put("api","YOUR_API_KEY");
                return params;
            }
        };
        // The request is added to the queue obtained from MyApp.
        RequestQueue requestQueue= MyApp.requestQueue(getContext());
        requestQueue.add(request);
    }
}
