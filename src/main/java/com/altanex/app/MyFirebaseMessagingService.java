/*
 * Registers a refreshed Firebase messaging token with a remote endpoint and turns incoming data
 * messages into system notifications that open HomeActivity. onNewToken posts the token as form
 * fields through the shared Volley queue from MyApp; on a JSON reply whose status is true, it
 * stores the returned Id in the "MyPref" preferences under "device_tokenid". onMessageReceived
 * reads "message" and "type" from the data payload and passes them to sendNotification. On Android
 * O and later, sendNotification makes sure a high-importance channel exists before building the
 * notification; on older versions it builds one without a channel.
 */
package com.altanex.app;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MyFirebaseMessagingService extends FirebaseMessagingService {
    Fragment fragment;
    NotificationManager notificationManager;
    NotificationCompat.Builder notificationBuilder;
    FragmentManager fragmentManager;
    FragmentTransaction fragmentTransaction;

    SharedPreferences sharedPreferences;
    SharedPreferences.Editor editor;

    /**
     * id is the notification channel id used on Android O and later, and title is that channel's
     * user-visible name.
     */
    String id = "0xx133";
    String title = "ALTANEX";

    public static final String DEVICE_URI = "https://service.example/mobile/addDeviceTockenId";

    @Override
    public void onNewToken(final String token) {
        super.onNewToken(token);
        Log.v("token", "token received");
        // The editor is kept in a field so the response listener, which runs after onNewToken has
        // returned, can write to it.
        sharedPreferences = getSharedPreferences("MyPref", MODE_PRIVATE);
        editor = sharedPreferences.edit();
        StringRequest stringRequest = new StringRequest(Request.Method.POST, DEVICE_URI,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.v("device response", response);

                        try {

                            JSONObject jsonObject = new JSONObject(response);
                            // getBoolean throws JSONException if "status" is missing or not a
                            // boolean, and that exception is caught below, so nothing is stored; a
                            // false status also leaves any previously stored id unchanged.
                            if (jsonObject.getBoolean("status")) {
                                String tokenid = jsonObject.getString("Id");
                                editor.putString("device_tokenid", tokenid);
                                editor.commit();
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                        // Network and server errors are only logged, and the token is not resent
                        // here.
                        Log.v("Error :", "" + error);
                    }
                }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> param = new HashMap<String, String>();
                param.put("api", "YOUR_API_KEY");
                param.put("tocken", token);
                return param;
            }
        };
        RequestQueue requestQueue = MyApp.requestQueue(this);
        requestQueue.add(stringRequest);
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Map<String, String> extraData = new HashMap<>();
        // getData holds only the data payload, and a missing key yields null, so msg or type may
        // be null and are passed on unchanged.
        Map<String, String> param = remoteMessage.getData();
        Log.e("Data Payload: ", "" + remoteMessage.getData().toString());
        Log.v("Data Payload: ", "" + remoteMessage.getData().toString());
        Log.v("Message: ", "" + param.get("subtitle"));
        Log.v("Message: ", "" + param.get("title"));
        Log.v("Message: ", "" + param.get("tickerText"));
        String msg = param.get("message");
        String type = param.get("type");
        sendNotification(msg, type);

        Log.v("messagebody", "" + remoteMessage.getData().toString()
        );
    }

    private void sendNotification(String msg, String type) {
        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        long when = System.currentTimeMillis();
        // Truncating the milliseconds to an int gives each call its own request code, so each
        // PendingIntent is separate instead of updating an earlier one through
        // FLAG_UPDATE_CURRENT.
        int notificationId = (int) when;

        // app icon in notification, styling the app name and displaying the message


        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            // The channel is created only once; Android keeps an existing channel's importance and
            // vibration settings, so editing them here does not change a channel that is already
            // installed.
            if (notificationManager.getNotificationChannel(id) == null) {
                NotificationChannel mChannel = new NotificationChannel(id, title, NotificationManager.IMPORTANCE_HIGH);
                // Configure the notification channel.
                mChannel.enableVibration(true);
                // The pattern alternates off and on durations in milliseconds, starting with a
                // wait: 100 ms off, 200 on, 300 off, and so on.
                mChannel.setVibrationPattern(new long[]{100, 200, 300, 400, 500, 400, 300, 200, 400});
                notificationManager.createNotificationChannel(mChannel);
            }
            Intent resultIntent = new Intent(getApplicationContext(), HomeActivity.class);
            resultIntent.putExtra("body", msg);
            resultIntent.putExtra("type", type);
            // NEW_TASK is needed to start an activity from a service context, and CLEAR_TASK
            // clears any existing task so HomeActivity becomes its root.
            resultIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                    Intent.FLAG_ACTIVITY_CLEAR_TASK);
            PendingIntent resultPendingIntent = PendingIntent.getActivity(getApplicationContext(),
                    notificationId, resultIntent, PendingIntent.FLAG_UPDATE_CURRENT);

            Uri alarmSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            notificationBuilder = new NotificationCompat.Builder(getApplicationContext(), id)
                    .setSmallIcon(R.drawable.talabpngicon)
                    .setContentTitle("Altanex")
                    .setColor(Color.BLUE)
                    .setContentText(msg)
                    .setAutoCancel(true)
                    .setColor(Color.parseColor("#1c97e4"))
                    .setSound(alarmSound)
                    .setBadgeIconType(NotificationCompat.BADGE_ICON_SMALL)
                    .setContentIntent(resultPendingIntent);

        } else {
            Intent resultIntent = new Intent(getApplicationContext(), HomeActivity.class);
            // This branch passes type under "From" and does not attach msg, so HomeActivity
            // receives different extras depending on the Android version.
            resultIntent.putExtra("From", type);
            resultIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                    Intent.FLAG_ACTIVITY_CLEAR_TASK);
            PendingIntent resultPendingIntent = PendingIntent.getActivity(getApplicationContext(),
                    notificationId, resultIntent, PendingIntent.FLAG_UPDATE_CURRENT);

            Uri alarmSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            // This builder takes no channel id, because channels do not exist before Android O.
            notificationBuilder = new NotificationCompat.Builder(getApplicationContext())
                    .setSmallIcon(R.drawable.talabpngicon)
                    .setContentTitle("Altanex")
                    .setContentText(msg)
                    .setAutoCancel(true)
                    .setColor(Color.parseColor("#1c97e4"))
                    .setSound(alarmSound)
                    .setBadgeIconType(NotificationCompat.BADGE_ICON_SMALL)
                    .setContentIntent(resultPendingIntent);
        }
        // A fixed id of 0 is passed to notify, so each new notification replaces the one already
        // shown; notificationId only separates the pending intents.
        NotificationManager mNotificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
// Builds the notification and issues it.
        mNotificationManager.notify(0, notificationBuilder.build());
    }

}
