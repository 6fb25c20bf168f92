/*
 * Shows a status-bar notification for a scheduled AppList item when the alarm broadcast for its
 * app and channel arrives. onReceive filters on the action, and showNotification looks up the list
 * by the cursor extra. It then builds a notification whose tap starts a service carrying the list,
 * the item index and the notification id. The list is then handed to
 * AppListController.handleAppList, which removes that item and schedules the next one. register
 * must be called before any broadcast is delivered.
 */
package com.zendalia.stub.notify;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.zendalia.stub.svc.AppInfo;
import com.zendalia.stub.svc.AppList;
import com.zendalia.stub.util.Logger;

/**
 * 负责处理状态栏广播Intent
 * 
 */
public class NotifyReceiver extends BroadcastReceiver {

	private static final Logger log = Logger.getLogger("StubBroadcast");

	private AppListController controller;
	private String appId;
	private String channel;

	private final String notifyAction; 
	private final String downloadAction; 

	// 状态栏Notification所用的ID
	private int notifyId = 0; 

	/**
	 * 构造新的NotifyReceiver，用于处理状态栏Notification
	 * 
	 * @param controller
	 * @param appId
	 * @param channel
	 */
	public NotifyReceiver(AppListController controller, String appId, String channel) {
		this.controller = controller;
		this.appId = appId;
		this.channel = channel;

		// Must equal the action AlarmScheduler fires, which uses ConfigReader.getConfig in place
		// of the channel, so broadcasts match only when channel equals that value.
		notifyAction = "com.zendalia.stub.alerm.shownotify." + appId + "." + channel;
		downloadAction = "com.zendalia.stub.alerm.download";

		// 以当前毫秒时间对1000000000取余作为notifyId
		long current = System.currentTimeMillis();
		// Integer division truncates, so this keeps current mod 1,000,000,000; 12,345,678,901,234
		// gives base 12,345,000,000,000 and id 678,901,234, which always fits in an int. Every
		// notification from this receiver reuses the id, so each new one replaces the previous
		// one.
		long base = current / 1000000000L * 1000000000L;
		notifyId = (int) (current - base);

		log.debug("show notification for appid:" + appId + ",notifyID:" + notifyId);
	}

	public synchronized AppList showNotification(Context context, Intent intent) {
		log.debug("showNotification,intent=" + intent);

		// Shadows the appId field; the value comes from the extra that AlarmScheduler puts on the
		// alarm intent.
		String appId = intent.getStringExtra("appid");
		final long cursor = intent.getLongExtra("applist_cursor_index", 0);

		// select response AppList from cache
		AppList appList = controller.findAppList(cursor);
		final int appDataIndex = intent.getIntExtra("applist_appdata_index", 0);

		// Assumes the cursor names a cached list; findAppList returns null otherwise.
		if (appList.getSize() == 0) {
			log.warn("Empty AppData at cursor:" + appList.getNextCursor() + " on appid:" + appId);
		} else {
			Intent downIntent = new Intent();

			downIntent.setAction("com.zendalia.stub.action.common.REGIST");
			downIntent.setPackage(context.getPackageName());
			downIntent.putExtra("com.zendalia.stub.applist.data", appList);
			downIntent.putExtra("appid", appId);
			downIntent.putExtra("applist_appdata_index", appDataIndex);
			downIntent.putExtra("applist_notify_id", notifyId);
			downIntent.putExtra("applist_channel", channel);
			
			log.debug("notification downIntent=="+downIntent);

			// With request code 0 and FLAG_UPDATE_CURRENT, a matching existing pending intent gets
			// its extras replaced by this list and index.
			PendingIntent pit = PendingIntent.getService(context, 0, downIntent, PendingIntent.FLAG_UPDATE_CURRENT);

			// The index is the one AlarmScheduler copied from its saved show state when the alarm
			// was set.
			AppInfo appInfo = appList.getItem(appDataIndex);
			String tickerText = "游戏推荐" + appId;

			Notification.Builder builder = new Notification.Builder(context).setSmallIcon(android.R.drawable.sym_def_app_icon)
					.setTicker(tickerText).setWhen(System.currentTimeMillis()).setContentText(appInfo.getDesc()).setContentIntent(pit);

			// The appId suffix in the title appears only while logging is enabled.
			if (Logger.isEnabled()) {
				builder.setContentTitle(appInfo.getAppName() + "@" + appId);
			} else {
				builder.setContentTitle(appInfo.getAppName());
			}
			Notification noti = builder.build();
			// Auto-cancel removes the notification once the user taps it.
			noti.flags |= (Notification.FLAG_AUTO_CANCEL);

			NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
			nm.notify(notifyId, noti);
		}
		return appList;
	}

	public void register(Context context) {
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(notifyAction);
		context.registerReceiver(this, intentFilter);
	}

	public void unregister(Context context) {
		context.unregisterReceiver(this);
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		log.debug("onReceive-intent=" + intent + ";action=" + action);
		// Other actions are ignored; after showing, the controller consumes the shown item and
		// schedules the next.
		if (notifyAction.equals(action)) {
			AppList appList = showNotification(context, intent);

			controller.handleAppList(appList);
		}
	}
}
