/*
 * Checks the push path: a delivered message becomes a notification whose channel, icon and
 * vibration follow the message's title, msg, admin and vib values, and a token refresh is kept in
 * DKActivity and its preferences. Messages are delivered by starting MyFirebaseMessagingService
 * with an intent, and the notification is read back from the shadow NotificationManager.
 */
package com.elsavia.dk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;
import com.google.firebase.messaging.FirebaseMessagingService;

import java.util.TimeZone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class PushTest {
    /** Delivers a message as Android starts the service with its intent; returns its notification. */
    private static Notification deliver(String... keysAndValues) {
        // Each key and value pair is added as an extra, which the service reads as message data.
        Intent message = new Intent(FirebaseMessagingService.ACTION_MESSAGING_EVENT);
        for (int i = 0; i < keysAndValues.length; i += 2)
            message.putExtra(keysAndValues[i], keysAndValues[i + 1]);
        Robolectric.buildService(MyFirebaseMessagingService.class, message).create().startCommand(0, 1);
        NotificationManager manager = RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class);
        // The last notification posted sits one below the service's notificationId.
        return shadowOf(manager).getNotification(MyFirebaseMessagingService.notificationId - 1);
    }

    /** The default time zone in which it is now the given hour. */
    private static void setLocalHour(int hour) {
        long utcHour = System.currentTimeMillis() / 3_600_000 % 24;
        // Offset = (hour − utcHour + 36) % 24 − 12, kept within −12 to +11; for hour 22 at 03 UTC,
        // 55 % 24 − 12 = −5 gives GMT-5, where it is 22.
        TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%+d", (hour - utcHour + 36) % 24 - 12)));
    }

    @Test
    public void messageIsNotifiedOnItsChannelWithVibrationRules() {
        Notification normal = deliver("title", "Event", "msg", "Double rewards today");
        assertEquals("Event", normal.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Double rewards today", normal.extras.getString(Notification.EXTRA_TEXT));
        assertEquals("fcm_default_channel", normal.getChannelId());
        assertEquals(R.drawable.icon_s, normal.icon);
        // admin 1 moves a message to the admin channel; vib 0 gives a channel without vibration.
        assertEquals("fcm_admin_channel", deliver("title", "Notice", "msg", "Maintenance", "admin", "1").getChannelId());
        NotificationManager manager = RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class);
        assertTrue(manager.getNotificationChannel(normal.getChannelId()).shouldVibrate());
        Notification still = deliver("title", "t", "msg", "m", "vib", "0");
        assertFalse(manager.getNotificationChannel(still.getChannelId()).shouldVibrate());
        // Once the manufacturer is set, R.drawable.icon replaces icon_s.
        ShadowBuild.setManufacturer("samsung");
        assertEquals(R.drawable.icon, deliver("title", "t", "msg", "m").icon);
    }

    /** From Android O the channel's vibration applies, so the message's own rules show below O. */
    @Test
    public void vibrationRulesAndQuietHoursBeforeAndroidO() {
        TimeZone zone = TimeZone.getDefault();
        // SDK_INT below O, API 25, makes the notification carry its own vibrate pattern.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.N_MR1);
        try {
            // At 22 a plain message vibrates, vib 0 and admin 0 do not, and admin 1 does; at 8
            // admin 0 is still quiet and at 9 it vibrates.
            setLocalHour(22);
            assertNotNull(deliver("title", "t", "msg", "m").vibrate);
            assertNull(deliver("title", "t", "msg", "m", "vib", "0").vibrate);
            assertNull(deliver("title", "t", "msg", "m", "admin", "0").vibrate);
            assertNotNull(deliver("title", "t", "msg", "m", "admin", "1").vibrate);
            setLocalHour(8);
            assertNull(deliver("title", "t", "msg", "m", "admin", "0").vibrate);
            setLocalHour(9);
            assertNotNull(deliver("title", "t", "msg", "m", "admin", "0").vibrate);
        } finally {
            // Static SDK_INT and the default zone outlive the test, so both are reset.
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.VANILLA_ICE_CREAM);
            TimeZone.setDefault(zone);
        }
    }

    @Test
    public void tokenRefreshKeepsAndStoresTheToken() {
        Robolectric.buildService(MyFirebaseInstanceIDService.class,
                new Intent(FirebaseInstanceIdService.ACTION_INSTANCE_ID_EVENT)).create().startCommand(0, 1);
        String token = FirebaseInstanceId.getInstance().getToken();
        // The refreshed token lands in mRegID, mnNewRegID turns 1, and the DKActivity preferences
        // file holds it under registration_id.
        assertEquals(token, DKActivity.mRegID);
        assertEquals(1, DKActivity.mnNewRegID);
        assertEquals(token, RuntimeEnvironment.getApplication()
                .getSharedPreferences("DKActivity", Context.MODE_PRIVATE).getString("registration_id", null));
    }
}
