/*
 * Static helpers for local notifications, called from the Unity side. Add and remove schedule or
 * cancel alarms whose broadcasts go to MsgReceiver; both read the activity from UnityPlayer, so
 * Unity must have set one before they are called. An alarm is keyed by its id, used as the pending
 * intent's request code, so removing needs the same id that was added. The other helpers build a
 * notification and look up the launch activity, small icon and label for a context.
 */
package com.zalvito.message.msgMngTools;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.unity3d.player.UnityPlayer;

public class MsgMng {
    public static Activity getUnityActivity(){
        return UnityPlayer.currentActivity;
    }

    @SuppressLint("NewApi")
    @TargetApi(11)
		public static Notification BuildNotification(Context context, int icon, String title, String content, PendingIntent mIntent) {
	        NotificationCompat.Builder mNotificationCompatBuilder = new NotificationCompat.Builder(context);
	        mNotificationCompatBuilder.setContentIntent(mIntent)
	                .setSmallIcon(icon)
	                .setWhen(System.currentTimeMillis())
	                .setAutoCancel(true)
	                .setDefaults(19)
	                .setContentTitle(title)
	                .setContentText(content);

	        Notification mNotification = null;
			// Only levels above 11 use build(); level 11 itself takes the getNotification path
			// because the test is strict.
			if (Build.VERSION.SDK_INT > 11) {
				mNotification = mNotificationCompatBuilder.build();
			} else {
				mNotification = mNotificationCompatBuilder.getNotification();
			}

	        return mNotification;
    }

    public static void AddLocalNotification(int id, String title, long delay, long repeat)
    {
        // A null current activity makes the getSystemService call below throw.
        Activity context = getUnityActivity();
        AlarmManager alarm = (AlarmManager)context.getSystemService(context.ALARM_SERVICE);

        Intent intent = new Intent(context, MsgReceiver.class);
        intent.putExtra("id",id);
        intent.putExtra("content",title);
        // Request code id plus the MsgReceiver target identify the pending intent, so adding the
        // same id again updates its extras and replaces that alarm rather than adding a second.
        PendingIntent sender = PendingIntent.getBroadcast(context, id, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        // The delay is in seconds: a delay of 60 fires at now plus 60000 ms.
        long time = System.currentTimeMillis() + delay * 1000L;
        Log.e("Notification", String.valueOf(time));
        // The repeat is also in seconds, so 3600 repeats every 3600000 ms; zero or negative
        // schedules a single alarm.
        if (repeat > 0l)
            alarm.setRepeating(AlarmManager.RTC_WAKEUP, time, repeat * 1000L , sender);
        else
            alarm.set(AlarmManager.RTC_WAKEUP, time, sender);
    }

    public static void RemoveLocalNotification(int id)
    {
        Activity context = getUnityActivity();
        AlarmManager am = (AlarmManager)context.getSystemService(context.ALARM_SERVICE);
        Intent intent = new Intent(context, MsgReceiver.class);
        // Extras are not part of intent matching, so this bare intent finds the one built in
        // AddLocalNotification for the same id; with no match, FLAG_NO_CREATE yields null.
        PendingIntent sender = PendingIntent.getBroadcast(context, id, intent , PendingIntent.FLAG_NO_CREATE);
        if (sender != null) {
            am.cancel(sender);
        }
    }

    public static void RemoveAllLocalNotification()
    {
        Activity context = getUnityActivity();
        // Clears notifications already posted by this app; scheduled alarms keep firing.
        NotificationManager mNotificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (mNotificationManager != null)
            mNotificationManager.cancelAll();
    }

    public static String GetMainActivityName(Context mContext)
    {
        String pkgName = mContext.getPackageName();
        Intent launchIntent = mContext.getPackageManager().getLaunchIntentForPackage(pkgName);
		// Returns an empty string when the package has no launch intent.
		if (launchIntent == null)
	        return "";
        ComponentName cName = launchIntent.getComponent();
        return cName.getClassName();

    }

    public static int GetSmallIcon(Context mContext)
    {
        int icon = 0;
        try {
            ComponentName cn = new ComponentName(mContext, com.zalvito.message.msgMngTools.MsgReceiver.class);
            PackageManager pm = mContext.getPackageManager();
            // Throws NameNotFoundException when MsgReceiver is not declared; the catch leaves icon
            // at 0.
            ActivityInfo info = pm.getReceiverInfo(cn, PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            if (metaData != null && metaData.containsKey("smallIcon"))
            {
                icon = metaData.getInt("smallIcon");
            }
        }
        catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // Zero means no smallIcon meta-data was found, so the application's own icon is used.
        if (icon == 0)
            icon = mContext.getApplicationInfo().icon;
        return icon;
    }
    
    public static String GetDisplayName(Context mContext){
    	 PackageManager manager = mContext.getPackageManager();
         String displayName = manager.getApplicationLabel(mContext.getApplicationInfo()).toString();
         return displayName;
    }
}
