/*
 * Builds the home screen view: it inflates the layout, gives the grid list and the location list
 * vertical layout managers, attaches an adapter to the location list whose taps open TopCities,
 * and sizes the slider frame to a quarter of the display height. All set-up happens in
 * onCreateView, and the fields keep the views and lists found there.
 */
package com.altanex.app;

import adapter.HomeLocRecAdapter;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;

import me.relex.circleindicator.CircleIndicator;

public class ItemCatFragment extends Fragment {
    ArrayList<String> city_image, city_eng;
    ArrayList<String> images;
    ArrayList<Integer> texts;
    FrameLayout frameLayout;
    CircleIndicator indicator;
    /**
     * mPager and currentPage are static, so every instance of this fragment shares them.
     */
    private static ViewPager mPager;
    private static int currentPage;
    private int NUM_PAGES;
    private RecyclerView mRecyclerView, mRecyclerViewLoc;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.home_layout, container, false);
        mPager = (ViewPager) view.findViewById(R.id.pager);
        indicator = (CircleIndicator) view.findViewById(R.id.indicator);
        frameLayout = (FrameLayout) view.findViewById(R.id.frameLayout);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.rec_home);
        mRecyclerViewLoc = (RecyclerView) view.findViewById(R.id.rec_home_loc);

        city_image = new ArrayList<>();
        city_eng = new ArrayList<>();

        // Two columns scrolling vertically; the final false keeps items in order from the start
        // rather than reversed.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 2, LinearLayoutManager.VERTICAL, false);
        RecyclerView.LayoutManager layoutManager_loc = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);


        mRecyclerView.setLayoutManager(gridLayoutManager);
        mRecyclerViewLoc.setLayoutManager(layoutManager_loc);

        // Every tap opens TopCities the same way, and the tapped position is not passed on.
        HomeLocRecAdapter adapter_lc = new HomeLocRecAdapter(getContext(), city_image, city_eng, new HomeLocRecAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {

                Intent intent = new Intent(getContext(), TopCities.class);
                startActivity(intent);
            }
        });


        images = new ArrayList<>();
        texts = new ArrayList<>();

        if (getActivity().getWindowManager() != null) {
            Display display = getActivity().getWindowManager().getDefaultDisplay();

            // the slider frame takes a quarter of the screen height
            int screenHeight = display.getHeight();
            // For example, a 1920-pixel display gives a 480-pixel frame, and integer division
            // drops any remainder.
            frameLayout.getLayoutParams().height = screenHeight / 4;

        }

        // Turns off the grid layout manager's measurement cache, so item sizes are measured anew
        // on each layout pass.
        mRecyclerView.getLayoutManager().setMeasurementCacheEnabled(false);
        mRecyclerViewLoc.setAdapter(adapter_lc);

        return view;
    }

}
