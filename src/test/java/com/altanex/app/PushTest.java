/*
 * Checks both Firebase services. A new token is posted to the server, and the Id from its answer
 * is kept in prefs under "device_tokenid". A refreshed instance id is logged under "device_token"
 * and toasted. An incoming message posts a notification whose tap intent opens HomeActivity with
 * the message text.
 */
package com.altanex.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.RemoteMessage;

import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

public class PushTest extends StandInBase {

    /** A new push token is registered with the server and its Id kept; a refreshed instance id (on a worker thread) is logged and shown. */
    @Test
    public void newTokenIsRegisteredAndRefreshedTokenShown() throws Exception {
        // The service is built and created through Robolectric so it has a context; onNewToken is
        // then called directly.
        Robolectric.buildService(MyFirebaseMessagingService.class).create().get().onNewToken("tok");
        waitUntil(() -> prefs().contains("device_tokenid"));
        // Posting the same token again must return the Id the service stored, so the server
        // answers repeat tokens with the same Id.
        assertEquals(post("addDeviceTockenId", "tocken", "tok").getString("Id"), prefs().getString("device_tokenid", null));

        // onTokenRefresh runs on its own thread, joined before checking. The toast is then
        // awaited, so showing it must reach the main thread.
        Thread worker = new Thread(Robolectric.buildService(MyFirebaseInstanceIDService.class).create().get()::onTokenRefresh);
        worker.start();
        worker.join();
        String token = FirebaseInstanceId.getInstance().getToken();
        waitUntil(() -> ("token:" + token).equals(toast()));
        assertTrue(ShadowLog.getLogsForTag("device_token").stream().anyMatch(log -> log.msg.equals(token)));
    }

    /** A push message posts a notification with its text whose tap opens HomeActivity. */
    @Test
    public void messageIsNotifiedAndOpensHome() {
        Robolectric.buildService(MyFirebaseMessagingService.class).create().get()
                .onMessageReceived(new RemoteMessage(Map.of("message", "New offer near you", "type", "offer")));
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> posted = shadowOf(manager).getAllNotifications();
        assertEquals(1, posted.size());
        assertEquals("New offer near you", posted.get(0).extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // The notification's PendingIntent is unwrapped to the intent it would start.
        Intent tap = shadowOf(posted.get(0).contentIntent).getSavedIntent();
        assertEquals(HomeActivity.class.getName(), tap.getComponent().getClassName());
        assertEquals("New offer near you", tap.getStringExtra("body"));
    }
}
