/*
 * Keeps the floating windows of MagicWindowManager in step with notifications, broadcasts and
 * screen events. onStartCommand starts an hourly report timer, registers one receiver for screen
 * and app broadcasts, binds DataMonitorService, asks the accessibility service to listen for
 * windows, and registers itself with NotificationListenerManager; onDestroy undoes each step.
 * Broadcasts arrive through MagicShutReceiver and notification changes through the
 * NotificationListener callbacks. Small-window creation and the delayed shut-ok follow-up run
 * through the service's Handler, which onDestroy clears.
 */
package com.prinevia.cleanexpert.magicshut;

import android.app.ActivityManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;

import com.prinevia.cleanexpert.R;
import com.prinevia.cleanexpert.accessibilityservice.SleepAccessibilityService;
import com.prinevia.cleanexpert.common.logic.DataMonitorService;
import com.prinevia.cleanexpert.common.report.ReportUtil;
import com.prinevia.cleanexpert.common.util.AppLogger;
import com.prinevia.cleanexpert.common.util.Preferences;

import java.util.List;
import java.util.Map;

public class MagicShutService extends Service implements NotificationListener {
	/**
	 * Created when the service is constructed, so runnables posted to it run on that thread's
	 * looper.
	 */
	private Handler handler = new Handler();

	/**
	 * Lets onDestroy skip unregisterReceiver when nothing was registered, since unregistering an
	 * unknown receiver throws.
	 */
	private boolean receiverRegistered = false;

	DataMonitorService dataMonitor = null;

	private java.util.Timer refreshTimer = null;

	MagicWindowManager windowManager = null;
	/**
	 * The shared NotificationListenerManager instance, fetched once when the service object is
	 * built.
	 */
	NotificationListenerManager notificationCenter = NotificationListenerManager.getInstance();

	boolean screenOn;
	
	public static void start(Context context) {
		if (context != null) {
			context.startService(new Intent(context, MagicShutService.class));
		}
	}

	public static void stop(Context context) {
		if (context != null) {
			context.stopService(new Intent(context, MagicShutService.class));
		}
	}

	/**
	 * Scans the running services reported by ActivityManager for this class name, ignoring case; a
	 * null context gives false.
	 */
	public static boolean isRunning(Context context) {
		if (context != null) {
			ActivityManager service = (ActivityManager)context.getSystemService(ACTIVITY_SERVICE);

			for (ActivityManager.RunningServiceInfo si : service.getRunningServices(Integer.MAX_VALUE)) {
				if (si.service.getClassName().equalsIgnoreCase("com.prinevia.cleanexpert.magicshut.MagicShutService")) {
					return true;
				}
			}
		}

		return false;
	}

	@Override
	public IBinder onBind(Intent intent) {
		AppLogger.logInfo("MagicShutService", "onBind");

		return null;
	}

	private ServiceConnection connection = new MagicShutServiceConnection(this);

	/**
	 * BIND_AUTO_CREATE creates DataMonitorService if it is not already running.
	 */
	private void bindDataMonitor() {
		bindService(new Intent(this, DataMonitorService.class), connection, Context.BIND_AUTO_CREATE);
	}

	/**
	 * unbindService throws IllegalArgumentException when the connection is not bound, e.g. when
	 * onDestroy runs without a prior onStartCommand; swallowing it keeps teardown going.
	 */
	private void unbindDataMonitor() {
		try {
			unbindService(connection);
		} catch (java.lang.IllegalArgumentException ex) {
		}
	}

	@Override
	public void onCreate() {
		AppLogger.logInfo("MagicShutService", "onCreate");

		super.onCreate();

		windowManager = new MagicWindowManager(getApplicationContext(), handler);
	}

	@Override
	public void onDestroy() {
		AppLogger.logInfo("MagicShutService", "onDestroy");

		super.onDestroy();

		// Drops pending runnables, such as the delayed shut-ok follow-up, so none fire after
		// teardown.
		handler.removeCallbacksAndMessages(null);

		unregisterScreenReceiver();
		unbindDataMonitor();
		stopFlowWindowListen();
		stopRefreshTask();

		// Must come before windowManager is nulled, since removeAllWindows does nothing once it is
		// null.
		removeAllWindows();

		windowManager = null;
		
		// The listener is cleared before the listener service is unbound, so no more callbacks
		// reach this service.
		if (notificationCenter != null) {
			notificationCenter.clearListener();
			notificationCenter.unbindListenerService(this);
		}
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		AppLogger.logInfo("MagicShutService", "onStartCommand");

		startRefreshTask();
		registerScreenReceiver();
		bindDataMonitor();
		startFlowWindowListen();

		// Binding happens only where the listener API is supported, but the listener is set either
		// way.
		if (NotificationListenerManager.isSupported()) {
			notificationCenter.bindListenerService(this);
		}

		notificationCenter.setListener(this);

		// START_STICKY asks the system to recreate the service after it is killed. onStartCommand
		// then runs again; the timer's null check keeps that from adding a second timer.
		return START_STICKY;
	}

	/**
	 * Signals the accessibility service by starting it with a boolean extra instead of binding;
	 * stopFlowWindowListen sends false the same way.
	 */
	private void startFlowWindowListen() {
		AppLogger.logVerbose("MagicShutService", "startFlowWindowListen");
		Intent intent = new Intent(this.getApplicationContext(), SleepAccessibilityService.class);
		intent.putExtra("flow_win_listen", true);
		this.getApplicationContext().startService(intent);
	}

	private void stopFlowWindowListen() {
		AppLogger.logVerbose("MagicShutService", "stopFlowWindowListen");
		Intent intent = new Intent(this.getApplicationContext(), SleepAccessibilityService.class);
		intent.putExtra("flow_win_listen", false);
		this.getApplicationContext().startService(intent);
	}

    private BroadcastReceiver receiver = new MagicShutReceiver(this);

	/**
	 * A single receiver handles screen-off, close-system-dialogs and the app's own custom actions.
	 */
	private void registerScreenReceiver() {
		IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_OFF);
		filter.addAction("com.prinevia.cleanexpert.floatwindow.SHUT_SUCCESSED");
		filter.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        filter.addAction("com.prinevia.cleanexpert.APP_ENTER");
        filter.addAction("com.prinevia.cleanexpert.ACTION_RUNNING_APPS_CHANGED");
		filter.addAction("com.prinevia.cleanexpert.ACTION_START_SHUT");
		registerReceiver(receiver, filter);
		receiverRegistered = true;
	}

	private void unregisterScreenReceiver() {
		if (receiverRegistered) {
			unregisterReceiver(receiver);
			receiverRegistered = false;
		}
	}

	/**
	 * Example: a small window is showing and the count is 0, so the windows are removed; with a
	 * count of 1 they stay.
	 */
	final void onScreenOffCheck() {
        // hide all windows when a window is shown but no notification is left
        int notificationCount = notificationCenter.getNotificationCount();
        if (windowManager != null && windowManager.hasSmallOrBigWindow() && notificationCount == 0) {
            removeAllWindows();
        }
	}

	/**
	 * Runs three steps only while windowManager exists. First it removes the app's own top
	 * notification if the removal flag is set. Then it posts a collection notification if the
	 * small-ball flag is set. Last it shows or removes the small window. Each flag is reset to
	 * false as it is used, so it fires once per setting.
	 */
	final void onEnterHomePage() {
		Log.d("MagicShutService", "onEnterHomePage()");

		// ARNewCollectionCameNotifyRemove
		//  remove the fake collection notification if it is on top
		if (windowManager != null) {
			boolean needRemove = Preferences.getBooleanOr(this, "ARNewCollectionCameNotifyRemove", false);
			if (needRemove) {
				Preferences.putBoolean(this, "ARNewCollectionCameNotifyRemove", false);

				// Clearing this flag as well means no new collection notification is posted right
				// after this removal.
				Preferences.putBoolean(this, "ARNewCollectionCameSmallBall", false);

				NotificationListenerManager notificationCenter = NotificationListenerManager.getInstance();
				AppLogger.logInfo("MagicShutService", "nm : " + notificationCenter.toString());

				// check top
				List<String> ordered = notificationCenter.getOrderedKeys();
				if (ordered != null && ordered.size() > 0) {
					// The last key from getOrderedKeys is treated as the top notification.
					String top = ordered.get(ordered.size() - 1);

					AppLogger.logInfo("MagicShutService", "top : " + top);

					// Only a key containing this app's package name is cancelled, so other apps'
					// notifications stay.
					if (top.contains("com.prinevia.cleanexpert")) {
						notificationCenter.cancelNotification(top);

						AppLogger.logDebug("MagicShutService", "onTopCardDeleted() id: " + Thread.currentThread().getId());
					}
				}
			}

			// ARNewCollectionCameSmallBall
			//  add fake notification
			boolean addSmallBall = Preferences.getBoolean(this, "ARNewCollectionCameSmallBall");
			AppLogger.logInfo("MagicShutService", "ARNewCollectionCameSmallBall:" + addSmallBall);
			if (addSmallBall) {
				Preferences.putBoolean(this, "ARNewCollectionCameSmallBall", false);
				NotificationListenerManager nm = NotificationListenerManager.getInstance();
				NotificationInfo notification = new NotificationInfo(nm);

				notification.packageName = "com.prinevia.cleanexpert";
				notification.priority = 1;
				notification.subtitle = "";
				notification.ticker = "";
				notification.title = "Collection";
				notification.content = Preferences.getString(this, "ARNewCollectionCameDescription", "new collection comes~");

				// Defaults to true, so the first such notification uses the introduction text;
				// later ones use the stored description or "new collection comes~".
				boolean first = Preferences.getBooleanOr(this, "ARNewCollectionCameFirst", true);
				if (first) {
					notification.content = getResources().getString(R.string.ar_collections_first_introduction);
					Preferences.putBoolean(this, "ARNewCollectionCameFirst", false);
				}

				Intent intent = new Intent();
				intent.putExtra("position", 0);
				intent.putExtra("url", Preferences.getString(this, "ARNewCollectionCameURL", ""));
				intent.setClassName("com.prinevia.cleanexpert", "com.prinevia.cleanexpert.apprecommend.ARCollectionAppsActivity");
				intent.setAction(Intent.ACTION_VIEW);
				// Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent and replaces
				// its extras, so the latest URL is the one opened.
				notification.pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

				AppLogger.logInfo("MagicShutService", "notification:" + notification.toString());
				NotificationListenerManager.getInstance().postNotification(notification);
			}

			// The small window stays when either monitored apps or notifications remain. Until the
			// data monitor is connected there are no monitored apps.
			if ((dataMonitor == null || dataMonitor.getAppCount() == 0) && notificationCenter.getNotificationCount() == 0) {
				windowManager.removeSmallWindow();
			} else {
                createSmallWindow();
            }
		}
	}

	final void onShutSuccess() {
		removeAllWindows();
	}

	final void onAppEnter() {
		if (windowManager != null) {
			windowManager.refreshBigWindow();
		}
	}

	/**
	 * Shows the shut-ok window now and schedules ServiceWindowRunnable on the handler one second
	 * later.
	 */
	final void onShutStart() {
		if (windowManager != null) {
			windowManager.showShutOkWindow();
			handler.postDelayed(new ServiceWindowRunnable(this), 1000);
		}
	}

	private void createSmallWindow() {
        Log.d("MagicShutService", "createSmallWindow");
		// Posting moves window creation onto the handler's thread whatever thread the caller is
		// on.
		handler.post(new CreateSmallWindowRunnable(this));
	}

	private void removeAllWindows() {
		AppLogger.logVerbose("MagicShutService", "removeAllWindow");

		if (windowManager != null) {
			windowManager.removeSmallWindow();
			windowManager.refreshBigWindow();
		}
	}

	/**
	 * 每一小时执行一次刷新任务
	 * 
	 * */
	private void startRefreshTask() {
		AppLogger.logVerbose("MagicShutService", "startRefreshTask");
		// Only a new timer gets the task, so a repeated start does not add a second one.
		if (refreshTimer == null) {
			refreshTimer = new java.util.Timer();
			// An initial delay of 0 runs the first report at once, then every 3,600,000 ms on the
			// Timer's own background thread.
			refreshTimer.scheduleAtFixedRate(new ReportTimerTask(this), 0, 60 * 60 * 1000);
		}
	}

	private void stopRefreshTask() {
		AppLogger.logVerbose("MagicShutService", "stopRefreshTask");
		// cancel stops future runs, and nulling the field lets startRefreshTask create a new
		// timer.
		if (refreshTimer != null) {
			refreshTimer.cancel();
			refreshTimer = null;
		}
	}

	protected void onStartMagicShut() {
		AppLogger.logVerbose("MagicShutService", "onStartMagicShut");
		removeAllWindows();
	}

	@Override
	public void onNotificationAdded(String pkgName) {
		Log.d("MagicShutService", "onNotificationPosted");
		this.handleNotification(pkgName);

		// The report key is sent only while screenOn is true.
		if (screenOn)
			ReportUtil.reportKey("nf_receiveNotificationWhenScreenOn");
	}

	/**
	 * Refreshes an existing notification window. Otherwise it creates the small window only when
	 * no big, shut-ok or notification-guide window is up, so a new notification does not add it
	 * over them.
	 */
	private void handleNotification(String packageName) {
		Log.d("MagicShutService", "onNewNotification() thread id: " + Thread.currentThread().getId());

		if (windowManager.hasNotificationWindow()) {
			windowManager.refreshNotificationWindow();
		} else {
            if (!windowManager.hasBigWindow()
                    && !windowManager.hasShutOkWindow()
                    && !windowManager.hasNotificationGuideWindow()) {
                createSmallWindow();
            }
		}
	}

	@Override
	public void onNotificationUpdated(String packageName) {
		Log.d("MagicShutService", "onNotificationChanged");
		this.handleNotification(packageName);
	}

	/**
	 * With a notification window, an empty notification map hides it and a non-empty one refreshes
	 * it. Without one, an existing small window is posted again through createSmallWindow.
	 */
	@Override
	public void onNotificationRemoved(final String packageName) {
        Log.d("MagicShutService", "onNotificationRemoved() id: " + Thread.currentThread().getId());

		Map notifications = notificationCenter.getNotifications();
		if (windowManager.hasNotificationWindow()) {
			if (notifications.size() == 0) {
				windowManager.hideNotificationWindow();
			} else {
				windowManager.refreshNotificationWindow();
			}
		} else if (windowManager.hasSmallWindow()) {
            createSmallWindow();
		}
	}
}
