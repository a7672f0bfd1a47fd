/*
 * Builds the app's single default notification channel on Android 8 and later. The channel's
 * display name, description, lights and vibration come from a private shared preferences file,
 * with fallbacks when keys are absent. initDefaultChannels returns the manager it was given, so
 * callers can wrap getSystemService in it; below API 26 or with a null manager it does nothing.
 */
package org.cocos2dx.cpp.localpush;

import android.annotation.TargetApi;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

@TargetApi(Build.VERSION_CODES.O)
public class android8 {

    /**
     * Name of the shared preferences file the channel settings are read from; the four constants
     * below are keys in it, not values.
     */
    public static final String JTFANTASY_COMMON_SP="JtFantasy_Common_SharePrefs";

    /**
     * Channel ID used both to create the channel and by DsReceiver's builder, so both must see the
     * same value; it is not final.
     */
    public static String NOTIFICATION_DEFAULT_CHANNEL = "com.spcomes.jtfantasy_prem";
    public static final String NOTIFICATION_CHANNEL_NAME = "android_o_channel_name";
    public static final String NOTIFICATION_CHANNEL_DESCRIPTION = "android_o_channel_desription";
    public static final String NOTIFICATION_CHANNEL_LIGHT = "android_o_channel_light";
    public static final String NOTIFICATION_CHANNEL_VIBRATE = "android_o_channel_vibrate";

    public static NotificationManager initDefaultChannels(Context context, NotificationManager mNotificationManager) {
        if(android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && mNotificationManager != null) {
            SharedPreferences prefs = context.getSharedPreferences(JTFANTASY_COMMON_SP, Context.MODE_PRIVATE);

            String channelName = prefs.getString(NOTIFICATION_CHANNEL_NAME, "miscellaneous");
            String channelDescription = prefs.getString(NOTIFICATION_CHANNEL_DESCRIPTION, "Default Channel Notification");
            boolean lightsEnabled = prefs.getBoolean(NOTIFICATION_CHANNEL_LIGHT, true);
            boolean vibrationEnabled = prefs.getBoolean(NOTIFICATION_CHANNEL_VIBRATE, true);

            // Recreating an existing channel only updates its name and description; lights,
            // vibration and importance keep their first values, so later preference changes to
            // those do not apply.
            NotificationChannel channel = new NotificationChannel(NOTIFICATION_DEFAULT_CHANNEL, channelName, NotificationManager.IMPORTANCE_DEFAULT);
            channel.setDescription(channelDescription);
            channel.enableLights(lightsEnabled);
            channel.enableVibration(vibrationEnabled);
            mNotificationManager.createNotificationChannel(channel);
        }

        return mNotificationManager;
    }
}
