/*
 * Shows the completeprofile_alert layout; tapping its clickhere area opens MyAccount and finishes
 * this screen, so Back from MyAccount does not return to the prompt.
 */
package com.altanex.app;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.LinearLayout;

/**
 * Opened by Profile when the profile has no picture: asks the user to complete the profile.
 */
public class Dummy extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.completeprofile_alert);
        getSupportActionBar().setTitle("");
        // The cast expects clickhere to be a LinearLayout in that layout; any other view type
        // there throws ClassCastException.
        LinearLayout clickhere = (LinearLayout) findViewById(R.id.clickhere);
        clickhere.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getApplicationContext(), MyAccount.class));
                finish();
            }
        });
    }
}
