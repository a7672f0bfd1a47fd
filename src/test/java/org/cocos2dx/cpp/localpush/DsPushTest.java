/*
 * Checks local push scheduling through DsPush and android8 under Robolectric, reading the shadow
 * AlarmManager and NotificationManager of a real AppActivity. The tests expect delays in seconds,
 * one alarm per event id, and cancelling by id. They also expect a fired alarm to post a
 * notification under its event id, with channel settings read from shared preferences or, without
 * them, built-in defaults.
 */
package org.cocos2dx.cpp.localpush;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Looper;

import org.cocos2dx.cpp.AppActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowPowerManager;

@RunWith(RobolectricTestRunner.class)
public class DsPushTest {
	final AppActivity activity = Robolectric.buildActivity(AppActivity.class).setup().get();
	final AlarmManager alarms = (AlarmManager)activity.getSystemService(Context.ALARM_SERVICE);
	final NotificationManager notifications = (NotificationManager)activity.getSystemService(Context.NOTIFICATION_SERVICE);

	@Test
	public void schedulesOneAlarmPerEvent() {
		long now = System.currentTimeMillis();
		DsPush.setNormalClientPushEvent(activity, 60, "first", 1);
		// This uses the same id 1 as the line above, so the test expects it to replace that alarm
		// rather than add one: three calls leave two alarms.
		DsPush.setNormalClientPushEvent(activity, 120, "again", 1);
		DsPush.setNormalClientPushEvent(activity, 30, "second", 2);
		assertEquals(2, shadowOf(alarms).getScheduledAlarms().size());
		ScheduledAlarm alarm = shadowOf(alarms).getScheduledAlarms().get(1);
		assertEquals(AlarmManager.RTC_WAKEUP, alarm.getType());
		// The delay is in seconds: 120 becomes now + 120000 ms, and the one second of slack covers
		// the time that passes after now was read.
		assertEquals(now + 120000, alarm.getTriggerAtMs(), 1000);
	}

	@Test
	public void negativeTimeSetsNoAlarm() {
		// A negative delay must schedule nothing, not an alarm in the past.
		DsPush.setNormalClientPushEvent(activity, -1, "never", 1);
		assertTrue(shadowOf(alarms).getScheduledAlarms().isEmpty());
	}

	@Test
	public void cancelRemovesOnlyThatEvent() {
		DsPush.setNormalClientPushEvent(activity, 60, "first", 1);
		DsPush.setNormalClientPushEvent(activity, 60, "second", 2);
		DsPush.cancelClientPushEvent(activity, 1);
		assertEquals(1, shadowOf(alarms).getScheduledAlarms().size());
		// The test expects the remaining alarm's pending intent to carry request code 2, the id of
		// the event that was not cancelled.
		assertEquals(2, shadowOf(shadowOf(alarms).getNextScheduledAlarm().operation).getRequestCode());
	}

	@Test
	public void firedAlarmShowsNotificationThatOpensTheApp() throws Exception {
		DsPush.setNormalClientPushEvent(activity, 60, "come back", 7);
		shadowOf(alarms).getNextScheduledAlarm().operation.send();
		// Sending the operation only queues the broadcast; idling the main looper delivers it to
		// the receiver before the checks run.
		shadowOf(Looper.getMainLooper()).idle();

		assertNull(shadowOf(alarms).getNextScheduledAlarm());
		Notification notification = shadowOf(notifications).getNotification(7);
		assertEquals("come back", notification.extras.getString(Notification.EXTRA_TEXT));
		assertEquals(android8.NOTIFICATION_DEFAULT_CHANNEL, notification.getChannelId());
		assertEquals(com.spcomes.jtfantasy_prem.R.drawable.push_icon, notification.getSmallIcon().getResId());
		assertTrue((notification.flags & Notification.FLAG_AUTO_CANCEL) != 0);
		assertEquals(AppActivity.class.getName(), shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
		// The test expects a wake lock to have been taken during delivery and released by the end;
		// with no wake lock at all this line would throw.
		assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());

		NotificationChannel channel = notifications.getNotificationChannel(android8.NOTIFICATION_DEFAULT_CHANNEL);
		// With no saved preferences, the channel falls back to this name and description, with
		// lights and vibration on.
		assertEquals("miscellaneous", channel.getName());
		assertEquals("Default Channel Notification", channel.getDescription());
		assertTrue(channel.shouldShowLights() && channel.shouldVibrate());
	}

	@Test
	public void channelTakesSettingsFromPreferences() {
		activity.getSharedPreferences(android8.JTFANTASY_COMMON_SP, Context.MODE_PRIVATE).edit()
			.putString(android8.NOTIFICATION_CHANNEL_NAME, "Events")
			.putString(android8.NOTIFICATION_CHANNEL_DESCRIPTION, "Game events")
			.putBoolean(android8.NOTIFICATION_CHANNEL_LIGHT, false)
			.putBoolean(android8.NOTIFICATION_CHANNEL_VIBRATE, false).commit();
		// Called directly so that the channel is built after the preferences above were committed.
		android8.initDefaultChannels(activity, notifications);

		NotificationChannel channel = notifications.getNotificationChannel(android8.NOTIFICATION_DEFAULT_CHANNEL);
		assertEquals("Events", channel.getName());
		assertEquals("Game events", channel.getDescription());
		assertFalse(channel.shouldShowLights() || channel.shouldVibrate());
	}
}
