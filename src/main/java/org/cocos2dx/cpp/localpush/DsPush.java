/*
 * Schedules and cancels one-shot local notifications through AlarmManager, keyed by an event ID.
 * Both methods build the same broadcast intent aimed at DsReceiver and use the event ID as the
 * PendingIntent request code, so a cancel matches the alarm scheduled with that ID.
 */
package org.cocos2dx.cpp.localpush;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.spaghetti.fast.utils.SdkHelper;

public class DsPush {
	
	public static void setNormalClientPushEvent(Context context, long timeSec, String text, int eventID)
	{
		// Negative delays are ignored; zero schedules for the current time.
		if(timeSec < 0)	return;
		
		Intent alarmIntent = new Intent("com.spcomes.jtfantasy_prem.pushservice.CLIENT_PUSH_RECEIVE");
		alarmIntent.setClass(context , DsReceiver.class);
		alarmIntent.putExtra("contentText", text);
		alarmIntent.putExtra("eventId", eventID);
		
		// FLAG_CANCEL_CURRENT replaces an earlier pending intent for the same ID, so the new text
		// is delivered.
		final PendingIntent sender = SdkHelper.getPendingBroadcast(context,eventID,alarmIntent, PendingIntent.FLAG_CANCEL_CURRENT);
		AlarmManager am = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);		
		// timeSec is in seconds; 3600 sets the alarm one hour from the current wall-clock time and
		// wakes the device.
		am.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis()+timeSec*1000, sender);
	}
	
	public static void cancelClientPushEvent(Context context, int eventID)
	{
		Intent alarmIntent = new Intent("com.spcomes.jtfantasy_prem.pushservice.CLIENT_PUSH_RECEIVE");
		alarmIntent.setClass(context , DsReceiver.class);

		final PendingIntent sender = SdkHelper.getPendingBroadcast(context,eventID,alarmIntent, PendingIntent.FLAG_CANCEL_CURRENT);
		AlarmManager am = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
		am.cancel(sender);
	}
}
