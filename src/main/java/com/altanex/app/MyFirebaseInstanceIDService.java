/*
 * Runs when Firebase refreshes the instance ID token. It reads the new token, logs it, and shows
 * it in a toast.
 */
package com.altanex.app;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

public class MyFirebaseInstanceIDService extends FirebaseInstanceIdService{


    @Override
    public void onTokenRefresh() {
        Log.v("Reached", "Here");
        // The token is final so that the posted Runnable can capture it for the toast.
        final String token = FirebaseInstanceId.getInstance().getToken();
        Log.v("device_token",token);
        // Called on a worker thread, so the toast is shown from the main thread.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(MyFirebaseInstanceIDService.this, "token:"+token, Toast.LENGTH_SHORT).show();
            }
        });
    }


}
