/*
 * Each start posts one notification saying the user's six-month qualification is about to expire,
 * then stops the service at once. Tapping the notification opens the main activity, and the
 * notification clears itself when tapped. The service holds no state between starts.
 */
package com.selneto.yaoleme.service;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;

import com.selneto.yaoleme.R;
import com.selneto.yaoleme.YaohaolaMainActivity;
import com.selneto.yaoleme.utils.Log;

public class AlarmService extends Service {
	
	public static final String ACTION = "com.selneto.yaoleme.service.AlarmService";
	private static final String TAG = "ZigeAlarmService";

	@Override
	public IBinder onBind(Intent intent) {
		// Returning null refuses binding, so the service runs only when started.
		return null;
	}
	
	@Override
	public void onCreate() {
		Log.e(TAG, "创建服务：资格到期提醒");
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Log.e(TAG, "启动服务：资格到期提醒");
		showNotification();
		// The notification is already posted through NotificationManager, so stopping right away
		// loses nothing and leaves no idle service behind.
		stopSelf();
		return super.onStartCommand(intent, flags, startId);
	}
	
	private void showNotification(){
		NotificationCompat.Builder mBuilder =
		        new NotificationCompat.Builder(this)
		        .setSmallIcon(R.drawable.app_icon)
		        .setContentTitle("#摇号啦#")
		        .setContentText("6个月的有效资格就要到期了!赶紧去官网续期吧！")
		        .setAutoCancel(true);
		// Creates an explicit intent for an Activity in your app
		Intent resultIntent = new Intent(this, YaohaolaMainActivity.class);
		// FLAG_UPDATE_CURRENT reuses a matching pending intent with request code 0 instead of
		// creating another.
		PendingIntent resultPendingIntent =
		    PendingIntent.getActivity(this, 0, resultIntent, PendingIntent.FLAG_UPDATE_CURRENT);

		mBuilder.setContentIntent(resultPendingIntent);
		// Id 1 keeps this reminder apart from YaohaoService's result notification, which uses id
		// 0; posting again replaces the earlier reminder.
		int mNotificationId = 1;
		NotificationManager mNotifyMgr = 
		        (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		mNotifyMgr.notify(mNotificationId, mBuilder.build());
	}

}
