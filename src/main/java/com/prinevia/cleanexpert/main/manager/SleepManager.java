/*
 * Runs a sleep pass over the candidate packages, opening the system app-details page for each app
 * in turn; the accessibility side reports each result by broadcast to ShutStateReceiver.
 * startSleep only asks MaskWindowService to begin, and the service calls startSleepImp, which
 * loads the list, resets counters, registers the receiver and starts accessibility listening.
 * appPackages acts as a queue whose head is the app in hand, removed by notifyProgress. A run ends
 * through notifyFinish, notifyFailed or stopSleep, which goes back through the service to
 * stopSleepImp, and listeners hear every stage.
 */
package com.prinevia.cleanexpert.main.manager;

import android.app.ActivityOptions;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;

import com.prinevia.cleanexpert.accessibilityservice.SleepAccessibilityService;
import com.prinevia.cleanexpert.common.logic.AppDataManager;
import com.prinevia.cleanexpert.common.report.ReportUtil;
import com.prinevia.cleanexpert.common.util.AppInfo;
import com.prinevia.cleanexpert.common.util.AppLogger;
import com.prinevia.cleanexpert.common.util.Preferences;
import com.prinevia.cleanexpert.common.util.TraceHelper;

import java.util.List;

/***
 * 关闭管理类，按行关闭自启选中的app
 * 该启动方式主要是靠一个悬窗做引导的
 * */
public class SleepManager {

    /**
     * volatile lets the double-checked locking in getInstance publish a fully built instance to
     * other threads.
     */
    private static volatile SleepManager instance;
    //关闭的startType
    private static int shutStartType;
    /*辅助服务所打开的安装类应用界面包名，如果系统中存在多个安装类包名，要匹配如下规则
     * 情况一：有多个安装类包名，其中包含com.android.settings，那么就是用com.android.settings
     * 情况二：	如果不包含com.android.settings,那么就使用
     * 		  所有安装包的Uid，找出最小的Uid，然后使用这个最小的Uid的包名
     * */
    private String settingsPackage;
    //监听器列表
    private ShutListenerList listeners;

    /**
     * Work queue: entry 0 is the app being handled, and notifyProgress removes it.
     */
    List<String> appPackages;
    /**
     * Queue size when the run started; sleepNext stops opening pages once processedCount reaches
     * it.
     */
    int totalCount;
    int processedCount;
    //当前开启的APP的位序
    int currentIndex;
    int successCount;
    /**
     * Incremented in notifyProgress for each processed app not on the ignored list, whatever its
     * result broadcast said; getSleptCount subtracts it from totalCount.
     */
    int failedCount;
    /**
     * Apps that failed after their one retry; with successCount it tells the receiver when the run
     * is complete.
     */
    int finalFailCount;
    /**
     * Set to SCANING at start, then SCAN_FINISH, SCAN_FAIL or SCAN_CANCEL; stopSleepImp resets
     * non-back exits to UNKNOWN.
     */
    private ScanState state;
    private BroadcastReceiver shutReceiver;
    Context context;//获取应用上下文对象
    int retryCount = 0;//失败重试次数
    int consecutiveFailCount = 0;//连续失败次数
    /**
     * Keeps the receiver from being registered twice or unregistered when it never was.
     */
    private boolean receiverRegistered ;

    /**
     * Built once through getInstance; the package list loaded here is replaced at each
     * startSleepImp.
     */
    private SleepManager() {
        listeners = new ShutListenerList();
        state = ScanState.UNKNOWN;
        shutReceiver = new ShutStateReceiver(this);
        context = AppInfo.getInstance().getContext();
        appPackages = AppDataManager.getInstance().getCandidatePackages();
        receiverRegistered = false;
        settingsPackage = null;
    }

    public static SleepManager getInstance() {
        if (null == instance) {
            AppLogger.logInfo("AppSleepManager", "getInstance=null");
            synchronized (SleepManager.class) {
                if (null == instance) {
                    instance = new SleepManager();
                }
            }
        }
        return instance;
    }

    /**
     * Reads the start type stored by the last startSleepImp; a type of 0 counts as no run in
     * progress.
     */
    public static boolean isShutInProgress() {
        boolean bRet = false;
        if (0 != shutStartType) {
            bRet = true;
        }
        return bRet;
    }

    public static int getShutStartType() {
        return shutStartType;
    }

    //注册广播监听器，开始监听消息
    private void registerReceiver() {
        AppLogger.logVerbose("AppSleepManager", "registerShutReceiver Enter");
        //注册广播接收者,监听close_system_dialog
        if (!receiverRegistered) {
            IntentFilter ifilter = new IntentFilter();
            ifilter.addAction("com.prinevia.cleanexpert.AppSleepManager.RECEIVER");
            ifilter.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
            context.registerReceiver(shutReceiver, ifilter);
            receiverRegistered = true;
        }
        AppLogger.logVerbose("AppSleepManager", "registerShutReceiver Leave");
    }

    //注销广播接收者
    private void unregisterReceiver() {
        AppLogger.logVerbose("AppSleepManager", "unregisterShutReceiver Enter");
        if (receiverRegistered) {
            // IllegalArgumentException means the receiver was not registered; it is swallowed so
            // the stop still completes.
            try {
                context.unregisterReceiver(shutReceiver);
            } catch (java.lang.IllegalArgumentException ie) {
            }
            receiverRegistered = false;
        }
        AppLogger.logVerbose("AppSleepManager", "unregisterShutReceiver Leave");
    }

    //开启下一个强制关闭的界面
    final void openNextApp() {
        // Used by ShutStateReceiver for a retry: it reopens the queue head without moving
        // currentIndex, unlike sleepNext.
        openAppDetails();
    }

    private void openAppDetails() {
        if (appPackages.size() == 0) {
            return;
        }
        AppLogger.logVerbose("AppSleepManager", "start " + appPackages.get(0) + "  App info activity");
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + appPackages.get(0)));
        String pkgStr = querySettingsPackage();
        // When no activity handles the details intent, querySettingsPackage returns null and
        // nothing is launched.
        if (pkgStr != null) {
            intent.setPackage(pkgStr);
            // NEW_TASK is required when starting from a non-activity context; NO_HISTORY,
            // EXCLUDE_FROM_RECENTS and CLEAR_TASK keep details pages from piling up in the task or
            // in recents, and zero animations make each switch instant.
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
            intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            ActivityOptions option = ActivityOptions.makeCustomAnimation(context, 0, 0);
            context.startActivity(intent, option.toBundle());
        }
    }

    /*----------------------listeners--------------------*/
    /**
     * 通知开始关闭
     */
    private void notifyStart() {
        AppLogger.logVerbose("AppSleepManager", "fireStart");
        if (listeners != null) {
            listeners.onSleepStart();
        }
    }

    /**
     * 通知关闭进度
     */
    final void notifyProgress() {
        AppLogger.logVerbose("AppSleepManager", "fireProgress");
        // Pops the queue head; an app not on the ignored list adds to failedCount whatever its
        // result was.
        if (appPackages.size() > 0) {
            if (!AppDataManager.getInstance().isIgnoredPackage(appPackages.get(0))) {
                AppLogger.logVerbose("AppSleepManager", String.format("sleep failed pkg:%s", appPackages.get(0)));
                failedCount++;
            }
            appPackages.remove(0);
        }
        if (listeners != null) {
            // The receiver has already incremented processedCount, so listeners get a zero-based
            // index: the first app gives 0.
            listeners.onProgress(processedCount - 1);
        }
    }

    /**
     * 通知关闭成功
     */
    final void notifyFinish() {
        AppLogger.logVerbose("AppSleepManager", "fireFinish");
        TraceHelper.startTrace();
        state = ScanState.SCAN_FINISH;
        // Accessibility listening stops as soon as the run finishes, while the receiver stays
        // registered until stopSleepImp.
        stopListenAccessibility();
        if (listeners != null) {
            listeners.onFinish();
        }
        // new Handler() binds to the calling thread's looper, the main thread where the receiver
        // runs; the report is sent 10000 ms later.
        new Handler().postDelayed(new ShutSuccessReporter(this), 10000);
    }

    //通知关闭取消
    private void notifyCancel() {
        AppLogger.logVerbose("AppSleepManager", "fireCancel");
        state = ScanState.SCAN_CANCEL;
        if (listeners != null) {
            listeners.onCancel();
        }
        ReportUtil.reportSleepResult();
    }

    //通知关闭失败
    final void notifyFailed() {
        AppLogger.logVerbose("AppSleepManager", "fireFailed");
        state = ScanState.SCAN_FAIL;
        if (listeners != null) {
            listeners.onFail();
        }
        ReportUtil.reportKey("SleepTimeoutFailed");
        ReportUtil.reportSleepResult();
    }

    //启动accesibility（监听程序注册时启动）
    private void startListenAccessibility() {
        AppLogger.logVerbose("AppSleepManager", "startListenAccessibility Enter");
        // The same service intent both starts and stops listening; only the Sleep_Listen flag
        // differs.
        Intent accService = new Intent(context, SleepAccessibilityService.class);
        accService.putExtra("Sleep_Listen", true);
        context.startService(accService);
        AppLogger.logVerbose("AppSleepManager", "startListenAccessibility Leave");
    }

    //关闭accessibility（关闭程序注册时关闭）
    private void stopListenAccessibility() {
        AppLogger.logVerbose("AppSleepManager", "stopListenAccessibility Enter");
        Intent accService = new Intent(context, SleepAccessibilityService.class);
        accService.putExtra("Sleep_Listen", false);
        context.startService(accService);
        AppLogger.logVerbose("AppSleepManager", "stopListenAccessibility Leave");
    }

    private String querySettingsPackage() {
        if (settingsPackage != null) {
            return settingsPackage;
        }
        // Resolves the details intent for this app's own package to learn which package shows
        // details pages, and caches the answer. With one match that package is used. With several,
        // com.android.settings wins at once; otherwise the package with the lowest uid is kept.
        // For example, matches with uids 1000 and 10050 and no settings package give the uid-1000
        // package.
        int nUidTmp = Integer.MAX_VALUE;
        ActivityInfo aifTmp = null;
        Context context = AppInfo.getInstance().getContext();
        PackageManager pManager = AppInfo.getInstance().getContext().getPackageManager();
        AppLogger.logInfo("AppSleepManager", "querySettingsPackage Enter");
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + context.getPackageName()));
        List<ResolveInfo> lResolveInfo = pManager.queryIntentActivities(intent, 0);
        // No match leaves settingsPackage null, so the query runs again on the next call.
        int nActivitySize = lResolveInfo.size();

        if (1 == nActivitySize) {
            settingsPackage = lResolveInfo.get(0).activityInfo.packageName;
        } else if (nActivitySize >= 2) {
            for (int i = 0; i < nActivitySize; i++) {
                aifTmp = lResolveInfo.get(i).activityInfo;
                if (aifTmp.packageName.equalsIgnoreCase("com.android.settings")) {
                    settingsPackage = aifTmp.packageName;
                    break;
                }
                if (aifTmp.applicationInfo.uid < nUidTmp) {
                    nUidTmp = aifTmp.applicationInfo.uid;
                    settingsPackage = aifTmp.packageName;
                }
            }
        }

        AppLogger.logInfo("AppSleepManager", "querySettingsPackage leave: mStrMostMatchSettingPackage=" + settingsPackage);
        return settingsPackage;
    }

    /*开启关闭的过程*/
    public void startSleep(int shutStartType) {
        AppLogger.logVerbose("AppSleepManager", "startSleep Enter ShutStartType=" + shutStartType);

        // Only queues the start; the work happens when MaskWindowService calls startSleepImp, so
        // state is not SCANING yet when this returns.
        Intent intent = new Intent(context, MaskWindowService.class);
        intent.putExtra("Type", "Start");
        intent.putExtra("ShutStartType", shutStartType);//开启关闭的方式
        context.startService(intent);

        //shut nums
        int shutNums = Preferences.getInt(context, "shut_nums", 0);
        // Every start request is counted in preferences, even if the run later finds no apps.
        shutNums = shutNums + 1;
        Preferences.putInt(context, "shut_nums", shutNums);

        AppLogger.logVerbose("AppSleepManager", "startSleep Leave");
    }

    /**
     * 延迟更新Widget状态
     */
    public void updateWidget(final int uStartType, final Bundle extBundle) {
        AppLogger.logInfo("AppSleepManager", "updateWidget Enter");

        // new Handler() needs a looper on the calling thread; WidgetStateBroadcaster runs 10
        // seconds later with the given type and extras.
        final Handler handler = new Handler();
        Runnable task = new WidgetStateBroadcaster(this, uStartType, extBundle);
        handler.postDelayed(task, 10000);

        AppLogger.logInfo("AppSleepManager", "updateWidget Leave");
    }

    /**
     * 判断是否正在关闭过程中
     */
    public boolean isScanning() {
        return state == ScanState.SCANING;
    }

    /**
     * 判断是否已经结束
     */
    public boolean isFinished() {
        return state == ScanState.SCAN_FINISH;
    }

    /**
     * 是否已经被取消了
     */
    public boolean isCancelled() {
        return state == ScanState.SCAN_CANCEL;
    }

    /**
     * 是否已经失败了
     */
    public boolean isFailed() {
        return state == ScanState.SCAN_FAIL;
    }

    /**
     * 获取关闭状态
     */
    public ScanState getState() {
        return state;
    }

    public boolean addListener(ShutListener shutListenter) {
        if (listeners == null) {
            return false;
        }
        return listeners.addListener(shutListenter);
    }

    /**
     * 已成功关闭的app数量
     */
    public int getSleptCount() {
        // For example, with 5 apps all processed and 2 of them on the ignored list, failedCount is
        // 3 and this returns 2.
        return totalCount - failedCount;
    }

    public int getFailedCount() {
        return failedCount;
    }

    public void stopSleep(ExitReason exitReason) {
        AppLogger.logVerbose("AppSleepManager", "stopSleep Enter shutStopType=" + exitReason);

        // Goes through MaskWindowService like startSleep; the service runs stopSleepImp and then
        // stops itself, which removes the float window and the notification.
        Intent intent = new Intent(context, MaskWindowService.class);
        intent.putExtra("Type", "Stop");
        intent.putExtra("ShutStopType", exitReason);
        context.startService(intent);

        AppLogger.logVerbose("AppSleepManager", "stopSleep Leave");
    }

    //停止成功,想后台发送结束广播，重新配置
    public void stopSleepImp(ExitReason exitReason) {
        AppLogger.logVerbose("AppSleepManager", "stopSleepImp Enter");
        stopListenAccessibility();
        unregisterReceiver();
        context.sendBroadcast(new Intent("com.prinevia.cleanexpert.ACTION_END_SHUT"));
        // Only a back-key exit counts as a cancel and notifies listeners; every other reason
        // resets the state to UNKNOWN without a callback.
        if (ExitReason.BACK_KEY_EXIT == exitReason) {
            state = ScanState.SCAN_CANCEL;
            notifyCancel();
        } else {
            state = ScanState.UNKNOWN;
        }
        AppLogger.logVerbose("AppSleepManager", "stopSleepImp Leave");
    }

    public boolean startSleepImp(int shutStartType) {
        AppLogger.logVerbose("AppSleepManager", "startSleepImp Enter");

        // The list is fetched fresh for each run; if it is empty, AppDataManager is reinitialised
        // once, and if it is still empty the run does not start and all counters keep their old
        // values.
        appPackages = AppDataManager.getInstance().getCandidatePackages();
        if (appPackages.size() == 0) {
            AppDataManager.getInstance().reinit(context);
            appPackages = AppDataManager.getInstance().getCandidatePackages();
            if (appPackages.size() == 0) {
                return false;
            }
        }

        /*初始化变量*/
        totalCount = appPackages.size();
        processedCount = 0;
        currentIndex = 0;
        successCount = 0;
        failedCount = 0;
        finalFailCount = 0;
        retryCount = 0;
        consecutiveFailCount = 0;
        state = ScanState.SCANING;
        // Stored in the static so isShutInProgress and getShutStartType can read it without the
        // instance.
        SleepManager.shutStartType = shutStartType;
        AppLogger.logVerbose("AppSleepManager", totalCount + " apps are going to shut");

        // 发送开始关闭广播
        context.sendBroadcast(new Intent("com.prinevia.cleanexpert.ACTION_START_SHUT"));

        // Listeners hear the start before the receiver is registered, so onSleepStart always comes
        // before any result.
        notifyStart();

        registerReceiver();
        startListenAccessibility();

        ReportUtil.reportKeyCount("AppStartType", shutStartType);
        ReportUtil.reportKey("ShutStart");
        ReportUtil.reportKeyCount("BackgroundAppCount", totalCount);
        ReportUtil.reportSleepStart(context);

        AppLogger.logVerbose("AppSleepManager", "startSleepImp Leave");
        return true;

    }

    public boolean removeListener(ShutListener shutListener) {
        if (listeners == null) {
            return false;
        }
        return listeners.removeListener(shutListener);
    }

    //打开下一个需要强制关闭的app强制关闭界面
    public void sleepNext() {
        AppLogger.logVerbose("AppSleepManager", "sleepNext");
        // Returns once processedCount reaches totalCount; otherwise it advances currentIndex,
        // which is 1 after the first call, and opens the queue head.
        if (processedCount >= totalCount) {
            AppLogger.logVerbose("AppSleepManager",
                    String.format("Sleep end. mProcessedCount=%d mTotalCount=%d", processedCount, totalCount));
            return;
        }
        currentIndex += 1;
        AppLogger.logVerbose("AppSleepManager", "current index: " + currentIndex + " Total: " + totalCount);
        openAppDetails();
    }

    /**
     * 向其它进程发送广播
     */
    public void sendActionBroadcast(String action) {

        AppLogger.logVerbose("AppSleepManager", "sendBroadcast " + action);

        Intent intent = new Intent(action);
        context.sendBroadcast(intent);
    }


}
