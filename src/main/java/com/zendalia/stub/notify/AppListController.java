/*
 * Keeps the per-app queue of AppList records that drive scheduled status-bar notifications. New
 * lists arrive through onAppListReceived, are persisted by DataManager and appended to
 * cachedLists. The AlarmScheduler keeps the next show time and item index in shared preferences
 * and posts the alarm broadcast. After a notification is shown, handleAppList removes that item,
 * saves or deletes the list, and reschedules from the same list or from the next cached list with
 * a larger cursor. doPull asks the remote service for new lists at most once a day, passing the
 * highest known cursor.
 */
package com.zendalia.stub.notify;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.RemoteException;
import android.text.format.DateUtils;

import com.zendalia.stub.cache.DataManager;
import com.zendalia.stub.pull.AlarmScheduler;
import com.zendalia.stub.svc.AppList;
import com.zendalia.stub.svc.IStubSvc;
import com.zendalia.stub.util.ConfigReader;
import com.zendalia.stub.util.Logger;

import java.util.AbstractList;
import java.util.Iterator;

/**
 * 首发广播调度器，负责同一AppId下各个AppList首发的广播调度
 *
 */
public class AppListController {

	private static final Logger log = Logger.getLogger("AppListPullControllor");

	/**
	 * Remote service used by doPull; doPull does nothing at all until setListener has supplied it.
	 */
	private IStubSvc listener;
	
	private Context context;
	private String appId;
	private AlarmScheduler scheduler;

	// AppList存储管理器
	private DataManager store;

	// 缓存的AppList记录
	private AbstractList<AppList> cachedLists;

	/**
	 * 上次下发的最新AppList序号，和cached中的最后一个比较，并更新到SharedPreference
	 */
	private long lastCursor;

	// 保存上次下发的最新AppList序号(cursor)
	private final String cursorPrefs = "com.zendalia.stub.cursor";

	/**
	 * public接口
	 * @param context
	 * @param appId
	 */
	public AppListController(Context context, String appId) {
		this.context = context;
		this.appId = appId;

		scheduler = new AlarmScheduler(this.context);
		store = new DataManager(this.context);
		cachedLists = store.loadAppLists();
	}


	/**
	 * Removes the first cached entry whose cursor equals that of list, then deletes list from the
	 * store; the return value reflects only the store deletion.
	 */
	private boolean deleteAppList(AppList list){
		int size = cachedLists.size();
		for (int i = 0; i < size; i++) {
			AppList ite = cachedLists.get(i);
			if(ite.getNextCursor() == list.getNextCursor()){
				cachedLists.remove(i);
				cachedLists.remove(ite);
				break;
			}
		}

		return store.deleteAppList(list);
	}
	
	/**
	 * 从配置文件读取上次AppList记录的cursor
	 * @return
	 */
	private long loadCursor() {
		// The saved cursor is kept per package name, in its own preferences file.
		String key = context.getPackageName();
		SharedPreferences sp = context.getSharedPreferences(cursorPrefs, Context.MODE_PRIVATE);
		// Defaults to 1 when no cursor has been saved yet.
		lastCursor = sp.getLong(key, 1);

		// 检查是否更新到了最新序号
		if (cachedLists != null && cachedLists.size() > 0) {
			AppList last = cachedLists.get(cachedLists.size() - 1);

			// 如果序号和最后一个记录不等，更新序号值
			if (lastCursor != last.getNextCursor()) {
				lastCursor = Math.max(lastCursor, last.getNextCursor());

				SharedPreferences.Editor editor = sp.edit();
				editor.putLong(key, lastCursor);
				editor.commit();
			}
		}
		return lastCursor;
	}

	/**
	 * 从缓存中删除prev，并取出cursor比prev大的第一个AppList；prev为null时取出缓存中的第一个
	 * 
	 */
	private AppList pollNextAppList(AppList prev) {
		// Entries are matched by cursor value, not identity. The second scan removes and returns
		// the first larger cursor in list order, which is the smallest larger one only if the
		// cache is kept in cursor order. With a null prev the head is removed, so the cache must
		// not be empty.
		if (prev != null) {
			// 从ListCache列表中找到prev在缓存中对应的节点，并删除
			int size = cachedLists.size();
			for (int i = 0; i < size; i++) {
				AppList item = cachedLists.get(i);
				if (item.getNextCursor() == prev.getNextCursor()) {
					cachedLists.remove(i);
					break;
				}
			}

			size = cachedLists.size();
			for (int i = 0; i < size; i++) {
				AppList next = cachedLists.get(i);
				if (next.getNextCursor() > prev.getNextCursor()) {
					cachedLists.remove(i);
					return next;
				}
			}
			return null;
		} else {
			// 从缓存的第一个中取出
			return cachedLists.remove(0);
		}
	}

	/**
	 * Linear scan by cursor; returns null, with an error log, when no cached list matches.
	 */
	public synchronized AppList findAppList(long cursor) {
		if (cachedLists.size() > 0) {
			for (Iterator<AppList> it = cachedLists.iterator(); it.hasNext();) {
				AppList list = it.next();
				if (list.getNextCursor() == cursor) {
					log.debug("find cursor:" + cursor + " from mCachedAppList.size=" + cachedLists.size());
					return list;
				}
			}
		}
		log.error("Can't find cursor:" + cursor + " from mCachedAppList.size=" + cachedLists.size());
		return null;
	}

	public synchronized void handleAppList(AppList appList) {
		// Called after a notification for appList was shown: the item at the index the scheduler
		// last saved is removed first, and that index is -1 when none was ever saved.
		boolean sync = false;

		// 移除已保存索引处的appdata
		appList.removeItem(scheduler.getAppDataIndex());
		log.debug("app:" + appId + " cursor:" + appList.getNextCursor() + ", appdata size:" + appList.getSize());

		// appdata已发完的AppList删除，否则更新存储
		if (appList.getItemCount() == 0){
			// Nothing left to show, so the list is dropped from both the cache and the store.
			boolean succ = deleteAppList(appList);
			log.debug("app:" + appId + " delete AppList=" + appList.getNextCursor() +",succ="+succ);
		}
		else{
			boolean succ = store.saveAppList(appList);
			log.debug("app:" + appId + " saveAppList:" + appList.getNextCursor() + ",succ="+succ);
		}

		// 更新到下次可以发送的广播时间点(如果成功显示了该AppList则正常设置，否则继续查找下一个可显示的AppList)
		while (!sync && appList != null) {
			// saveShowState fails when the list has no items or the commit fails; the loop then
			// consumes the next cached list with a larger cursor, and ends with null when none
			// remain.
			sync = scheduler.saveShowState(appList, 0);

			// 取出后续的Applist
			if (!sync) {
				appList = pollNextAppList(appList);
			}
		}
		// Scheduling happens only when some list accepted the show state and still has items.
		if (appList != null && appList.getItemCount() > 0) { // 只要appList还有需要显示的appdata,则需要设置调度策略
			// 发送广播
			scheduler.schedule(appId, appList);
		}
	}

	public void setListener(IStubSvc listener){
		this.listener = listener;
	}

	/**
	 * 距离上次拉取是否已超过一天
	 * @return
	 */
	public boolean isPullDue(){
		// The default of 0 makes the first check always due; due means strictly more than
		// 86,400,000 ms since the recorded pull.
		String key = "name_applist_pull_time"; // 上次的拉取时间存取key
		String key1 = "key_applist_pull_time"; // 实际值
		SharedPreferences sp = context.getSharedPreferences(key, Context.MODE_PRIVATE);
		long prevTime = sp.getLong(key1, 0);

		return (System.currentTimeMillis() - prevTime) > DateUtils.DAY_IN_MILLIS;
	}
	/**
	 * 将拉取时间存入SharedPreference，在成功执行拉取后调用
	 */
	public void recordPullTime(){
		// Must use the same file and key as isPullDue, or pulls would be due on every call.
		String key = "name_applist_pull_time"; // 上次的拉取时间存取key
		String key1 = "key_applist_pull_time"; // 实际值

		SharedPreferences sp = context.getSharedPreferences(key, Context.MODE_PRIVATE);
		SharedPreferences.Editor e = sp.edit();
		e.putLong(key1, System.currentTimeMillis());
		e.commit();
	}

	/**
	 * 收到异步返回的AppList后调用
	 * 
	 * @param appList
	 */
	public synchronized void onAppListReceived(AppList appList){
		// Stores the list, appends it to the cache, resets the show state to it, and schedules it
		// only if the cache was empty before.
		boolean succ ;
		// 只存储有可播放appdata项的AppList
		if (appList.getItemCount() == 0) {
			// Empty lists are deleted from the store but are still appended to the cache below.
			store.deleteAppList(appList);
			succ = false;
		}
		else
			succ = store.saveAppList(appList);

		log.debug("app:" + appId + " saveAppList succ=" + succ);

		// 缓存为空时，对第一条AppList进行调度
		boolean firstList = cachedLists.isEmpty();

		// 新的AppList数据最后添加
		cachedLists.add(appList);

		// Raises the saved cursor to this list's cursor when that is larger, since the new list is
		// now the last cached.
		loadCursor();

		// Resets the shared next show time to now plus this list's interval and the item index to
		// 0, even when another list is already scheduled.
		scheduler.saveShowState(appList, 0);

		// firstList was captured before the add, so index 0 is the new list exactly when the cache
		// had been empty.
		if (firstList) {
			// 取得第一条可播放AppList进行调度
			AppList firstAppList = cachedLists.get(0);

			if (firstAppList.getSize() == 0) {
				log.warn("onReceived an Empty AppList.");
			} else {
				scheduler.schedule(appId, firstAppList);
			}
		}
	}

	public void doPull(){
		if(listener != null){

			// isPullDue is evaluated twice, once for this log line and once for the check.
			log.info("app:" + appId + ", doPullApplist:" + isPullDue()); 

			// 检查是否需要发起新的首发获取
			if (isPullDue()) {
				// Sends the highest known cursor so the service can return only newer lists.
				long nextCursor = loadCursor();

				try {
					// recordPullTime runs only if pullAppList returns without a RemoteException,
					// so a failed call is retried on the next doPull.
					listener.pullAppList(appId, ConfigReader.getConfig(context), nextCursor);

					// 保存拉取记录时间
					this.recordPullTime();

				} catch (RemoteException e) {
					log.errorThrowable("app:" + appId + " registerApplistListener error.", e);
				}
			}

			// 无论是否拉取，均为缓存中的第一条AppList设置一次调度
			if(cachedLists.size()>0){
				// The scheduler may still post nothing when neither the saved time nor now falls
				// in its daytime window.
				AppList first = cachedLists.get(0);

				//更新到下次可以发送的广播时间点
				scheduler.schedule(appId, first);
			}
		}
	}
}
