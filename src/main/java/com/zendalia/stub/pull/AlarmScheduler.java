/*
 * Posts one-shot alarm broadcasts that trigger notification display, and keeps the shared show
 * state in one preferences file: the next show time and the item index. saveShowState writes both
 * after a list is received or shown. schedule reads the time, adjusts it to the allowed hours, and
 * scheduleAlarm posts the broadcast carrying the stored index.
 */
package com.zendalia.stub.pull;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.zendalia.stub.svc.AppList;
import com.zendalia.stub.util.ConfigReader;
import com.zendalia.stub.util.Logger;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

/**
 * a alarm manager use hand schedule.
 */
public class AlarmScheduler {

	private static final Logger log = Logger.getLogger("Schedule");

	private Context context;

	private HashMap pendingShows;

	public AlarmScheduler(Context context) {
		this.context = context;
		pendingShows = new HashMap();
	}

	/**
	 * 实际负责广播发送的调度实现函数
	 * 
	 * @param appId
	 *            广播所属的appId
	 * @param when
	 *            定制广播事件的发送时间
	 * @param appList
	 *            广播所携带的AppList
	 */
	private void scheduleAlarm(String appId, long when, AppList appList) {

		// Must match the action NotifyReceiver registers for this appId.
		String action = "com.zendalia.stub.alerm.shownotify." + appId + "." + ConfigReader.getConfig(context);

		Intent intent = new Intent(action);
		intent.putExtra("applist_cursor_index", appList.getNextCursor());
		intent.putExtra("appid", appId);
		// The index comes from preferences, not from appList.
		intent.putExtra("applist_appdata_index", getAppDataIndex());

		// Request code 0 with FLAG_ONE_SHOT makes the pending intent usable for a single send.
		PendingIntent sender = PendingIntent.getBroadcast(context, 0, intent,
				PendingIntent.FLAG_ONE_SHOT); // 单次执行

		// 注册广播执行
		AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

		// RTC uses wall-clock time and does not wake the device.
		am.set(AlarmManager.RTC, when, sender);
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss E");
		log.debug("notification schedule at:" + formatter.format(new Date(when)));
	}

	/**
	 * Hours 9 through 23 inclusive, so the allowed window is 09:00 to 23:59 in local time.
	 */
	private boolean isDaytime(long millis) {
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(millis);
		int hour = c.get(Calendar.HOUR_OF_DAY);
		return hour >= 9 && hour <= 23;
	}

	private boolean isNowDaytime() {
		return isDaytime(System.currentTimeMillis());
	}

	/**
	 * 获取发送时间
	 * 
	 * @return
	 */
	public long getFirstShowTime() {
		String key = "appinfo_first_show_time";
		String key1 = "applist_showtime";
		SharedPreferences sp = context.getSharedPreferences(key, Context.MODE_PRIVATE);
		// Returns 0 when saveShowState has never committed.
		return sp.getLong(key1, 0);
	}

	/**
	 * schedule the timer for this packagename.
	 * 
	 */
	public synchronized void schedule(String appId, AppList appList) {
		if (appList.getSize() == 0) {
			log.warn("scheduleTimer failed. due to applist.appdata.size== 0");
			return;
		}

		// Example: a saved time of 07:30 with now 10:00 fires at 10:00:01; with now 06:00 neither
		// branch runs and no alarm is set.
		long when = this.getFirstShowTime();
		long now = System.currentTimeMillis();

		if (isDaytime(when)) { // 发送时间在9点之后：按该时间发送广播
			this.scheduleAlarm(appId, when, appList);
		} else if (isNowDaytime() && now >= when) { // 当前在9点之后且已到发送时间：1秒后发送广播
			this.scheduleAlarm(appId, now + 1000, appList);
		}
	}

	/**
	 * 发送广播后, 记录改下次发送时间点
	 */
	public boolean saveShowState(AppList appList, int appDataIndex) {
		// Fails when the index is past the end, for example an empty list with index 0.
		if (appList.getSize() <= appDataIndex) {
			return false;
		} else {
			// 更改下次发送时间，更新时间信息到SharedPreference
			long interval_second = appList.getShowInterval();
			// The interval is in seconds; 3600 gives now plus 3,600,000 ms.
			long nextShowTime = System.currentTimeMillis() + interval_second * 1000;

			String key = "appinfo_first_show_time";
			String key1 = "applist_showtime";
			SharedPreferences sp = context.getSharedPreferences(key, Context.MODE_PRIVATE);
			SharedPreferences.Editor e = sp.edit();
			e.putLong(key1, nextShowTime);
			   
			String key2 = "applist_appdata_index";
			e.putInt(key2, appDataIndex);
			// The commit result is returned; callers treat false as meaning this list cannot be
			// shown.
			return e.commit();
		}
	}

	public int getAppDataIndex(){
		String key = "appinfo_first_show_time";
		SharedPreferences sp = context.getSharedPreferences(key, Context.MODE_PRIVATE);
		// Returns -1 when no index has been saved.
		return sp.getInt("applist_appdata_index", -1);
	}
}
