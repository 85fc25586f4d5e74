package com.altanex.app;

import android.app.Application;

import helper.TypefaceUtil;

public class MyApp extends Application {
    @Override
    public void onCreate(){
        super.onCreate();
        TypefaceUtil.overrideFont(getApplicationContext(), "san-serif", "fonts/oswald_regular.ttf");
    }
}
