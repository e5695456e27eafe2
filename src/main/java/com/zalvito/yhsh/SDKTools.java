/*
 * Static helpers that Unity script calls into for clipboard access, free storage, manifest
 * metadata, app and device info, and scheduled local notifications. Most reach the platform
 * through UnityPlayer.currentActivity, so they need a Unity activity to be current. Notifications
 * are scheduled as AlarmManager broadcasts to LocalNotificationReceiver, keyed by the notification
 * id, with GetSmallIcon and BuildNotification helping build the notification itself. Results go
 * back to Unity as JSON through UnitySendMessage, to ZalviToSDK.OnMessageReceived unless the
 * three-argument form names another target.
 */
package com.zalvito.yhsh;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.StatFs;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.unity3d.player.UnityPlayer;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("NewApi")
public class SDKTools 
{
	//获取到原生Activity,给Unity提供接口使用，void SomeFunc(Context)
	public static Activity getUnityActivity()
	{
		return UnityPlayer.currentActivity;
	}
	//////////////////剪切板系统///////////////////////////////////////
	//设置系统剪切板
	@SuppressLint("NewApi")
	public static void SetClipboardData(final String text)
	{
		final Activity activity = getUnityActivity();
		
		// The write is posted to the UI thread, so it can happen after this method returns.
		activity.runOnUiThread(new Runnable(){
			public void run()
			{
					if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
					{					
						ClipboardManager clip = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
						// The text serves as both the clip label and its content.
						clip.setPrimaryClip(ClipData.newPlainText(text, text));
					}
					else
					{
						android.text.ClipboardManager clip = (android.text.ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
						clip.setText(text);
					}
			}
		});
	}
	
	//获取系统剪切板
	@SuppressLint("NewApi")
	public static String GetClipboardData() 
	{
		String ss = "";
		
		Activity activity = getUnityActivity();
		// Reads on the calling thread; only the first item is used, and a clip without text leaves
		// the result empty.
		if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
		{					
			ClipboardManager cmb = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
			
			ClipData _clipData = cmb.getPrimaryClip();
			if (_clipData != null)
			{
				ClipData.Item _item = _clipData.getItemAt(0);
				if (_item != null)
				{
					if (_item.getText() != null)
						ss = _item.getText().toString();
				}
			}
		}
		else
		{
			android.text.ClipboardManager  cmb = (android.text.ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
			ss = cmb.getText().toString();
		}
		
		return ss;
	}
	
	public static long GetAvailableSize( String aPathName)
	{
		long nRet = 0;
		
		File fileLocate = new File(aPathName);
		// A path that is missing or names a file gives 0.
		if ( (fileLocate.exists()) && (fileLocate.isDirectory()))
		{
			StatFs sf = new StatFs(fileLocate.getPath());
			nRet = sf.getBlockSizeLong()*sf.getAvailableBlocksLong(); 

			// Integer division truncates: 4096-byte blocks times 1000 free blocks is 4,096,000
			// bytes, giving 4000 KB.
			nRet = nRet / 1024;		// K Bytes
		}
    	
		return nRet;
	}
	
	//返回该app的某个meta-data标签上的内容
	public static String getApplicationMetadata(Context context, String key) 
	{
		if (context != null) 
		{
			try 
			{
				Bundle metaData = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
				// Any value type is returned as its toString text, so an integer value 5 becomes
				// "5"; a null context, an absent key or a lookup failure gives "".
				if ((metaData != null) && (metaData.containsKey(key))) 
				{
					return metaData.get(key).toString();
				}
			} 
			catch (Exception e) 
			{
				e.printStackTrace();
			}
		} 

		return "";
	}
	
	public static String GetMainActivityName(Context context) {
		String packageName = context.getPackageName();
		// Returns the class name of the activity the launcher starts, or "" when the package has
		// no launch intent.
		Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage(packageName);
		if (launchIntent == null) {
			return "";
		} else {
			return launchIntent.getComponent().getClassName();
		}
	}
	
	//获取本地通知小图标, 如果未指定, 则使用应用的icon
	public static int GetSmallIcon(Context context) 
	{
		int small_icon = 0;
		
		try {
			// The icon comes from the smallIcon meta-data on LocalNotificationReceiver; 0, whether
			// unset or unreadable, falls back to the app icon.
			ComponentName cn = new ComponentName(context, LocalNotificationReceiver.class);
			Bundle metaData = context.getPackageManager().getReceiverInfo(cn, PackageManager.GET_META_DATA).metaData;
			if (metaData != null && metaData.containsKey("smallIcon")) {
				small_icon = metaData.getInt("smallIcon");
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return small_icon == 0 ? context.getApplicationInfo().icon : small_icon;
	}

	public static String GetDisplayName(Context context) {
		PackageManager packageManager = context.getPackageManager();
		ApplicationInfo applicationInfo = context.getApplicationInfo();
		return packageManager.getApplicationLabel(applicationInfo).toString();
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public static Notification BuildNotification(Context context, int small_icon, String title, String content, PendingIntent contentIntent) {
		@SuppressWarnings("deprecation")
		Notification.Builder builder = new Notification.Builder(context);
		// The notification carries the current time, is dismissed when tapped, and uses the
		// default sound and vibration.
		builder.setContentIntent(contentIntent).setSmallIcon(small_icon).setWhen(System.currentTimeMillis())
				.setAutoCancel(true)
				.setDefaults(Notification.FLAG_AUTO_CANCEL | Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE)
				.setContentTitle(title)
				.setContentText(content);
		@SuppressWarnings("deprecation")
		Notification notification = builder.getNotification();
		return notification;
	}

	public static void AddLocalNotification(int id, String content, long triggerTime, long period)
	{
		Activity activity = getUnityActivity();
		
		AlarmManager alarmMgr = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
		Intent intent = new Intent(activity, LocalNotificationReceiver.class);
		// The id is both an extra and the request code, so each id owns a separate PendingIntent,
		// and FLAG_UPDATE_CURRENT replaces the extras of an existing one with the same id.
		intent.putExtra("id", id);
		intent.putExtra("content", content);
		PendingIntent alarmIntent = PendingIntent.getBroadcast(activity, id, intent,PendingIntent.FLAG_UPDATE_CURRENT);
		// triggerTime and period are seconds: triggerTime 60 with period 0 fires once, 60,000 ms
		// from now, while period 3600 repeats every 3,600,000 ms.
		long delayinMillis = System.currentTimeMillis() + triggerTime * 1000;
		if (period > 0) 
		{
			// RTC_WAKEUP uses wall-clock time and wakes the device to deliver the broadcast.
			alarmMgr.setRepeating(AlarmManager.RTC_WAKEUP, delayinMillis , period * 1000, alarmIntent);
		} 
		else 
		{
			alarmMgr.set(AlarmManager.RTC_WAKEUP, delayinMillis, alarmIntent);
		}
	}

	public static void RemoveLocalNotification(int id) 
	{
		Activity activity = getUnityActivity();
		
		AlarmManager alarmMgr = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
		Intent intent = new Intent(activity, LocalNotificationReceiver.class);
		// Extras play no part in PendingIntent matching, so this bare intent with the same request
		// code finds the alarm set by AddLocalNotification; FLAG_NO_CREATE returns null when none
		// exists, so an unknown id does nothing.
		PendingIntent pendingIntent = PendingIntent.getBroadcast(activity, id, intent, PendingIntent.FLAG_NO_CREATE);
		if (pendingIntent != null) 
		{
			alarmMgr.cancel(pendingIntent);
		}
	}

	public static void RemoveAllLocalNotification() {
		Activity activity = getUnityActivity();
		
		// Clears notifications the app has already shown; alarms that are still scheduled are not
		// cancelled here.
		NotificationManager nm = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
		if (nm != null) nm.cancelAll();
	}

	public static void UnitySendMessage(String op, Boolean opResult, String jsonStr) 
	{
		String s = "";
		try {
			// A null payload becomes an empty object, so op and op_result are still added.
			if (jsonStr == null || jsonStr == "") {
				jsonStr = "{}";
			}
			Log.i("SDKTools", jsonStr);

			JSONObject jsonObject = new JSONObject(jsonStr);
			// op and op_result overwrite same-named keys in the payload; for op "login", true and
			// {"uid":5} the result holds uid 5, op "login" and op_result true.
			jsonObject.put("op", op);
			jsonObject.put("op_result", opResult);
			s = jsonObject.toString();
		} catch (JSONException e) {
			e.printStackTrace();
			// When the payload is not valid JSON it is dropped, and only op and op_result are sent
			// in a string built by hand.
			s = "{\"op\":\"" + op + "\", \"op_result\":" + opResult + "}";
		}
		
		// Every result is delivered to the Unity object ZalviToSDK, method OnMessageReceived.
		UnitySendMessage("ZalviToSDK", "OnMessageReceived", s);
	}

	public static void UnitySendMessage(String s)
	{
		UnitySendMessage("ZalviToSDK", "OnMessageReceived", s);
	}
	
	public static void UnitySendMessage(String gameobject, String funcname, String s) 
	{
		UnityPlayer.UnitySendMessage(gameobject, funcname, s);
	}

	public static String GetAndroidId() 
	{
		Activity thisActivity = getUnityActivity();
		// Reads android_id through Settings.System with a literal key name.
		String androidId = Settings.System.getString(thisActivity.getContentResolver(), "android_id");
		return androidId;
	}

	public static String GetBrand() 
	{
		return android.os.Build.BRAND;
	}

	public static String GetModel() {
		return android.os.Build.MODEL;
	}

	public static String GetIMEI() {
		String ime1 = "";
		Activity thisActivity = getUnityActivity();
		TelephonyManager tm = (TelephonyManager)thisActivity.getSystemService(Context.TELEPHONY_SERVICE);
		if (tm != null) {
			// Without a TelephonyManager the result stays "".
			ime1 = tm.getDeviceId();
		}
		return ime1;
	}
}
