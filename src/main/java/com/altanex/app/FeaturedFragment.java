/*
 * Displays a fixed layout with no logic of its own: onCreateView inflates info_fragment without
 * attaching it to the container, leaving attachment to the fragment manager.
 */
package com.altanex.app;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class FeaturedFragment extends Fragment {
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {

        return inflater.inflate(R.layout.info_fragment, container, false);
    }
}
