/*
 * Keeps one shared snapshot of the installed non-system apps, a whitelist read from an XML file,
 * and the CPU and network shares of the apps picked as candidates. init stores the context and
 * runs four steps in order: seed the private whitelist file from the bundled asset, load the
 * whitelist, build the app lists, then measure usage. Each step needs the one before it:
 * candidates are filtered by the whitelist, and usage is measured over the candidates. reinit
 * clears everything and repeats init while holding the class lock, the same lock getInstance and
 * getAllPackages take. Whitelist edits rewrite the private XML file, then report the change and
 * refresh a widget.
 */
package com.prinevia.cleanexpert.common.logic;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.graphics.drawable.Drawable;
import android.net.TrafficStats;
import android.os.Process;
import android.util.Log;

import com.prinevia.cleanexpert.common.report.ReportUtil;
import com.prinevia.cleanexpert.common.util.Preferences;
import com.prinevia.cleanexpert.common.util.AppLogger;
import com.prinevia.cleanexpert.main.manager.SleepManager;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class AppDataManager 
{
	// ////////////////////////// single instance ///////////////////////
	private static AppDataManager instance = null;

	/**
	 * Double-checked lazy creation under the class lock, so concurrent first calls still build
	 * only one instance.
	 */
	public static AppDataManager getInstance() {
		if (instance == null) {
			synchronized (AppDataManager.class) {

				if (instance == null) {
					instance = new AppDataManager();
				}

			}
		}

		return instance;
	}

	// ///////////////////private//////////////////
	private AppDataManager() {
		
	}
	
	/**
	 * Set by init and nulled by clearAll. Every method here except updateUsagePercents uses it
	 * without a null check, so init must have run first.
	 */
	private Context context;

	/**
	 * Every non-system package found by the last refresh, including the app's own.
	 */
	private List<String> allPackages = new ArrayList<String>();
	/**
	 * Starts as a copy of allPackages, then loses the app's own package, one other hard-coded
	 * package and every whitelisted name.
	 */
	private List<String> installedPackages = new ArrayList<String>();
	/**
	 * Packages that passed the candidate filter in refreshAppLists. Only clearAll empties it, so a
	 * refresh adds to what is already there, and the contains check keeps names from repeating.
	 */
	private List<String> candidatePackages = new ArrayList<String>();
	/**
	 * Package names from the whitelist XML. loadWhitelist fills it, and refreshAppLists drops
	 * names that are no longer installed.
	 */
	private List<String> whitelist = new ArrayList<String>();
	/**
	 * Maps each package name to its entry for every non-system app from the last refresh.
	 * removeFromWhitelist resolves names through it.
	 */
	private Map<String, AppEntry> appMap = new HashMap<String, AppEntry>();

	/**
	 * Whole percentages written by updateUsagePercents and read through getUsagePercent. Both stay
	 * 0 until the first measurement.
	 */
	private long trafficPercent = 0;
	private long cpuPercent = 0;

	/**
	 * Returns 0 for any text that is not a plain decimal long, null included, so a malformed stat
	 * field adds nothing to the sum.
	 */
	private long parseLongSafe(String value)
	{
		long result = 0;
		
		try
		{
			result = Long.parseLong(value);
		}
		catch (NumberFormatException ex)
		{
			;
		}
		
		return result;
	}
	
	/**
	 * Reads the whole /proc/<pid>/stat text and sums the four CPU-time fields, counted in clock
	 * ticks; only ratios of these sums are used. A missing or unreadable file, a read error, or
	 * fewer than 17 fields gives 0.
	 */
	public long getProcessCpuTime(int pid) 
    {
        long cpuTime = 0;
 
        String content = null;
        
        FileInputStream processStatInputStream = null;
        try 
        {
        	processStatInputStream = new FileInputStream("/proc/" + pid + "/stat");
			byte[] buffer = new byte[1024];
			ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
			int count = 0;
			while (true) 
			{
				count = processStatInputStream.read(buffer);
				if (count == -1) 
				{
					break;
				}
				byteArrayOutputStream.write(buffer, 0, count);
			}
			content = byteArrayOutputStream.toString();
			byteArrayOutputStream.close();
		} 
        catch (FileNotFoundException e) 
        {
			e.printStackTrace();
		} 
        catch (IOException e) 
        {
			e.printStackTrace();
		}
        finally
        {
        	// The stream is closed here whether reading finished or failed, so a failed read does
        	// not leave the file open.
        	if(processStatInputStream != null)
        	{
        		try 
        		{
        			processStatInputStream.close();
				} 
        		catch (IOException e) {
					e.printStackTrace();
				}
        	}
        }
        
        // content stays null when reading failed, which leaves cpuTime at 0.
        if (content != null)
        {
        	cpuTime = 0;
        	String[] stats = content.split(" ");
        	// Needs at least 17 fields so that index 16 exists. For example, values 120, 30, 0 and
        	// 0 at indexes 13 to 16 give 150.
        	if (stats != null && stats.length >= 17)
        	{
        		// utime + stime + cutime + cstime
        		cpuTime = parseLongSafe(stats[13]) + parseLongSafe(stats[14]) + parseLongSafe(stats[15]) + parseLongSafe(stats[16]);
        	}
        }
 
        return cpuTime;
    }

	/**
	 * Rebuilds allPackages, installedPackages and appMap from the package manager, skipping system
	 * apps, and adds new candidates. A non-system app becomes a candidate unless it is stopped,
	 * its name contains "input" or "keyboard", it is already a candidate, or it is whitelisted.
	 * The entry's candidate flag is set before the whitelist check, so a whitelisted app still has
	 * the flag. loadWhitelist must have run first.
	 */
	private void refreshAppLists()
	{
		allPackages.clear();
		installedPackages.clear();
		appMap.clear();

		PackageManager manager = context.getPackageManager();
		// Flag 0 asks for the plain ApplicationInfo of every installed package; system ones are
		// filtered out just below.
		List<ApplicationInfo> packages = manager.getInstalledApplications(0);

		AppEntry info;
		for (ApplicationInfo appInfo : packages) 
		{
			if (isSystemApp(appInfo)) 
			{
				continue;
			}
			
			info = new AppEntry(this);
			info.label = appInfo.loadLabel(manager).toString();
			info.packageName = appInfo.packageName;
			info.uid = appInfo.uid;

			appMap.put(info.packageName, info);

			installedPackages.add(info.packageName);
			allPackages.add(appInfo.packageName);

			// The substring checks drop packages whose names look like input methods. The last
			// test skips packages already in candidatePackages, because this method does not clear
			// that list.
			if (isIgnorableApp(appInfo) || appInfo.packageName.contains("input") || appInfo.packageName.contains("keyboard")||
					candidatePackages.contains(appInfo.packageName)) 
			{
				continue;
			}
			
			if (info != null)
			{
				info.candidate = true;
			}
			
			if (whitelist.contains(appInfo.packageName))
			{
				continue;
			}
			
			candidatePackages.add(appInfo.packageName);
		}

		// Both values are stored by ShutEndReceiver when a shut ends. Within that window the two
		// packages below are taken out of the candidates. Example: a shut ended at 1,000,000 ms
		// with a 300,000 ms window; a refresh at 1,200,000 removes them, and one at 1,400,000 does
		// not. With nothing stored both read as 0, so the window is already over.
		long lastShutEndTime = Preferences.getLong(context, "lastShutEndTime", 0);
		long notReportFaceBookTime = Preferences.getLong(context, "notReportFaceBookTime", 0);

		AppLogger.logDebug("AppDataManager", "current: " + System.currentTimeMillis() + " timeout: " + (lastShutEndTime + notReportFaceBookTime));
		if (System.currentTimeMillis() < (lastShutEndTime + notReportFaceBookTime) ) {

			Log.d("AppDataManager", "check if contain facebook");
			if (candidatePackages.contains("com.facebook.katana")) {
				candidatePackages.remove("com.facebook.katana");
				AppLogger.logDebug("AppDataManager", "remove: com.facebook.katana");
			}

			if (candidatePackages.contains("com.facebook.orca")) {
				candidatePackages.remove("com.facebook.orca");
				AppLogger.logDebug("AppDataManager", "remove: com.facebook.orca");
			}
		}

		// Reported before the app's own and whitelisted packages are taken out of the list.
		ReportUtil.reportInstalledApps(installedPackages);
		
		// Names are collected first and removed afterwards, because removing inside the for-each
		// loop would throw ConcurrentModificationException.
		List<String> whiteToRemove = new ArrayList<String>();
		for (String s : whitelist)
		{
			if (!installedPackages.contains(s))
			{
				whiteToRemove.add(s);
			}
		}
		whitelist.removeAll(whiteToRemove);
		
		// The app's own package and one other hard-coded package are excluded from both lists,
		// followed by every whitelisted name.
		candidatePackages.remove("com.prinevia.cleanexpert");
		candidatePackages.remove("com.prinevia.cleanexpert");
		candidatePackages.remove("com.yirgalab.dzzz");
		candidatePackages.removeAll(whitelist);
		
		installedPackages.remove("com.prinevia.cleanexpert");
		installedPackages.remove("com.prinevia.cleanexpert");
		installedPackages.remove("com.yirgalab.dzzz");
		installedPackages.removeAll(whitelist);
	}

	/**
	 * Measures what share of CPU time and of network bytes the candidate packages account for,
	 * then clamps both to fixed ranges. CPU time is summed over every running process the
	 * ActivityManager reports. Traffic is compared with the device-wide bytes since boot, using
	 * TrafficStats per-uid counters.
	 */
	private void updateUsagePercents()
	{
		if (context == null)
		{
			return;
		}
		
		ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		if (activityManager == null)
		{
			return;
		}

		long totalCpuTime = 0;
		long selfCpuTime = 0;

		// The device total of received plus sent bytes is the denominator of the traffic share.
		long startTraffic = TrafficStats.getTotalRxBytes() + TrafficStats.getTotalTxBytes();
		long selfTraffic = 0;

		List<ActivityManager.RunningAppProcessInfo> runningAppProcesses = activityManager.getRunningAppProcesses();
		
		for (ActivityManager.RunningAppProcessInfo appProcessInfo : runningAppProcesses) 
		{
			// A process whose stat file can't be read adds 0 to both sums.
			long cpuTime = getProcessCpuTime(appProcessInfo.pid );
			totalCpuTime += cpuTime;

			// counted once for every candidate package the process hosts
			String[] pkgList = appProcessInfo.pkgList;
			for (int i = 0; i < pkgList.length; ++i) {
				String pkgName = pkgList[i];
				if (candidatePackages.contains(pkgName)) {
					selfTraffic += TrafficStats.getUidRxBytes(appProcessInfo.uid);
					selfTraffic += TrafficStats.getUidTxBytes(appProcessInfo.uid);

					selfCpuTime += cpuTime;
				}
			}
		}
		
		// The candidate count decides the minimum CPU percent applied below.
		int count = candidatePackages.size();

		// For example, candidates using 150 ticks out of 1000 give 15. No readable time gives 0.
		cpuPercent = (totalCpuTime == 0) ? 0 : 100 * selfCpuTime / totalCpuTime;
		
		// Floors: at least 1; 3 for 4 or 5 candidates; 10 above 6, 18 above 10, 23 above 15 and 27
		// above 20; then a cap of 30. For example, 12 candidates measured at 5 become 18, while
		// exactly 6 candidates keep a measured 5.
		if(cpuPercent < 1){
			cpuPercent = 1;
		}
		
		if (count > 3 && count < 6 && cpuPercent < 3) {
			cpuPercent = 3;
		}
		if (count > 6 && cpuPercent < 10) {
			cpuPercent = 10;
		}
		if (count > 10 && cpuPercent < 18) {
			cpuPercent = 18;
		}
		if (count > 15 && cpuPercent < 23) {
			cpuPercent = 23;
		}
		if (count > 20 && cpuPercent < 27) {
			cpuPercent = 27;
		}
		
		if (cpuPercent > 30) {
			cpuPercent = 30;
		}
		
		// Integer percent of total traffic, then floored to 1 and capped at 80. For example, 40 MB
		// of candidate traffic out of 200 MB gives 20, and 1 MB out of 200 MB truncates to 0 and
		// becomes 1.
		if (startTraffic == 0)
		{
			trafficPercent = 0;
		}
		else
		{
			trafficPercent = 100 * selfTraffic / startTraffic;
		}
		
		if (trafficPercent == 0){
			trafficPercent = 1;
		}
		
		if (trafficPercent > 80){
			trafficPercent = 80;
		}
	}

	// type 1: cpu share, type 2: traffic share
	public long getUsagePercent(int type) {
		if (type == 1) {
			return cpuPercent;
		} else if (type == 2) {
			return trafficPercent;
		}
		// Any type other than 1 or 2 gives 0.
		return 0;
	}

	/**
	 * Returns the entry from the last refreshAppLists, or null for system apps, unknown packages,
	 * or after clearAll.
	 */
	public AppEntry getAppInfo(String pkg) {
		return appMap.get(pkg);
	}

	// //////////////////////////// Load And Save ////////////////////////////////
	
	public void init(Context context) {
		// The context is stored before the steps below, because each of them reads it. getInstance
		// returns this same object.
		this.context = context;
		
		AppDataManager.getInstance().copyWhitelistConfig();

		long time;

		time = System.currentTimeMillis();
		AppDataManager.getInstance().loadWhitelist();
		System.out.println("wihte:::" + (System.currentTimeMillis() - time));

		time = System.currentTimeMillis();
		AppDataManager.getInstance().refreshAppLists();
		System.out.println("all:::" + (System.currentTimeMillis() - time));

		time = System.currentTimeMillis();
		AppDataManager.getInstance().updateUsagePercents();
		System.out.println("cost:::" + (System.currentTimeMillis() - time));
	}

	// ///////////////////////////////////empty, reInit/////////////////////////
	public void clearAll()
	{
		// The context is dropped too, so methods that use it need init again. On its own this
		// takes no lock; reinit supplies one.
		context = null;
		
		this.getInstance().allPackages.clear();
		this.getInstance().installedPackages.clear();
		this.getInstance().candidatePackages.clear();
		this.getInstance().whitelist.clear();
		this.getInstance().appMap.clear();
	}
	
	/**
	 * Clears and rebuilds while holding the class lock, so a getAllPackages call waits until the
	 * rebuild ends. The other getters don't take the lock.
	 */
	public void reinit(Context context) 
	{
		synchronized (AppDataManager.class) 
		{
			Log.d("AppDataManager", "reInit() enter Thread id: " + Thread.currentThread().getId());
			clearAll();
			init(context);
			Log.d("AppDataManager", "reInit() leave Thread id: " + Thread.currentThread().getId());
		}
	}

	/**
	 * Two named packages always count as user apps and one always counts as system. Otherwise an
	 * app is system if its uid is below the first application uid or it has the system or
	 * updated-system flag. null gives false.
	 */
	public boolean isSystemApp(ApplicationInfo packageInfo) {
		if (packageInfo != null) 
		{
			if(packageInfo.packageName.equals("com.samsung.SMT"))
			{
				return false;
			}
			if(packageInfo.packageName.equals("com.google.android.tts"))
			{
				return false;
			}
			
			if (packageInfo.packageName.equals("com.pcmgr.falcon")) 
			{
				return true;
			} 
			else if (packageInfo.uid < Process.FIRST_APPLICATION_UID) 
			{
				return true;
			}
			else if ((packageInfo.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) != 0) 
			{
				return true;
			} 
			else if ((packageInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0) 
			{
				return true;
			} 
			else
			{
				return false;
			}
		}
		
		return false;
	}

	/**
	 * null or stopped counts as ignorable; FLAG_STOPPED is set until the app is first launched and
	 * again after a force-stop.
	 */
	public boolean isIgnorableApp(ApplicationInfo packageInfo) {
		if (packageInfo == null) {
			return true;
		}

		// app is in stopped state
		if ((packageInfo.flags & ApplicationInfo.FLAG_STOPPED) != 0) {
			return true;
		}

		return false;
	}

	/**
	 * Applies the same rule as isIgnorableApp, but looks the app up by name, so a package that
	 * isn't installed also counts as ignored.
	 */
	public boolean isIgnoredPackage(String packageName)
	{
		PackageManager manager = context.getPackageManager();
		
		ApplicationInfo packageInfo = null;
		try 
		{
			packageInfo = manager.getApplicationInfo(packageName, 0);
		} 
		catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		if (packageInfo == null) {
			return true;
		}

		// app is in stopped state
		if ((packageInfo.flags & ApplicationInfo.FLAG_STOPPED) != 0) {
			return true;
		}

		return false;

	}
	
	/**
	 * Loads the icon from the package manager on every call. Returns null if the package isn't
	 * found or loading runs out of memory.
	 */
	public Drawable getAppIcon(String packageName)
	{
		PackageManager manager = context.getPackageManager();
		
		PackageInfo packageInfo = null;
		try 
		{
			packageInfo = manager.getPackageInfo(packageName, 0);
		} 
		catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		
		Drawable icon = null;
		
		if (packageInfo != null)
		{
			try
			{
				icon = packageInfo.applicationInfo.loadIcon(manager);
			}
			catch (OutOfMemoryError e)
			{
				;
			}
		}
		
		return icon;
	}

	/**
	 * Takes the class lock only to wait out a running reinit. It returns the live field, so later
	 * clears and refills show through the returned list.
	 */
	public List<String> getAllPackages() {
		Log.d("AppDataManager", "GetAllListTruly() wait sync Thread id: " + Thread.currentThread().getId());

		synchronized (AppDataManager.class) 
		{
			Log.d("AppDataManager", "GetAllListTruly() start Thread id: " + Thread.currentThread().getId());
			return allPackages;
		}
	}

	public List<String> getInstalledPackages() {
		return installedPackages;
	}

	public List<String> getCandidatePackages() {
		return candidatePackages;
	}

	public List<String> getWhitelist() {
		return whitelist;
	}
	
	/**
	 * Copies the bundled whitelist_config.xml asset to private storage as whitelist.xml only when
	 * that file doesn't exist yet, so later edits to the private copy survive restarts. It returns
	 * without copying if the asset can't be opened or the output can't be created; a failure
	 * partway through the copy is only logged.
	 */
	public void copyWhitelistConfig() 
	{
		AssetManager assetManager = context.getAssets();
		// Read from the /assets directory

		InputStream myInput = null;
		FileInputStream fileInputStream = null;
		FileOutputStream file = null;

		try 
		{
			myInput = assetManager.open("whitelist_config.xml");
		} 
		catch (IOException e) 
		{
			e.printStackTrace();
			return;
		}

		if (myInput == null) {
			return;
		}

		try 
		{
			// A successful open means the private copy already exists, and the else branch below
			// just closes both streams.
			fileInputStream = context.openFileInput("whitelist.xml");
		} 
		catch (FileNotFoundException e) 
		{
			e.printStackTrace();
		}

		// if app cache file not been created
		if (fileInputStream == null) 
		{
			try 
			{
				file = context.openFileOutput("whitelist.xml", Context.MODE_PRIVATE);
			} 
			catch (Exception e) 
			{
				e.printStackTrace();
				return;
			}
		} 
		else 
		{
			try 
			{
				myInput.close();
				fileInputStream.close();
			} 
			catch (IOException e) 
			{
				e.printStackTrace();
			}
			return;
		}

		byte[] buffer = new byte[1024];
		int length;

		try 
		{
			while ((length = myInput.read(buffer)) != -1) 
			{
				file.write(buffer, 0, length);
			}

			// Close the streams
			myInput.close();
			file.close();
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		}
	}

	/**
	 * Replaces the in-memory whitelist with the app attribute of every white element in the
	 * private whitelist.xml, or in the asset when the private file is missing. The HashSet merges
	 * duplicates, so the list order is not the file order. A parse failure leaves the list empty.
	 */
	public void loadWhitelist() 
	{
		whitelist.clear();
		
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		InputStream myInput = null;

		FileInputStream fileInputStream = null;

		// Read from the whitelist file in app storage
		try {
			fileInputStream = context.openFileInput("whitelist.xml");
		} 
		catch (FileNotFoundException e) 
		{
			e.printStackTrace();
			fileInputStream = null;
		}

		// if app cache file not been created
		if (fileInputStream == null) 
		{
			// Fall back to the whitelist bundled in assets
			AssetManager assetManager = context.getAssets();
			try 
			{
				myInput = assetManager.open("whitelist_config.xml");
			} 
			catch (IOException e) 
			{
				e.printStackTrace();
				myInput = null;
			}

			if (myInput == null) 
			{
				return;
			}
		}
		else
		{
			myInput = fileInputStream;
		}

		try 
		{
			DocumentBuilder builder = factory.newDocumentBuilder();
			Document doc = builder.parse(myInput);
			myInput.close();

			Element root = doc.getDocumentElement();
			NodeList items = root.getElementsByTagName("white");

			Set<String> white = new HashSet<String>();
			for (int j = 0; j < items.getLength(); j++) 
			{
				Element e = (Element) items.item(j);
				String packageName = e.getAttribute("app");
				white.add(packageName);
			}
			
			whitelist.addAll(white);
		} 
		catch (ParserConfigurationException e) 
		{
			e.printStackTrace();
		} 
		catch (SAXException e) 
		{
			e.printStackTrace();
		} 
		catch (IOException e) 
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * Adds one white element per given package to the private whitelist.xml and rewrites the file.
	 * Each name not already in memory is put at the front of whitelist. If the private file is
	 * missing it returns without reporting. A parse failure skips both updates, but the report and
	 * the widget refresh still run.
	 */
	public void addToWhitelist(List<String> newWhitelist)
	{
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		FileInputStream fileInputStream = null;
		
		// Read from the whitelist file in app storage
		try 
		{
			fileInputStream = context.openFileInput("whitelist.xml");
		}
		catch (FileNotFoundException e) 
		{
			e.printStackTrace();
			fileInputStream = null;
		}
		
		if (fileInputStream == null)
		{
			return;
		}
		else
		{
			try 
			{
				DocumentBuilder builder = factory.newDocumentBuilder();
				Document doc = builder.parse(fileInputStream);
				fileInputStream.close();
				
				Element root = doc.getDocumentElement();
				for (String pkgName : newWhitelist)
				{
					Element e = doc.createElement("white");
					e.setAttribute("app", pkgName);
					
					// The file gets a new element even for names already listed; the set in
					// loadWhitelist merges such repeats on the next load.
					if (!whitelist.contains(pkgName))
					{
						whitelist.add(0, pkgName);
					}
					
					root.appendChild(e);
				}
				
				// MODE_PRIVATE truncates the file, so the whole document is written back.
				OutputStream myOutput = context.openFileOutput("whitelist.xml", Context.MODE_PRIVATE);

				TransformerFactory tf = TransformerFactory.newInstance();
				DOMSource source = new DOMSource(doc);
				Transformer transformer = null;
				try 
				{
					transformer = tf.newTransformer();
				} 
				catch (TransformerConfigurationException e) 
				{
					e.printStackTrace();
				}
				transformer.setOutputProperty(OutputKeys.ENCODING, "utf-8");
				StreamResult result = new StreamResult(myOutput);
				try 
				{
					transformer.transform(source, result);
				}
				catch (TransformerException e)
				{
					e.printStackTrace();
				}
				myOutput.close();
			} 
			catch (ParserConfigurationException e) 
			{
				e.printStackTrace();
			} 
			catch (SAXException e) 
			{
				e.printStackTrace();
			} 
			catch (IOException e) 
			{
				e.printStackTrace();
			}
		}
		
		ReportUtil.reportWhiteListAdded(newWhitelist);
		
		// The widget is refreshed after the file change, whether or not the write succeeded.
		SleepManager.getInstance().updateWidget(2, null);
	}
	/**
	 * Removes from the private whitelist.xml every white element whose app name has an appMap
	 * entry and is in removedPkgs, then rewrites the file. A name with no appMap entry is never
	 * removed. The in-memory whitelist is left as it is until the next loadWhitelist. It returns
	 * without reporting when the private file is missing.
	 */
	public void removeFromWhitelist(List<String> removedPkgs)
	{
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		FileInputStream fileInputStream = null;
		
		// Read from the whitelist file in app storage
		try 
		{
			fileInputStream = context.openFileInput("whitelist.xml");
		} 
		catch (FileNotFoundException e) 
		{
			e.printStackTrace();
			fileInputStream = null;
		}

		if (fileInputStream == null) 
		{ 
			return;
		}
		
		try 
		{
			DocumentBuilder builder = factory.newDocumentBuilder();
			Document doc = builder.parse(fileInputStream);
			fileInputStream.close();

			Element root = doc.getDocumentElement();
			NodeList items = root.getElementsByTagName("white");

			// Backwards, because removing a node shifts the live list after it.
			for (int j = items.getLength() - 1; j >= 0; j--) 
			{
				Element e = (Element) items.item(j);
				String packageName = e.getAttribute("app");
				AppEntry entry = appMap.get(packageName);
				if (entry != null && removedPkgs.contains(entry.packageName))
				{
					root.removeChild(e);
				}
			}
			
			// The file is truncated and the edited document is written back as UTF-8.
			OutputStream myOutput = context.openFileOutput("whitelist.xml", Context.MODE_PRIVATE);

			TransformerFactory tf = TransformerFactory.newInstance();
			DOMSource source = new DOMSource(doc);
			Transformer transformer = null;
			try {
				transformer = tf.newTransformer();
			} 
			catch (TransformerConfigurationException e) 
			{
				e.printStackTrace();
			}
			
			transformer.setOutputProperty(OutputKeys.ENCODING, "utf-8");
			StreamResult result = new StreamResult(myOutput);
			try 
			{
				transformer.transform(source, result);
			} 
			catch (TransformerException e) 
			{
				e.printStackTrace();
			}
			myOutput.close();
		} 
		catch (ParserConfigurationException e) 
		{
			e.printStackTrace();
		} 
		catch (SAXException e) 
		{
			e.printStackTrace();
		} 
		catch (IOException e) 
		{
			e.printStackTrace();
		}
		
		ReportUtil.reportWhiteListRemoved(removedPkgs);
		
		SleepManager.getInstance().updateWidget(2, null);
	}
}
