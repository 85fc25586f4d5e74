/*
 * Application class that swaps a default typeface at startup and lazily creates the single Volley
 * queue handed out by requestQueue.
 */
package com.altanex.app;

import android.app.Application;
import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

import helper.TypefaceUtil;

public class MyApp extends Application {
    private RequestQueue requestQueue;

    @Override
    public void onCreate(){
        super.onCreate();
        TypefaceUtil.overrideFont(getApplicationContext(), "san-serif", "fonts/oswald_regular.ttf");
    }

    /** The app's one request queue, which every screen and service sends through. */
    public static RequestQueue requestQueue(Context context) {
        // The cast only works if the manifest names this class as the application. The first call
        // creates the queue, and later calls reuse it.
        MyApp app = (MyApp) context.getApplicationContext();
        if (app.requestQueue == null) {
            app.requestQueue = Volley.newRequestQueue(app);
        }
        return app.requestQueue;
    }
}
