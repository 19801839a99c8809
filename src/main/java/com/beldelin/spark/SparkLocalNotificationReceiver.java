package com.beldelin.spark;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Target of the alarms that SparkTools.AddLocalNotification sets: posts the notification, whose
 * tap opens the game.
 */
public class SparkLocalNotificationReceiver extends BroadcastReceiver
{
	@Override
	public void onReceive(Context context, Intent intent)
	{
		int id = intent.getIntExtra("id", 0);
		Intent openIntent = new Intent().setClassName(context, SparkTools.GetMainActivityName(context));
		PendingIntent contentIntent = PendingIntent.getActivity(context, id, openIntent, PendingIntent.FLAG_UPDATE_CURRENT);

		NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		manager.notify(id, SparkTools.BuildNotification(context, SparkTools.GetSmallIcon(context),
				SparkTools.GetDisplayName(context), intent.getStringExtra("content"), contentIntent));
	}
}
