/*
 * Supplies three pages to a ViewPager: info, reviews and a map. Each page is a new Fragment whose
 * arguments carry the same details string under the key "details". FragmentStatePagerAdapter calls
 * getItem whenever a page must be created, and getPageTitle gives tab labels for the same
 * positions.
 */
package adapter;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.altanex.app.InfoFragment;
import com.altanex.app.MapsActivity2;
import com.altanex.app.ReviewsFragment;

public class MypagerAdaper extends FragmentStatePagerAdapter{
    protected String details;

    public MypagerAdaper(FragmentManager fm, String details) {
        super(fm);
        this.details = details;
    }

    @Override
    public Fragment getItem(int position) {

        // Each case builds its own Bundle, so no two fragments share one arguments object.
        // Positions outside 0 to 2 return null, and getCount keeps the pager from asking for them.
        switch (position){
            case 0:
                Fragment fragment = new InfoFragment();
                Bundle args=new Bundle();
                args.putString("details",details);
                fragment.setArguments(args);
                return fragment;

            case 1:
                Fragment reviews = new ReviewsFragment();
                Bundle args2=new Bundle();
                args2.putString("details",details);
                reviews.setArguments(args2);
                return reviews;

            case 2:
                Fragment map = new MapsActivity2();
                Bundle args3=new Bundle();
                args3.putString("details",details);
                map.setArguments(args3);
                return map;


            default:
                return null;
        }
    }

    @Override
    public int getCount() {
        // This must match the number of cases handled in both getItem and getPageTitle.
        return 3;
    }

    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        switch (position){
            case 0:
                return "Info";

            case 1:
                return "Reviews";


            case 2:
                return "Map";

            default:
                return null;


        }


    }


}
