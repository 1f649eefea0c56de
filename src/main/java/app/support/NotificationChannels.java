/*
 * Registers four notification channels with the system NotificationManager: one high, two default
 * and one low importance. Three helpers build them, differing only in importance and, for the high
 * one, vibration. NotificationChannel needs API 26 or later. Creating a channel again with an
 * existing id keeps the importance and vibration it already has, so changing those settings needs
 * a new id.
 */
package app.support;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;

public class NotificationChannels {

	public static void createChannels(Context context) {
		NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		// The first string is the id that posted notifications refer to, and the second is the
		// name users see in system settings.
		createHighChannel(notificationManager, "IMPORTANT_UPDATE", "重要更新");
		createDefaultChannel(notificationManager, "FEEDBACK_MESSAGE", "反馈消息");
		createDefaultChannel(notificationManager, "SYSTEM_MESSAGE", "系统通知");
		createLowChannel(notificationManager, "SCREEN_CAPTURE", "录屏服务");
	}

	/**
	 * 最低重要性
	 */
	public static void createLowChannel(NotificationManager notificationManager, String channelId, String channelName) {

		// Low importance shows the notification without sound.
		NotificationChannel notificationChannel = new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_LOW);

		notificationManager.createNotificationChannel(notificationChannel);
	}

	/**
	 * 默认重要性
	 */
	public static void createDefaultChannel(NotificationManager notificationManager, String channelId, String channelName) {

		// Default importance plays sound but does not pop up on screen.
		NotificationChannel notificationChannel = new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_DEFAULT);

		notificationManager.createNotificationChannel(notificationChannel);
	}

	/**
	 * 最高重要性，带震动
	 */
	public static void createHighChannel(NotificationManager notificationManager, String channelId, String channelName) {

		NotificationChannel notificationChannel = new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_HIGH);
		//设定是否需要震动
		notificationChannel.enableVibration(true);
		//	设置震动模式
		long[] vibrate = {100, 200, 300, 400};
		// Entries alternate off and on durations in milliseconds, starting with off: wait 100,
		// vibrate 200, wait 300, vibrate 400.
		notificationChannel.setVibrationPattern(vibrate);

		notificationManager.createNotificationChannel(notificationChannel);

	}

}
