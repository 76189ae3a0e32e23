/*
 * Hosts the main screen: the action bar, side drawer, main and guide fragments inside a
 * DrawerLayout. On the first run after install, onCreate hands off to a splash activity and
 * finishes. Otherwise it inflates the layout, picks up existing fragments, locks the drawer, and
 * starts services, an update check and, while unpaid, a billing query. Each onPostResume checks
 * the accessibility service and its process, showing the main fragments only when both are up and
 * the guide otherwise. The back key depends on SleepManager state, and the static activity field
 * lets the static exit prompt finish this instance.
 */
package com.prinevia.cleanexpert.main;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Window;
import android.widget.Toast;

import com.appupdate.PageLoader;
import com.appupdate.ProgressListener;
import com.tracking.analytics.AnalyticsAgent;
import com.prinevia.cleanexpert.R;
import com.prinevia.cleanexpert.apprecommend.AppRecomService;
import com.prinevia.cleanexpert.common.logic.AppDataManager;
import com.prinevia.cleanexpert.common.report.ReportUtil;
import com.prinevia.cleanexpert.common.util.AppInfo;
import com.prinevia.cleanexpert.common.util.AppLogger;
import com.prinevia.cleanexpert.common.util.Preferences;
import com.prinevia.cleanexpert.magicshut.MagicShutService;
import com.prinevia.cleanexpert.main.drawer.DrawerFragment;
import com.prinevia.cleanexpert.main.guide.GuideFragment;
import com.prinevia.cleanexpert.main.manager.ExitReason;
import com.prinevia.cleanexpert.main.manager.SleepManager;
import com.prinevia.cleanexpert.main.view.MainFragment;
import com.prinevia.cleanexpert.pocketshut.IabPocketShutHelper;
import com.prinevia.cleanexpert.pocketshut.InventoryCallback;
import com.prinevia.cleanexpert.pocketshut.PocketShutManager;
import com.prinevia.cleanexpert.pocketshut.PocketShutService;
import com.prinevia.cleanexpert.pocketshut.SetupCallback;

import java.util.List;

import org.json.JSONObject;

public class MainActivity extends FragmentActivity {

    /** 主Activity实例引用 */
	public static Activity activity;
	
	/**
	 * 标记闪屏界面是否已经启动过,防止界面旋转等情况再次调起
	 */
    private static boolean splashLaunched = false;
	
	/**  界面是否处于前台  */
	public boolean resumed = false;
	
	/**  侧边栏抽屉布局  */
	private DrawerLayout drawerLayout;
	
	/**  侧边栏菜单 */
	private DrawerFragment drawerFragment;
	
	/**  主界面 */
	private MainFragment mainFragment;
	
	/**  指引界面 */
	private GuideFragment guideFragment;

	/**  ActionBar */
	private ActionBarFragment actionBarFragment;

	/** 上次返回按键的时间 */
	private long lastBackPressTime;
	
	/** Iab Helper 对象 */
	protected IabPocketShutHelper iabHelper;
	
	/** 查询购买结果回调 */
	protected InventoryCallback purchaseQueryListener = new PurchaseQueryListener(this);
	
	/** 初始化Iab时回调 */
	private SetupCallback iabSetupListener = new IabSetupListener(this);	

	/**
	 * 显示推荐应用页面
	 */
	private void showRecommendAd() {
		// Called from onCreate on every creation that does not go to the splash screen, so it
		// repeats when the activity is recreated.
		PageLoader.showRecommendPage(this, 832, 3,
				"精品推荐", 3, true);
	}

    /**
     * Static, so it works through the static activity field set in onCreate. PageLoader's exit
     * page is tried first and finishes the activity only when it reports 1; the dialog below is
     * the fallback when no exit page was shown.
     */
    private static void showExitConfirm() {	
		
		boolean exitPageShown = PageLoader.showExitPage(activity, new ProgressListener() {
			@Override
			public void onResult(int result) {
				if(result == 1){
					activity.finish();
				}
			}
		});
		if(!exitPageShown){
			// Not cancelable, so only the two buttons close it; the negative button has no
			// listener and just dismisses.
			AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.activity)
	        .setTitle("温馨提示:")
	        .setMessage("您确定要退出？")
	        .setPositiveButton("退出", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					activity.finish();
				}
			}).setNegativeButton("取消", null).setCancelable(false);
	        builder.show();
		}
    }
    
	/**
	 * Package-private for UpdateCheckTask, which passes the first element of the server array. The
	 * result is true only when verCode is greater than the installed versionCode and the server's
	 * updateChannel contains this build's CHANNEL_DENGTA meta-data as a substring. Example:
	 * updateChannel "a,b", channel "b", verCode 12 and installed 10 give true; verCode 10 gives
	 * false.
	 */
	boolean isUpdateAvailable(JSONObject object) {
		boolean retVal = false;
		
		// The do/while(false) body runs exactly once.
		do  {
			PackageManager pkgMgr = null;
			int vCode = 0;
			String channel = null;
			String curChannel = null;
			ApplicationInfo appInfo = null;
			PackageInfo pkgInfo = null;
			
			try  {
				pkgMgr = getPackageManager();
				
				appInfo = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
				curChannel = String.valueOf(appInfo.metaData.get("CHANNEL_DENGTA"));
				
				channel = object.getString("updateChannel");
				pkgInfo = pkgMgr.getPackageInfo(getPackageName(), 0);
				
				vCode = object.getInt("verCode");
				int myVersion = pkgInfo.versionCode;
				
				if (channel.contains(curChannel) 
						&& vCode > myVersion) {
					retVal = true;
				}
			}
			catch (Exception e) {
				// Any failure, such as a missing JSON key or absent meta-data, is only printed and
				// leaves the result false, so no dialog appears.
				e.printStackTrace();
			}
		} while (false);
		
		return retVal;
	}

    /**
     * 检查更新, 距上次拒绝更新满一周才再次检查
     */
    private void checkUpdateIfDue() {
        // A missing refuseUpdateDate reads as 0, so the first run always checks.
        long sinceLastRefuse = System.currentTimeMillis()
                - PreferenceManager.getDefaultSharedPreferences(getApplicationContext())
                .getLong("refuseUpdateDate", 0);
        // 7 * 24 * 3600 * 1000 = 604,800,000 ms, which still fits in an int. Both dialog buttons
        // write refuseUpdateDate, so either answer postpones the next check by a week.
        if (sinceLastRefuse >= 7 * 24 * 3600 * 1000) {
            new UpdateCheckTask(MainActivity.this,
                    PreferenceManager.getDefaultSharedPreferences(
                            getApplicationContext())).execute();
        }
    }

    /**
     * init所用Service
     */
	private void initServices() {
		// 上报数据
		ReportUtil.reportAppStart(this.getApplicationContext());
		
		// Paired with stopLogThread in releaseResources during onDestroy.
		AppLogger.getInstance().startLogThread();

		AppDataManager.getInstance().init(this.getApplicationContext());
		ReportUtil.reportWhiteListCount();
		ReportUtil.reportLuxCompatibility();

		// 启动MagicShut服务
		final boolean bSrvExists = MagicShutService.isRunning(getApplicationContext());
		// MagicShut counts as enabled when the preference was never written, and a service that is
		// already running is not started twice.
		final boolean bMagicShutEnable = Preferences.getBooleanOr(getApplicationContext(),
                "magicShut_isOpen", true);
		AppLogger.logVerbose("MainActivity", "bSrvExists: " +  
				bSrvExists + " bMagicShutEnable: " + bMagicShutEnable);
		if (!bSrvExists && bMagicShutEnable) {
            MagicShutService.start(getApplicationContext());
		}

		// 启动口袋关闭服务
		final boolean bPocketShutHasStart = PocketShutService.isRunning(getApplicationContext());
		// Pocket shut starts only when PocketShutManager reports full access and the service is
		// not already running.
		final boolean bPocketShutHasFullAccess = PocketShutManager.hasFullAccess(getApplicationContext());
		if (!bPocketShutHasStart && bPocketShutHasFullAccess) {
            PocketShutService.start(getApplicationContext());
		}

		// 启动应用推荐服务
		startService(new Intent(getApplicationContext(), AppRecomService.class));
		
        //检查更新
        checkUpdateIfDue();
        // 没支付时才查询是否支付
       	if(!PocketShutManager.isPaid(getApplicationContext())){
       		//查询在线是否支付
       		queryPocketShutPayStatus();			
       	}
	}
	
	/**
	 * 注销所用Service
	 */
	private void releaseResources(){		
		// This also runs when onCreate took the splash path and no helper was ever created;
		// disposeIabHelper handles that case.
		AppLogger.getInstance().stopLogThread();		
		// 停止iab 与gs取消 连接
		disposeIabHelper();		
	}

    /**
     * 查询口袋关闭在线是否支付
     */
	private void queryPocketShutPayStatus(){    
	    AppLogger.logVerbose("MainActivity", "queryPocketShutPayStatus()");	    
	    // Creates a new helper on each call. The setup result arrives in iabSetupListener, which
	    // then queries inventory through purchaseQueryListener.
	    iabHelper = new IabPocketShutHelper(getApplicationContext());
	    iabHelper.startSetup2(iabSetupListener);
	}
	
	/** 停止iab helper去链接GS*/
	private void disposeIabHelper(){
		if (iabHelper != null) {
			AppLogger.logVerbose("MainActivity", "dispose iab helper");
			iabHelper.dispose();
			// Cleared so IabSetupListener skips the inventory query if setup finishes after
			// disposal, and so a second dispose call does nothing.
			iabHelper = null;
		}
	}
	
	/**
	 * 是否刚刚安装完毕，若是则启动splash页
	 * @return true表示成功启动splash
	 */
	private boolean launchSplashIfNeeded(){
	    // splashLaunched is static, so within one process the splash starts at most once, even if
	    // the activity is recreated while the first-start flag still holds.
	    if (AppInfo.getInstance().isFirstStartAfterInstalled()
	            && !splashLaunched) {
	        splashLaunched = true;
	        Intent mIntent = new Intent();
	        // Targets the splash activity by explicit package and class name; onCreate finishes
	        // this activity right after.
	        mIntent.setClassName("com.prinevia.cleanexpert",
                    "com.prinevia.cleanexpert.main.splash.SplashActivity");
	        startActivity(mIntent);
	        return true;
	    }
	    
	    return false;
	}

	// --------------------------------------- public method --------------------------------------

	/**
	 * 设置MainActivity是否可滑动打开菜单
	 * 
	 * @param iLockMode
	 *            DrawerLayout.LOCK_MODE_LOCKED_CLOSED/LOCK_MODE_UNLOCKED
	 */
	public void setDrawerLockMode(int iLockMode) {
		// drawerLayout is null before initDrawer and on the splash path, and then the call is
		// ignored.
		if (null != drawerLayout) {
			drawerLayout.setDrawerLockMode(iLockMode);
		}
	}

	/**
	 * 设置导航栏可见
	 * @param bVisibility
	 */
	public void setDrawerVisible(boolean bVisibility) {
		AppLogger.logVerbose("MainActivity", "bVisibility: " + bVisibility);
		if (true == bVisibility) {
			// There is no null check here, so initDrawer must have run.
			drawerLayout.openDrawer(Gravity.START);
		}
		else {
			drawerLayout.closeDrawers();
		}
	}
	
	/** 初始化侧边栏抽屉 */
	void initDrawer() {
		
		drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
		drawerLayout.setDrawerShadow(R.drawable.shadow, Gravity.START);
		// Starts locked closed, so neither swiping nor the action bar menu button opens the drawer
		// until setDrawerLockMode is called with another mode.
		setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
		drawerLayout.setDrawerListener(new MainDrawerListener(MainActivity.this));
	}

	public boolean isActivityResumed(){
		// True from onRestart or onResume until onStop.
		return this.resumed;
	}
	
	/**
	 * 查询服务进程是否存在
	 * @return
	 */
	public boolean isAccessibilityProcessRunning(){
		ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
		// Matches the process name case-insensitively. onPostResume needs this process alive, not
		// only the service enabled.
		for (ActivityManager.RunningAppProcessInfo process : processes)
		{
			if (process.processName.equalsIgnoreCase("com.prinevia.cleanexpert.Accessibility"))
			{
			    return true;
			}
		}
		
		return false;
	}	

	/*
	 * the service is enabled or not
	 */
	public boolean isAccessibilityServiceEnabled() {	
		int accessibilityEnabled = 0;
		// ENABLED_ACCESSIBILITY_SERVICES holds colon-separated "package/class" entries. For
		// example, "x/y:com.prinevia.cleanexpert/…SleepAccessibilityService" matches on the second
		// entry.
		final String service = "com.prinevia.cleanexpert/com.prinevia.cleanexpert.accessibilityservice.SleepAccessibilityService";
		boolean accessibilityFound = false;
		try {
			// A missing setting is treated as 0, which skips the list scan and returns false.
			accessibilityEnabled = Settings.Secure.getInt(
					this.getContentResolver(),
					Settings.Secure.ACCESSIBILITY_ENABLED);
		} catch (Settings.SettingNotFoundException e) {
			accessibilityEnabled = 0;
		}
		TextUtils.SimpleStringSplitter mStringColonSplitter = new TextUtils.SimpleStringSplitter(
				':');

		// The enabled-services list is scanned only when the global accessibility switch is 1.
		if (accessibilityEnabled == 1) {
			String settingValue = Settings.Secure.getString(
					this.getContentResolver(),
					Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES);
			if (settingValue != null && mStringColonSplitter != null) {
				mStringColonSplitter.setString(settingValue);
				while (mStringColonSplitter.hasNext()) {
					String accessibilityService = mStringColonSplitter.next();
					if (accessibilityService.equalsIgnoreCase(service)) {
						accessibilityFound = true;
						break;
					}
				}
			}
		}

		// Reports the state on every call, and onPostResume calls this on each resume.
		ReportUtil.reportServiceState(this, accessibilityFound);
		return accessibilityFound;
	}
	
	//-------------------------------------- get model ----------------------------------------
	
	/**
	 * 获取抽屉的锁定模式
	 * @return
	 */
	public int getDrawerLockMode(){
		// Defaults to locked closed while no drawer exists, so ActionBarFragment's menu click does
		// nothing in that case.
		int iLockMode = DrawerLayout.LOCK_MODE_LOCKED_CLOSED;
		
		if(null != drawerLayout){
			iLockMode = drawerLayout.getDrawerLockMode(Gravity.START);
		}

		return iLockMode;
	}
	
	/*
	 * market rating.
	 */
	public void openMarketRating() {
		try {
			// Opens this package's store listing in the Play Store app through an explicit
			// component. UpdateConfirmListener uses it for updates as well as for rating.
			Uri uri = Uri.parse("market://details?id="+this.getPackageName());
			Intent i =new Intent(Intent.ACTION_VIEW,uri);
			i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			i.setClassName("com.android.vending", 
					 "com.google.android.finsky.activities.MainActivity");
			startActivity(i);
			overridePendingTransition(R.anim.slide_in_bottom_ani, 0);
			// Reached only if startActivity did not throw.
			ReportUtil.reportKey("ClickRate");
		} catch (ActivityNotFoundException e) {
			// If that component cannot be resolved, the ActivityNotFoundException only produces a
			// toast.
			Toast.makeText(this.getApplicationContext(), "Failed to open GooglePlay!",
					Toast.LENGTH_LONG).show();
		}
	}
	
	/**
	 * 获取actionbar 实例
	 * @return
	 */
	public ActionBarFragment getActionBarFragment(){
		// Null until the layout supplies it or onPostResume creates it.
		return actionBarFragment;
	}

	// ---------------------------------------- override --------------------------------------

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Set before the splash check, so the static reference is filled even on the path that
		// finishes at once.
		activity = this;
		AppLogger.logInfo("MainActivity", "OnCreate Enter");
        if (!launchSplashIfNeeded()) {
            // requestWindowFeature must come before setContentView, or Android throws.
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.activity_main);
            // After a recreation the restored fragments are taken, so onPostResume adds no second
            // set over them.
            actionBarFragment = (ActionBarFragment) getSupportFragmentManager().findFragmentById(R.id.actionbarfragment);
            drawerFragment = (DrawerFragment) getSupportFragmentManager().findFragmentById(R.id.drawer);
            mainFragment = (MainFragment) getSupportFragmentManager().findFragmentById(R.id.mainfragment);
            // The guide fragment is looked up in the container slot, where onPostResume adds it.
            guideFragment = (GuideFragment) getSupportFragmentManager().findFragmentById(R.id.container);

            showRecommendAd();
            
            // 初始化抽屉
            initDrawer();

            // Services start only on the non-splash path, after the drawer exists.
            initServices();
            AppLogger.logInfo("MainActivity", "OnCreate Leave");
        } else {
            AppLogger.logInfo("MainActivity", "Start SplashActivity");
            // Finishing inside onCreate makes Android skip onStart and onResume and go on to
            // onDestroy.
            finish();
        }
	}

	@Override
	protected void onDestroy() {
		AppLogger.logInfo("MainActivity", "onDestroy Enter");
		releaseResources();
		super.onDestroy();
		AppLogger.logInfo("MainActivity", "onDestroy Leave");
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		AppLogger.logInfo("MainActivity", "onKeyDown Enter");
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			AppLogger.logVerbose("MainActivity", String.format("onKeyDown state=%s", 
					SleepManager.getInstance().getState()));
			// A back press while scanning or failed cancels the sleep and stamps
			// lastBackPressTime; the key is consumed without calling super.
			if (SleepManager.getInstance().isScanning() || SleepManager.getInstance().isFailed()) {
				AppLogger.logInfo("MainActivity", "onKeyDown IsSleeping Enter");
				SleepManager manager = SleepManager.getInstance();
				manager.stopSleep(ExitReason.BACK_KEY_EXIT);
				lastBackPressTime = System.currentTimeMillis();
				ReportUtil.reportKey("ShutCanceled");
				return false;
			}
			else if (SleepManager.getInstance().isFinished()) {
				// In the finished state, back ends the sleep with FINISHED_EXIT and leaves the
				// activity open.
				SleepManager.getInstance().stopSleep(ExitReason.FINISHED_EXIT);
				return false;
			}
			else {
				// 取消休眠后2秒内的返回键不处理
				if(System.currentTimeMillis()-lastBackPressTime<2000){
					// Example: with the sleep cancelled at t = 10,000 ms, a press at 11,500 (a gap
					// of 1,500) is ignored, and one at 12,100 (a gap of 2,100) reaches the exit
					// prompt.
					return false;
				}
				
				showExitConfirm();
				// The dialog or exit page decides; without super the key-up does not finish the
				// activity as well.
				return false;
			}
		}
		AppLogger.logInfo("MainActivity", "onKeyDown Leave");
		
			// Keys other than back keep their default handling.
			return super.onKeyDown(keyCode, event);
		
		
	}
	
	@Override
	protected void onPause() {
		
		AppLogger.logInfo("MainActivity", "onPause Enter");
		super.onPause();		
		// The analytics pause follows super.onPause and pairs with AnalyticsAgent.onResume in
		// onResume.
		AnalyticsAgent.onPause(this);
		
		AppLogger.logInfo("MainActivity", "onPause Leave");
	}

	@Override
	protected void onPostResume() {
		// Set by any change below; the transaction is committed only when it holds at least one
		// operation.
		boolean bExecuteCommit = false;
		AppLogger.logInfo("MainActivity", "onPostResume Enter");
		super.onPostResume();
		FragmentTransaction mTransaction = getSupportFragmentManager().beginTransaction();
		
		boolean bIsAccessbilityServiceEnable = isAccessibilityServiceEnabled();
		boolean bIsAccessibilityProcessRunning = isAccessibilityProcessRunning();
		// The main fragments need both the service enabled and its process running; otherwise the
		// guide is shown.
		if (bIsAccessbilityServiceEnable && bIsAccessibilityProcessRunning) {
			// ----------------------Show MainFragmentNew----------------------
			
			if (null != guideFragment) {
				// The guide is dropped once setup is complete. Nulling the field lets the guide
				// branch build a fresh one if the conditions fail on a later resume.
				mTransaction.remove(guideFragment);
				guideFragment = null;
				bExecuteCommit = true;
			}
			if (null == actionBarFragment) {
				AppLogger.logVerbose("MainActivity", "new ActionBarFragment()");
				actionBarFragment = new ActionBarFragment();
			}
			// The isAdded and isVisible checks keep repeated resumes from adding a fragment twice,
			// and instances found in onCreate are reused.
			if (false == actionBarFragment.isAdded()) {
				AppLogger.logVerbose("MainActivity", "add ActionBarFragment()");
				mTransaction.add(R.id.actionbarfragment, actionBarFragment);
				bExecuteCommit = true;
			}
			if (false == actionBarFragment.isVisible()) {
				AppLogger.logVerbose("MainActivity", "show ActionBarFragment()");
				mTransaction.show(actionBarFragment);
				bExecuteCommit = true;
			}
			
			if (null == drawerFragment) {
				AppLogger.logVerbose("MainActivity", "new DrawerFragment()");
				drawerFragment = new DrawerFragment();
				bExecuteCommit = true;
			}
			if (false == drawerFragment.isAdded()) {
				AppLogger.logVerbose("MainActivity", "add DrawerFragment()");
				mTransaction.add(R.id.drawer, drawerFragment);
				bExecuteCommit = true;
			}
			if (null == mainFragment) {
				AppLogger.logVerbose("MainActivity", "new MainFragmentNew");
				mainFragment = new MainFragment();
			}
			if (false == mainFragment.isAdded()) {
				AppLogger.logVerbose("MainActivity", "add MainFragmentNew");
				mTransaction.add(R.id.mainfragment, mainFragment);
				bExecuteCommit = true;
			}
			if (false == mainFragment.isVisible()) {
				AppLogger.logVerbose("MainActivity", "show MainFragmentNew");
				mTransaction.show(mainFragment);
				bExecuteCommit = true;
			}

			if (true == bExecuteCommit) {
				AppLogger.logVerbose("MainActivity", "commit MainFragmentNew");
				mTransaction.commit();
			}
			
		}
		else {
			// ----------------------Show GuideFragment----------------------
			AppLogger.logInfo("MainActivity", "onPostResume Show GuideFragment");
			if (null == guideFragment) {
				AppLogger.logInfo("MainActivity", "new GuideFragment");
				guideFragment = new GuideFragment();
			}
			if (false == guideFragment.isAdded()) {
				AppLogger.logInfo("MainActivity", "add GuideFragment");
				Bundle data = new Bundle();
				// Type 2 is passed when the service is enabled but its process is not running; the
				// remaining case here, a disabled service, passes 1.
				if (bIsAccessbilityServiceEnable && !bIsAccessibilityProcessRunning) {
					data.putInt(GuideFragment.OPEN_TYPE_KEY, 2);
				}
				else {
					data.putInt(GuideFragment.OPEN_TYPE_KEY, 1);
				}
				// Arguments are set only on a fragment not yet added, because setArguments is
				// rejected once a fragment is active.
				guideFragment.setArguments(data);
				mTransaction.add(R.id.container, guideFragment);
				bExecuteCommit = true;
			}
			if (false == guideFragment.isVisible()) {
				AppLogger.logInfo("MainActivity", "show GuideFragment");
				mTransaction.show(guideFragment);
				bExecuteCommit = true;
			}
			if (true == bExecuteCommit){
				AppLogger.logInfo("MainActivity", "commit GuideFragment");
				mTransaction.commit();
			}
		}
		AppLogger.logInfo("MainActivity", "onPostResume Leave");
	}	
	@Override
	protected void onRestart() {
		AppLogger.logInfo("MainActivity", "onRestart Enter");
		// Set before super; onStop clears it.
		resumed = true;
		super.onRestart();
		AppLogger.logInfo("MainActivity", "onRestart Leave");
	}

	@Override
	protected void onResume() {
		AppLogger.logInfo("MainActivity", "onResume Enter");
		resumed = true;
		super.onResume();
		AnalyticsAgent.onResume(this);
		AppLogger.logInfo("MainActivity", "onResume Leave");
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		AppLogger.logInfo("MainActivity", "onSaveInstanceState Enter");
		super.onSaveInstanceState(outState);
		AppLogger.logInfo("MainActivity", "onSaveInstanceState Leave");
	}

	@Override
	protected void onStart() {
		AppLogger.logInfo("MainActivity", "onStart Enter");
		super.onStart();
		AppLogger.logInfo("MainActivity", "onStart Leave");
	}

	@Override
	protected void onStop() {
		AppLogger.logInfo("MainActivity", "onStop Enter");
		// Cleared on stop rather than on pause, so a paused but still visible activity counts as
		// resumed.
		resumed = false;
		super.onStop();
		AppLogger.logInfo("MainActivity", "onStop Leave");
	}
}
