/*
 * Checks SDKTools and MsgMng helpers under Robolectric against a freshly set-up MainActivity. The
 * tests cover which activity UnityPlayer holds as current, clipboard text, free space for a path,
 * manifest metadata and names, the JSON lines sent to Unity, and local notifications scheduled as
 * alarms. setUp clears UnityPlayer.sent before building the activity, so reads by index start from
 * this test's messages.
 */
package com.zalvito.yhsh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Looper;

import com.unity3d.player.UnityPlayer;
import com.zalvito.message.msgMngTools.MsgMng;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SDKToolsTest {
    private MainActivity activity;

    @Before
    public void setUp() {
        UnityPlayer.sent.clear();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /**
     * Each newly set-up host activity replaces UnityPlayer.currentActivity, so the most recently
     * built one wins.
     */
    @Test
    public void hostActivitiesBecomeTheUnityActivity() {
        assertEquals(activity, UnityPlayer.currentActivity);
        NextmvActivity nextmv = Robolectric.buildActivity(NextmvActivity.class).setup().get();
        assertEquals(nextmv, UnityPlayer.currentActivity);
    }

    /**
     * An empty clipboard reads as "" rather than null. The main looper runs before the final read,
     * so any work the setters post to the main thread has finished.
     */
    @Test
    public void clipboardKeepsTheLastText() {
        assertEquals("", SDKTools.GetClipboardData());
        SDKTools.SetClipboardData("first");
        SDKTools.SetClipboardData("second");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("second", SDKTools.GetClipboardData());
    }

    /**
     * 250 available blocks of ShadowStatFs's 4096 bytes make 1,024,000 bytes, which is 1000 KB. A
     * plain file and a missing path both give 0.
     */
    @Test
    public void availableSizeIsInKilobytesForFoldersOnly() throws Exception {
        File dir = activity.getFilesDir();
        File file = new File(dir, "a.txt");
        assertTrue(file.createNewFile());
        ShadowStatFs.registerStats(dir, 1000, 500, 250);
        assertEquals(4096L * 250 / 1024, SDKTools.GetAvailableSize(dir.getPath()));
        assertEquals(0, SDKTools.GetAvailableSize(file.getPath()));
        assertEquals(0, SDKTools.GetAvailableSize(new File(dir, "missing").getPath()));
    }

    /**
     * A missing metadata key gives "". Both helpers return the same main activity class name, and
     * the display name equals the app_name string.
     */
    @Test
    public void appInfoComesFromTheManifest() {
        assertEquals("0", SDKTools.getApplicationMetadata(activity, "unity.splash-mode"));
        assertEquals("", SDKTools.getApplicationMetadata(activity, "missing"));
        assertEquals("com.aldatia.sdk.android.LaunchActivity", SDKTools.GetMainActivityName(activity));
        assertEquals("com.aldatia.sdk.android.LaunchActivity", MsgMng.GetMainActivityName(activity));
        assertEquals(activity.getString(com.aldatia.authclient_three.R.string.app_name), SDKTools.GetDisplayName(activity));
    }

    /**
     * Valid JSON gets "op" and "op_result" appended and goes to ZalviToSDK's OnMessageReceived.
     * Unparseable JSON falls back to a fixed text holding only those two fields, with a space
     * after the comma.
     */
    @Test
    public void unitySendMessageAddsTheResultOrFallsBack() {
        SDKTools.UnitySendMessage("copy", true, "{\"text\":\"a\"}");
        SDKTools.UnitySendMessage("copy", false, "{broken");
        assertEquals("UnitySendMessage ZalviToSDK OnMessageReceived {\"text\":\"a\",\"op\":\"copy\",\"op_result\":true}",
                UnityPlayer.sent.get(0));
        assertEquals("UnitySendMessage ZalviToSDK OnMessageReceived {\"op\":\"copy\", \"op_result\":false}",
                UnityPlayer.sent.get(1));
    }

    /**
     * Of three notifications added, id 3 is removed before its alarm fires, so exactly two alarms
     * remain. Firing them and idling posts notifications under the ids given, with the title "STS"
     * and the small notification icon.
     */
    @Test
    public void localNotificationsArePostedWhenTheirAlarmFires() throws Exception {
        SDKTools.AddLocalNotification(1, "daily reward", 60, 0);
        MsgMng.AddLocalNotification(2, "energy full", 30, 3600);
        SDKTools.AddLocalNotification(3, "removed", 90, 0);
        SDKTools.RemoveLocalNotification(3);

        AlarmManager am = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
        List<ShadowAlarmManager.ScheduledAlarm> alarms = shadowOf(am).getScheduledAlarms();
        assertEquals(2, alarms.size());
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms) {
            // Each alarm is sent directly, without moving the clock to its trigger time.
            alarm.operation.send();
        }
        shadowOf(Looper.getMainLooper()).idle();

        NotificationManager nm = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> shown = shadowOf(nm).getAllNotifications();
        assertEquals(2, shown.size());
        Notification first = shadowOf(nm).getNotification(1);
        assertEquals("STS", first.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("daily reward", first.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals(com.aldatia.authclient_three.R.drawable.small_notification_icon, first.icon);
        assertEquals("energy full", shadowOf(nm).getNotification(2).extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertNull(shadowOf(nm).getNotification(3));

        // Clears every posted notification, including the one added through SDKTools.
        MsgMng.RemoveAllLocalNotification();
        assertEquals(0, shadowOf(nm).getAllNotifications().size());
    }
}
