/*
 * Turns each FCM data message into a system notification that opens DKActivity. onMessageReceived
 * reads title, msg, vib and admin from the payload and decides on vibration and the admin channel.
 * showNotification picks a channel ID from those two flags and builds the notification. On Oreo
 * and later it also creates the channel, then posts the notification. The static notificationId is
 * shared by every instance and serves as both the pending-intent request code and the notification
 * ID.
 */
package com.elsavia.dk;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Calendar;
import java.util.Map;

public class MyFirebaseMessagingService extends FirebaseMessagingService {
	/**
	 * Incremented after each post, so successive notifications get new IDs and don't replace one
	 * another.
	 */
	public static int notificationId = 0x20;
	/**
	 * Called when message is received.
	 *
	 * @param remoteMessage Object representing the message received from Firebase Cloud Messaging.
	 */
	@Override
	public void onMessageReceived(RemoteMessage remoteMessage)
	{
		Logger.trace("onMessageReceived");

		Map<String, String> data = remoteMessage.getData();
		String title = data.get("title");
		String msg = data.get("msg");
		String vibStr = data.get("vib");
		String adminStr = data.get("admin");

		// Vibration stays on unless vib is present and parses to 0. Admin mode is on only when
		// admin parses to 1.
		boolean isVib = true;
		if (vibStr != null && Integer.parseInt(vibStr) == 0)
		{
			isVib = false;
		}

		boolean isAdmin = false;
		if (adminStr != null && Integer.parseInt(adminStr) == 1)
		{
			isAdmin = true;
		}

		// Quiet hours apply only when admin is present and equals 0. At hour 22 or 7 vibration is
		// turned off; at hour 9 or 20 it stays on. A message with no admin field vibrates at any
		// hour.
		if (isVib && adminStr != null && Integer.parseInt(adminStr) == 0)
		{
			Calendar c = Calendar.getInstance();
			int hour = c.get(Calendar.HOUR_OF_DAY);
			if (hour >= 21 || hour <= 8)
			{
				isVib = false;
			}
		}
		showNotification(title, msg, isVib, isAdmin);

	}

	private int getNotificationIcon() {

		// Lollipop and later use the icon_s drawable, except on Samsung devices, which keep the
		// full icon, as do older versions.
		boolean useWhiteIcon = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && !Build.MANUFACTURER.equalsIgnoreCase("samsung"));
		return useWhiteIcon ? R.drawable.icon_s : R.drawable.icon;
	}

	private void showNotification(String title, String message, boolean vib, boolean isAdmin)
	{
		Intent intent = new Intent(this, DKActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		// FLAG_ONE_SHOT lets the intent fire only once. CLEAR_TOP brings an existing DKActivity
		// forward and closes the activities above it.
		PendingIntent pendingIntent = PendingIntent.getActivity(this,
				notificationId, intent, PendingIntent.FLAG_ONE_SHOT);
		String channelId;

		// For example, an admin message without vibration goes to
		// "fcm_admin_channel_no_vibration".
		if (!isAdmin)
			channelId = getString(R.string.default_notification_channel_id);
		else
			channelId = "fcm_admin_channel";
		// A channel's vibration is fixed when it is created, so messages without vibration use
		// their own channel.
		if (!vib)
			channelId += "_no_vibration";
		NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, channelId)
				.setSmallIcon(getNotificationIcon())
				.setContentTitle(title)
				.setContentText(message)
				.setStyle(new NotificationCompat.BigTextStyle()
						.bigText(message))
				.setAutoCancel(true)
				.setContentIntent(pendingIntent);
		if(vib)
			notificationBuilder.setVibrate(new long[]{1000, 1000, 1000, 1000, 1000});

		NotificationManager notificationManager = (NotificationManager) getSystemService( Context.NOTIFICATION_SERVICE );

		// Since android Oreo notification channel is needed.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			NotificationChannel channel;
			if (!isAdmin) {
				channel = new NotificationChannel(channelId,
                        vib ? "Normal" : "Normal, no vibration",
                        NotificationManager.IMPORTANCE_HIGH);
			}
			else {
				channel = new NotificationChannel(channelId,
						vib ? "Admin" : "Admin, no vibration",
						NotificationManager.IMPORTANCE_HIGH);
			}
			// The channel is silent, and its vibration follows the same vib flag as the builder.
			channel.setSound(null, null);
			channel.enableVibration(vib);
			channel.setVibrationPattern(vib ? new long[]{100, 200, 100, 200} : null);
			notificationManager.createNotificationChannel(channel);
		}

		// Post-increment posts under the current ID and advances the counter for the next message.
		notificationManager.notify( notificationId++, notificationBuilder.build() );
	}

}
