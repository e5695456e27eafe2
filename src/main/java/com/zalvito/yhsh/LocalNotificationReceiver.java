package com.zalvito.yhsh;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

/**
 * Fired by the alarms of SDKTools.AddLocalNotification: posts the notification "content" under "id",
 * titled with the app name; tapping it opens the main activity.
 */
public class LocalNotificationReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		// Without an "id" extra this is 0, and all such alarms replace one notification.
		int id = intent.getIntExtra("id", 0);
		String content = intent.getStringExtra("content");

		Intent launch = new Intent();
		launch.setComponent(new ComponentName(context, SDKTools.GetMainActivityName(context)));
		// A receiver's context has no task, hence NEW_TASK; SINGLE_TOP avoids a second copy on
		// top.
		launch.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		// Using the id as request code keeps one PendingIntent per notification.
		PendingIntent contentIntent = PendingIntent.getActivity(context, id, launch, PendingIntent.FLAG_UPDATE_CURRENT);

		NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		nm.notify(id, SDKTools.BuildNotification(context, SDKTools.GetSmallIcon(context), SDKTools.GetDisplayName(context), content, contentIntent));
	}
}
