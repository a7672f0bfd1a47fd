/*
 * Both methods OR FLAG_IMMUTABLE into the given flags before calling PendingIntent.
 */
package com.spaghetti.fast.utils;

// stand-in for the outside helper SDK, which can't be had: immutable pending intents (target 31 on)

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

public class SdkHelper {
	public static PendingIntent getPendingBroadcast(Context context, int requestCode, Intent intent, int flags) {
		return PendingIntent.getBroadcast(context, requestCode, intent, flags | PendingIntent.FLAG_IMMUTABLE);
	}

	public static PendingIntent getPendingActivity(Context context, int requestCode, Intent intent, int flags) {
		return PendingIntent.getActivity(context, requestCode, intent, flags | PendingIntent.FLAG_IMMUTABLE);
	}
}
