package com.zalvito.message.msgMngTools;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

/**
 * Fired by the alarms of MsgMng.AddLocalNotification: posts the notification "content" under "id",
 * titled with the app name; tapping it opens the main activity.
 */
public class MsgReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // A missing "id" reads as 0, so such alarms share and replace one notification.
        int id = intent.getIntExtra("id", 0);
        String content = intent.getStringExtra("content");

        Intent launch = new Intent();
        launch.setComponent(new ComponentName(context, MsgMng.GetMainActivityName(context)));
        // Starting an activity from a receiver's context needs NEW_TASK; SINGLE_TOP reuses the
        // activity already on top.
        launch.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // The id doubles as request code, so each id keeps its own PendingIntent.
        PendingIntent mIntent = PendingIntent.getActivity(context, id, launch, PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        nm.notify(id, MsgMng.BuildNotification(context, MsgMng.GetSmallIcon(context), MsgMng.GetDisplayName(context), content, mIntent));
    }
}
