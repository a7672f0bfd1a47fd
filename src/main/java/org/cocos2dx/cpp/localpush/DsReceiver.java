/*
 * Handles the alarm broadcast set up by DsPush by clearing the alarm for the event and posting a
 * notification that opens the app's launch activity. generateNotification holds a screen wake lock
 * only while building and posting, and releases it in finally even if posting fails. The event ID
 * is both the notification ID and the PendingIntent request code, so a later event with the same
 * ID replaces the shown notification.
 */
package org.cocos2dx.cpp.localpush;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.PowerManager;

import androidx.core.app.NotificationCompat;

import com.spaghetti.fast.utils.SdkHelper;
import com.spcomes.jtfantasy_prem.R;

public class DsReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(final Context context, Intent intent) {
		// Defaults to 0 when the extra is missing, which then becomes notification ID 0.
		final int eventID = intent.getIntExtra("eventId", 0);
		final String contentText = intent.getStringExtra("contentText");

		DsPush.cancelClientPushEvent(context, eventID);
		generateNotification(context, contentText, eventID);
	}
	public static void generateNotification(final Context context, String text, int eventID) {
		// wake the screen
		PowerManager pm = (PowerManager)context.getSystemService(Context.POWER_SERVICE);
		PowerManager.WakeLock wl=pm.newWakeLock(PowerManager.FULL_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP, "TAG");
		wl.acquire();
		
		try {

			PackageManager packageManager = context.getPackageManager();

			// Creates or updates the default channel on Android 8 and later before the builder
			// refers to it by ID.
			NotificationManager mNotificationManager = android8.initDefaultChannels(context, (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE));
			NotificationCompat.Builder mBuilder;
			
			if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O)
			{
				mBuilder = new NotificationCompat.Builder(context, android8.NOTIFICATION_DEFAULT_CHANNEL);
			}
			else
			{
				mBuilder = new NotificationCompat.Builder(context);
			}

			// getLaunchIntentForPackage can return null when the package has no launcher activity;
			// setFlags then throws, the catch below logs it, and nothing is posted.
			Intent notificationIntent = packageManager.getLaunchIntentForPackage(context.getPackageName());
			notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
			PendingIntent contentIntent = SdkHelper.getPendingActivity(context, eventID, notificationIntent, PendingIntent.FLAG_CANCEL_CURRENT);
			
			mBuilder.setSmallIcon(R.drawable.push_icon);
			mBuilder.setContentText(text);
			mBuilder.setPriority(100);
			mBuilder.setVisibility(Notification.VISIBILITY_PUBLIC);
			mBuilder.setAutoCancel(true);


			mBuilder.setContentIntent(contentIntent);

			Notification notification = mBuilder.build();
			// FLAG_AUTO_CANCEL repeats setAutoCancel; DEFAULT_SOUND adds the system default sound
			// to the built notification.
			notification.flags |= Notification.FLAG_AUTO_CANCEL;
			notification.defaults |= Notification.DEFAULT_SOUND;
			
			mNotificationManager.notify(eventID, notification);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			wl.release();
		}
	}
}
