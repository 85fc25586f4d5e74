package com.altanex.app;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

/**
 * Says what goes in the map-link field of the listing forms.
 */
public class MapHints extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_map_hints);
        getSupportActionBar().setTitle("");
    }
}
