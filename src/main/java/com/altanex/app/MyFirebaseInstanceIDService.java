package com.altanex.app;

import android.util.Log;
import android.widget.Toast;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

public class MyFirebaseInstanceIDService extends FirebaseInstanceIdService{


    @Override
    public void onTokenRefresh() {
        Log.v("Reached", "Here");
        String token = FirebaseInstanceId.getInstance().getToken();
        Log.v("device_token",token);
        Toast.makeText(this, "token:"+token, Toast.LENGTH_SHORT).show();
    }


}
