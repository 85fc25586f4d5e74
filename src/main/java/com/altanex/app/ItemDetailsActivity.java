/*
 * Shows one listing as swipeable pages. onCreate builds ViewPagerAdapter with the "details" extra
 * and links the TabLayout to the pager, so the tab titles come from getPageTitle. The adapter
 * takes the first three pages and their titles from MypagerAdaper and adds a fourth: an
 * ItemCatOffer given the same id.
 */
package com.altanex.app;

import adapter.MypagerAdaper;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;

/**
 * One listing, whose id comes in the "details" extra: the tabs Info, Reviews and Map, and the
 * company's offers.
 */
public class ItemDetailsActivity extends AppCompatActivity {
    ViewPager viewPager;
    TabLayout tabLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_item_details);
        getSupportActionBar().setTitle("");
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        tabLayout = (TabLayout) findViewById(R.id.tabs);
        viewPager.setAdapter(new ViewPagerAdapter(getSupportFragmentManager(), getIntent().getStringExtra("details")));
        tabLayout.setupWithViewPager(viewPager);
    }

    /**
     * MypagerAdaper's three tabs, then the company's offers.
     */
    public static class ViewPagerAdapter extends MypagerAdaper {

        public ViewPagerAdapter(FragmentManager fm, String details) {
            super(fm, details);
        }

        @Override
        public Fragment getItem(int position) {
            // Positions 0 to 2 go to MypagerAdaper; because getCount is 4, only position 3 reaches
            // the code below.
            if (position < 3) {
                return super.getItem(position);
            }
            Fragment offers = new ItemCatOffer();
            Bundle args = new Bundle();
            // details is the field inherited from MypagerAdaper; the offers page reads it from its
            // arguments under the same key.
            args.putString("details", details);
            offers.setArguments(args);
            return offers;
        }

        @Override
        public int getCount() {
            // Must stay in step with getItem and getPageTitle, which treat every position from 3
            // up as the offers page.
            return 4;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return position < 3 ? super.getPageTitle(position) : "Offers";
        }
    }
}
