/*
 * Background service that watches screen, call and sensor state to decide whether the phone is
 * lying in a pocket and, if so, puts it to sleep. onCreate registers one receiver for screen
 * events and custom actions plus a call-state listener, then sets the state to USER_PRESENT. The
 * receiver and listener classes, each built with this service, drive the state by calling the
 * package-private helpers here. Detection registers proximity and light listeners under a screen
 * wake lock and arms a 60-second alarm to end it, and isInPocket combines the two readings. The
 * keyguard lock, wake locks and sensor manager are created lazily and shared, and onDestroy
 * unregisters what was registered.
 */
package com.prinevia.cleanexpert.pocketshut;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.KeyguardManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.hardware.Sensor;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.os.Handler;
import android.os.IBinder;
import android.os.PowerManager;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.view.WindowManager;

import com.prinevia.cleanexpert.R;
import com.prinevia.cleanexpert.accessibilityservice.SleepAccessibilityService;
import com.prinevia.cleanexpert.common.logic.AppDataManager;
import com.prinevia.cleanexpert.common.report.ReportUtil;
import com.prinevia.cleanexpert.common.util.AppLogger;
import com.prinevia.cleanexpert.common.util.NotificationHelper;
import com.prinevia.cleanexpert.common.util.Preferences;
import com.prinevia.cleanexpert.main.manager.SleepManager;

import java.util.List;

public class PocketShutService extends Service {

    public static void start(Context ctx) {
        Intent it = new Intent(ctx, PocketShutService.class);
        ctx.startService(it);
    }

    /**
     * Scans every running service, with Integer.MAX_VALUE as the limit, and compares class names
     * with this class's canonical name ignoring case; a null context counts as not running.
     */
    public static boolean isRunning(Context ctx) {
        if (ctx == null) {
            return false;
        } else {
            ActivityManager am = (ActivityManager) ctx.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningServiceInfo> runningServiceInfos = am
                    .getRunningServices(Integer.MAX_VALUE);
            for (ActivityManager.RunningServiceInfo runningServiceInfo : runningServiceInfos) {
                if (runningServiceInfo.service.getClassName().equalsIgnoreCase(
                        PocketShutService.class.getCanonicalName())) {
                    return true;
                }
            }
            return false;
        }
    }

    public static void stop(Context ctx) {
        Intent it = new Intent(ctx, PocketShutService.class);
        ctx.stopService(it);
    }

    // 距离传感器监听器
    private SensorEventListener proximityListener;

    // 服务当前状态
    ShutState shutState;
    // 距离传感器状态
    ProximityState proximityState;
    // 环境光强度
    float lightLevel;
    // 是否正在进行距离传感器检测
    private boolean nearByDetecting = false;
    // 是否正在进行光传感器检测
    private boolean lightDetecting = false;

    // 传感器检测期间的唤醒锁
    private PowerManager.WakeLock sensorWakeLock;
    // 执行关机的休眠锁
    private PowerManager.WakeLock shutWakeLock;

    /**
     * Receives screen on/off, user-present and every custom action added in
     * registerScreenReceiver, including the alarm broadcasts, so those alarms only take effect
     * while it is registered.
     */
    private BroadcastReceiver screenReceiver;
    /**
     * Created once by getKeyguardLock; unlockDevice re-enables the keyguard through this same
     * lock.
     */
    private KeyguardManager.KeyguardLock keyguardLock;

    // Home Key监听器

    private BroadcastReceiver homeReceiver;


    private SensorEventListener lightListener;
    private SensorManager sensorManager;
    private PhoneStateListener phoneStateListener;

    /**
     * Reassigned on each call to getRunningAppCount or collectUsageStats.
     */
    private AppDataManager runningAppsAnalyzer;
    /**
     * Non-null from showUnlockTestDialog until closeUnlockTestDialog runs.
     */
    private AlertDialog unlockTestDialog;

    /**
     * Keeps homeReceiver from being registered twice, or unregistered when not registered, which
     * would throw IllegalArgumentException.
     */
    private boolean homeReceiverRegistered = false;

    /**
     * When set, getDelayMillis derives its delay from primaryValue; when null, the 15-minute
     * default applies.
     */
    ShutParams usageStats;

    /**
     * Only builds the listeners, each holding this service; nothing is registered until onCreate
     * or the start methods run.
     */
    public PocketShutService() {
        shutState = null;
        proximityState = null;
        lightLevel = 0.0F;
        nearByDetecting = false;
        lightDetecting = false;
        screenReceiver = new ScreenStateReceiver(this);
        homeReceiver = new HomeKeyReceiver(this);
        phoneStateListener = new PhoneCallListener(this);
        proximityListener = new ProximityListener(this);
        lightListener = new LightSensorListener(this);
        homeReceiverRegistered = false;
    }

    /**
     * Every alarm uses request code 0 and flags 0, so an alarm is identified by its intent's
     * action. Scheduling the same action again replaces the earlier alarm, and cancelAlarm with an
     * equal intent finds it. RTC_WAKEUP fires even while the device sleeps; for example, a delay
     * of 60000 fires one minute from now in wall-clock time.
     */
    void scheduleAlarm(long delay, Intent intent) {
        AppLogger.logVerbose("PocketShutService", "setUpAlaram " + intent.getAction() + " after: " + delay);
        long scheduled = delay + System.currentTimeMillis();
        PendingIntent sender = PendingIntent.getBroadcast(this, 0, intent, 0);
        AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        alarmManager.set(AlarmManager.RTC_WAKEUP, scheduled, sender);
    }

    final void registerHomeReceiver() {
        AppLogger.logVerbose("PocketShutService", "regHomeReceiver");
        if (!homeReceiverRegistered) {
            // Pressing Home broadcasts ACTION_CLOSE_SYSTEM_DIALOGS, which is how home presses
            // reach homeReceiver.
            IntentFilter filter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
            registerReceiver(homeReceiver, filter);
            homeReceiverRegistered = true;
        }
    }

    private void listenPhoneState() {
        TelephonyManager telManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        // onDestroy stops this again by passing LISTEN_NONE with the same listener.
        telManager.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
    }

    /**
     * Pairs with cancelUnlockTimeOut, which builds an equal intent and so cancels this alarm.
     */
    void scheduleUnlockTimeOut(long delay) {
        scheduleAlarm(delay, new Intent("com.prinevia.cleanexpert.ACTION_UNLOCK_TIME_OUT"));
    }

    private void registerLightListener() {
        AppLogger.logVerbose("PocketShutService", "regLightListener");
        Sensor lightSensor = getSensorManager().getDefaultSensor(Sensor.TYPE_LIGHT);
        getSensorManager().registerListener(lightListener, lightSensor, SensorManager.SENSOR_DELAY_FASTEST);
    }

    private void registerProximityListener() {
        AppLogger.logVerbose("PocketShutService", "regSensorListener");
        Sensor proximitySensor = getSensorManager().getDefaultSensor(Sensor.TYPE_PROXIMITY);
        getSensorManager().registerListener(proximityListener, proximitySensor, SensorManager.SENSOR_DELAY_GAME);
    }

    /**
     * All custom actions share screenReceiver with the system screen events, so it must tell them
     * apart by action.
     */
    private void registerScreenReceiver() {
        AppLogger.logVerbose("PocketShutService", "registerReceiver");
        IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_OFF);
        filter.addAction(Intent.ACTION_USER_PRESENT);
        filter.addAction(Intent.ACTION_SCREEN_ON);
        filter.addAction("com.prinevia.cleanexpert.ACTION_END_SENSOR_DETECTION");
        filter.addAction("com.prinevia.cleanexpert.ACTION_POCKETSHUT_SUCCESSED");
        filter.addAction("com.prinevia.cleanexpert.ACTION_POCKETSHUT_FAILED");
        filter.addAction("com.prinevia.cleanexpert.ACTION_UNLOCK");
        filter.addAction("com.prinevia.cleanexpert.ACTION_UNLOCK_TIME_OUT");
        filter.addAction("com.prinevia.cleanexpert.ACTION_POCKETSHUT_TIME_OUT");

        registerReceiver(screenReceiver, filter);
    }

    final void cancelUnlockTimeOut() {
        cancelAlarm(new Intent("com.prinevia.cleanexpert.ACTION_UNLOCK_TIME_OUT"));
    }

    private void startNearByDetection() {
        AppLogger.logVerbose("PocketShutService", "startNearByDetection");
        // The guard keeps the listener from being registered twice. Resetting to FAR means a NEAR
        // reading must arrive from the sensor before isInPocket can return true.
        if (!nearByDetecting) {
            registerProximityListener();
            nearByDetecting = true;
            proximityState = ProximityState.FAR;
        }
    }

    private void unregisterScreenReceiver() {
        AppLogger.logVerbose("PocketShutService", "unregisterReceiver");
        try {
            unregisterReceiver(screenReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows a non-cancelable dialog from the service and schedules CloseUnlockDialogTask to run
     * 2000 ms later on the calling thread's looper.
     */
    final void showUnlockTestDialog() {
        AppLogger.logVerbose("PocketShutService", "showUnlockTestDiag()");
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("CloseApp");
        builder.setMessage("PocketShut is not support by your device");
        builder.setPositiveButton("ok", new ConfirmDialogListener(this));
        builder.setNegativeButton("cancel", new CancelDialogListener(this));
        builder.setCancelable(false);
        unlockTestDialog = builder.create();
        // A Service has no activity window, so the dialog uses the system-alert window type, which
        // requires the overlay permission.
        unlockTestDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
        unlockTestDialog.show();
        (new Handler()).postDelayed(new CloseUnlockDialogTask(this), 2000L);
    }

    final void closeUnlockTestDialog() {
        AppLogger.logVerbose("PocketShutService", "closeUnlockTestDiag()");
        // The null check makes repeated calls harmless, and clearing the field lets a later show
        // start fresh.
        if (unlockTestDialog != null) {
            if (unlockTestDialog.isShowing())
                unlockTestDialog.dismiss();
            unlockTestDialog = null;
        }
    }

    private void startLightDetection() {
        if (!lightDetecting) {
            // The 900000 ms (15 min) timeout releases the lock even if stopLightDetection never
            // runs; the 60-second end alarm normally stops detection sooner.
            getSensorWakeLock().acquire(900000L);
            registerLightListener();
            lightDetecting = true;
        }
    }

    /**
     * True only when the user is unqualified, exactly 0 trial days remain and the notification has
     * not been shown yet; showExpiredNotification sets that flag, so the notification shows at
     * most once.
     */
    final boolean isExpiredNotificationShouldShow() {
        AppLogger.logVerbose("PocketShutService", "isExpiredNotificationShouldShow()");
        Qualification qualification = PocketShutManager.getQualification(this);
        AppLogger.logInfo("PocketShutService", (new StringBuilder()).append("Qualification=").
                append(qualification).toString());
        if(qualification == Qualification.UNQUALIFIED
                && PocketShutManager.getTrialRemainingDays(this) == 0L
                && !Preferences.getBoolean(this, "pocketShutTrialExpiredNotificationShowed"))
            return true;
        else
            return false;
    }

    final void showExpiredNotification() {
        AppLogger.logVerbose("PocketShutService", "showExpiredNotification()");
        NotificationHelper.showTrialExpiredNotification(this);
        Preferences.putBoolean(this, "pocketShutTrialExpiredNotificationShowed", true);
    }

    /**
     * Example: appCount 1 gives "1" + closedTexts[0] + battery + toast_2, while any other count, 0
     * included, uses closedTexts[1], so the array needs at least two entries.
     */
    String buildToastMessage(int appCount, int batteryUsage) {
        String message = Integer.toString(appCount);
        Resources resources = getResources();
        String[] closedTexts = resources.getStringArray(R.array.pocketshut_toast_1);
        if(appCount == 1)
            message = message + closedTexts[0];
        else
            message = message + closedTexts[1];
        message = message + Integer.toString(batteryUsage);
        message = message + resources.getString(R.string.pocketshut_toast_2);
        return message;
    }

    final void unregisterHomeReceiver() {
    	 AppLogger.logVerbose("PocketShutService", "unRegHomeReceiver");
        if (homeReceiverRegistered) {
            unregisterReceiver(homeReceiver);
            homeReceiverRegistered = false;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        AppLogger.logVerbose("PocketShutService", "onBind");
        // Returning null means clients cannot bind; the service is only started and stopped.
        return null;
    }

    @Override
    public void onCreate() {
        AppLogger.logVerbose("PocketShutService", "onCreate");
        super.onCreate();
        // Only the screen receiver and the call listener are registered at creation; the home
        // receiver and the sensors are registered later, on demand.
        registerScreenReceiver();
        listenPhoneState();
        AppLogger.logVerbose("PocketShutService", "set state to " + ShutState.USER_PRESENT);
        shutState = ShutState.USER_PRESENT;
    }

    @Override
    public void onDestroy() {
        AppLogger.logVerbose("PocketShutService", "onDestroy");
        super.onDestroy();
        // Detection is stopped before call listening ends, and stopDetection cancels the end alarm
        // only if the state is still SENSOR_DETECTING.
        unregisterScreenReceiver();
        unregisterHomeReceiver();
        stopDetection();
        ((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE)).listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
    }

    final void shutDevice() {
        AppLogger.logInfo("PocketShutService", "going to shut");
        ReportUtil.reportKey("pocketShut");
        // Reports the shut, then hands sleeping over to SleepManager.
        SleepManager.getInstance().startSleep(3);
    }

    /**
     * The delay is 12000 ms per unit of primaryValue, capped at 900000 ms. For example, 10 gives
     * 120000 ms and 100 gives 1200000, which is capped to 900000. A value of 0 gives 0, and null
     * stats keep 900000.
     */
    final long getDelayMillis() {
        long delay = 900000L;
        if (usageStats != null)
            delay = delay > usageStats.primaryValue * 12000L ? usageStats.primaryValue * 12000L : delay;
        return delay;
    }

    /**
     * The intent must carry the same action used when scheduling, because the PendingIntent is
     * matched by intent with request code 0.
     */
    void cancelAlarm(Intent intent) {
        AppLogger.logVerbose("PocketShutService", "cancel alarm " + intent);
        PendingIntent sender = PendingIntent.getBroadcast(this, 0, intent, 0);
        AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        alarmManager.cancel(sender);
    }

    /**
     * ShutEndTask runs 1000 ms later on the calling thread's looper.
     */
    final void interruptShut() {
        AppLogger.logVerbose("PocketShutService", "interruptShut");
        (new Handler()).postDelayed(new ShutEndTask(this), 1000L);
    }

    final void unlockDevice() {
        // The timeout is cancelled first so it cannot fire after the device is unlocked.
        cancelUnlockTimeOut();
        stopListenUnlock();
        closeUnlockTestDialog();
        // This only undoes a keyguard disable made through the same cached lock.
        getKeyguardLock().reenableKeyguard();
    }

    final void startDetection() {
        // The alarm is set before the listeners so detection always has an end; when it fires,
        // ACTION_END_SENSOR_DETECTION reaches screenReceiver.
        scheduleAlarm(60000L, new Intent("com.prinevia.cleanexpert.ACTION_END_SENSOR_DETECTION"));
        startNearByDetection();
        startLightDetection();
    }

    final void stopDetection() {
        if (shutState == ShutState.SENSOR_DETECTING)
            cancelAlarm(new Intent("com.prinevia.cleanexpert.ACTION_END_SENSOR_DETECTION"));
        stopLightDetection();
        stopNearByDetection();
    }

    private void stopLightDetection() {
        AppLogger.logVerbose("PocketShutService", "stopLightDetection");
        if (lightDetecting) {
            getSensorManager().unregisterListener(lightListener);
            lightDetecting = false;
        }
        // The lock is released even when light detection was not active; the isHeld check avoids
        // the exception thrown when releasing a lock that is not held, for example after its
        // 15-minute timeout expired.
        if (getSensorWakeLock().isHeld())
            getSensorWakeLock().release();
    }

    private void stopNearByDetection() {
        AppLogger.logVerbose("PocketShutService", "stopNearByDetection");
        if (nearByDetecting) {
            getSensorManager().unregisterListener(proximityListener);
            nearByDetecting = false;
        }
    }

    final int getRunningAppCount() {
        runningAppsAnalyzer = AppDataManager.getInstance();
        // reinit refreshes the data before the candidate packages are counted.
        AppDataManager.getInstance().reinit(getApplicationContext());
        int numApps = runningAppsAnalyzer.getCandidatePackages().size();
        AppLogger.logVerbose("PocketShutService", "getRunningApps: " + numApps);
        return numApps;
    }

    final ShutParams collectUsageStats() {
    	runningAppsAnalyzer = AppDataManager.getInstance();
    	AppDataManager.getInstance().reinit(getApplicationContext());
        ShutParams usage = new ShutParams(this);
        usage.primaryValue = runningAppsAnalyzer.getCandidatePackages().size();
        // The casts truncate the usage percentages, so 12.7 becomes 12.
        usage.batteryUsage = (int)runningAppsAnalyzer.getUsagePercent(1);
        usage.dataUsage = (int)runningAppsAnalyzer.getUsagePercent(2);
        AppLogger.logVerbose("PocketShutService", "numRunningApps: " + usage.primaryValue);
        AppLogger.logVerbose("PocketShutService", "BatteryUsage: " + usage.batteryUsage);
        AppLogger.logVerbose("PocketShutService", "DataUsage: " + usage.dataUsage);
        return usage;
    }

    final void killCloseApp() {
        AppLogger.logVerbose("PocketShutService", "killCloseApp");
        ActivityManager am = (ActivityManager)getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        for(int i = 0; i < processes.size(); i++) {
            ActivityManager.RunningAppProcessInfo process = processes.get(i);
            // Matches the exact process name ignoring case, so processes named with a ":suffix"
            // are not killed.
            if(process.processName.equalsIgnoreCase("com.prinevia.cleanexpert")) {
                AppLogger.logVerbose("PocketShutService", "find com.prinevia.cleanexpert pid: " + process.pid);
                AppLogger.logVerbose("PocketShutService", "kill it");
                android.os.Process.killProcess(process.pid);
            }
        }
    }

    final int getCallState() {
        TelephonyManager tm = (TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE);
        // Returns one of TelephonyManager's CALL_STATE constants: idle, ringing or off-hook.
        int state = tm.getCallState();
        AppLogger.logVerbose("PocketShutService", "call state: " + state);
        return state;
    }

    final boolean isInPocket() {
        boolean inPocket;
        // Both conditions are required: NEAR with a light level of 50 gives false, and FAR in
        // darkness gives false. lightLevel starts at 0, so until a light reading arrives only
        // proximity decides.
        if(proximityState == ProximityState.NEAR && lightLevel < 30.0F)
            inPocket = true;
        else
            inPocket = false;
        AppLogger.logVerbose("PocketShutService", "isInPocket: " + inPocket + " mDistance " + proximityState + " mLight " + lightLevel);
        return inPocket;
    }

    final boolean isMusicPlaying() {
        boolean playing = false;
        AudioManager manager = (AudioManager)getSystemService(Context.AUDIO_SERVICE);
        playing = manager.isMusicActive();
        AppLogger.logVerbose("PocketShutService", "isMusicPlaying: " + playing);
        return playing;
    }

    final void lockScreen() {
        // Without an active admin, lockNow would throw, so nothing happens instead.
        if (PocketShutController.isAdminActive(this)) {
            AppLogger.logVerbose("PocketShutService", "lock screen");
            PocketShutController.lockNow(this);
        }
    }

    final void startListenUnlock() {
        AppLogger.logVerbose("PocketShutService", "startListenUnlock");
        Intent intent = new Intent(getApplicationContext(), SleepAccessibilityService.class);
        // SleepAccessibilityService receives "unlock_listen" true; stopListenUnlock sends false to
        // the same service the same way.
        intent.putExtra("unlock_listen", true);
        getApplicationContext().startService(intent);

    }

    final void stopListenUnlock() {
        AppLogger.logVerbose("PocketShutService", "stopListenUnlock");
        Intent unLockIntent = new Intent(getApplicationContext(), SleepAccessibilityService.class);
        unLockIntent.putExtra("unlock_listen", false);
        getApplicationContext().startService(unLockIntent);
    }

    KeyguardManager.KeyguardLock getKeyguardLock() {
        if (keyguardLock == null) {
            KeyguardManager keyguardManager = (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);
            // Created once and reused, because reenableKeyguard only reverses a disable made
            // through the same lock.
            keyguardLock = keyguardManager.newKeyguardLock("unLock");
        }
        return keyguardLock;
    }

    PowerManager.WakeLock getShutWakeLock() {
        if (shutWakeLock == null) {
            PowerManager powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
            // ACQUIRE_CAUSES_WAKEUP turns the screen on, dimmed, as soon as the lock is acquired.
            shutWakeLock = powerManager.newWakeLock(PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.SCREEN_DIM_WAKE_LOCK, "shut");
        }

        return shutWakeLock;
    }

    PowerManager.WakeLock getSensorWakeLock() {
        if (sensorWakeLock == null) {
            PowerManager powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
            // Keeps the screen bright while the sensors are read; startLightDetection acquires it
            // with a timeout.
            sensorWakeLock = powerManager.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK, "sensor");
        }

        return sensorWakeLock;
    }

    private SensorManager getSensorManager() {
        if (sensorManager == null) {
            sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        }

        return sensorManager;
    }
}
