/*
 * Long-running background service that listens for package install and removal and runs periodic
 * tasks on one Timer. onStartCommand sets everything up at most once per service instance, and
 * onDestroy tears it down and clears the fields so a later start builds them again. It also
 * fetches the collections list from the server, caches it in CollectionsList.xml and reads the
 * first collection back, recording counts and flags in Preferences for other screens.
 */
package com.prinevia.cleanexpert.apprecommend;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;
import android.util.Xml;

import com.prinevia.cleanexpert.R;
import com.prinevia.cleanexpert.common.util.AppLogger;
import com.prinevia.cleanexpert.common.util.Preferences;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Locale;
import java.util.Timer;

import org.xmlpull.v1.XmlPullParser;

public class AppRecomService extends Service
{
	/**
	 * Set only in onStartCommand, so parseCollectionsXml and downloadCollections need a start
	 * command to have run before them.
	 */
	Context context;
	
	private Timer refreshTimer;
	private PackageChangeReceiver packageReceiver;

	@Override
	public int onStartCommand(Intent intent, int flags, int startId)
	{
		// The null check keeps repeated start commands from registering the receiver more than
		// once.
		if (null == packageReceiver) 
		{
			context = this;
			packageReceiver = new PackageChangeReceiver(this);
			IntentFilter filter = new IntentFilter();
			filter.addAction(Intent.ACTION_PACKAGE_ADDED);
			filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
			filter.addDataScheme("package");
			// The "package" data scheme is needed because package broadcasts carry a package: URI,
			// and without it the filter would not match them.
			registerReceiver(packageReceiver, filter);
		}

		// heart beat per one hour; the tasks are scheduled once, with the timer
		if(null == refreshTimer)
		{
			refreshTimer = new Timer();
			refreshTimer.scheduleAtFixedRate(new HeartbeatTask(this), 30*1000, 60*60*1000);
			refreshTimer.scheduleAtFixedRate(new StatisticsTask(this), 20*1000, 12*60*60*1000);
			refreshTimer.scheduleAtFixedRate(new RootStatusCheckTask(this), 20*60*1000, 24*60*60*1000);
		}

		// START_STICKY asks the system to recreate the service after it is killed, which runs
		// onStartCommand again.
		return Service.START_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent)
	{
		// Binding is not supported; the service is only started.
		return null;
	}

	@Override
	public void onDestroy()
	{
		// Fields are reset to null so the guards in onStartCommand set them up again if the
		// service restarts.
		if(null != refreshTimer)
		{
			refreshTimer.cancel();
			refreshTimer = null;
		}
		if (null != packageReceiver) 
		{
			unregisterReceiver(packageReceiver);
			packageReceiver = null;
		}
	}

	/**
	 * Reads the cached CollectionsList.xml, counts Collection elements and fills a CollectionInfo
	 * from the Description, BGUrl and URL tags seen before the first Collection closes. The count
	 * is saved as ARLocalCollectionsCount, and null is returned when there are none.
	 */
	CollectionInfo parseCollectionsXml()
	{
		String xml;
		XmlPullParser parser = null;
		int eventType = 0;
		int iTotalCollectionsCount = 0;
		CollectionInfo col = new CollectionInfo();
		xml = LocalFileReader.read(context, "CollectionsList.xml");
		
		AppLogger.logInfo("AppRecomService", "xml : " + xml.length());
		AppLogger.logInfo("AppRecomService", "xml : " + xml);
		parser = Xml.newPullParser();
		// The string is re-encoded with the default charset but parsed as UTF-8.
		final ByteArrayInputStream inputStream = new ByteArrayInputStream(xml.getBytes());
		try
		{
			parser.setInput(inputStream, "UTF-8");

			eventType = parser.getEventType();
			while(eventType != XmlPullParser.END_DOCUMENT)
			{
				switch(eventType)
				{
					case XmlPullParser.START_TAG:
						// only the first collection's fields are read
						if(0 == iTotalCollectionsCount)
						{
							if(parser.getName().equals("Description"))
							{
								col.setDescription(parser.nextText());
							}
							if(parser.getName().equals("BGUrl"))
							{
								col.setBackgroundUrl(parser.nextText());
							}
							if(parser.getName().equals("URL"))
							{
								col.setUrl(parser.nextText());
							}
						}
						break;
					case XmlPullParser.END_TAG:
						// a collection is counted when its closing tag is reached
						if (parser.getName().equals("Collection"))
						{
							iTotalCollectionsCount++;
						}
						break;
					default:
						break;
				}
				eventType = parser.next();
			}
		}
		catch (Exception e)
		{
			// A parse error stops the loop, and the count keeps the collections closed before it,
			// so a partly read file can still return the first collection.
			e.printStackTrace();
		}
		AppLogger.logInfo("AppRecomService", "getFirstColFromXML iTotalCollectionsCount = " + iTotalCollectionsCount);
		Preferences.putInt(context, "ARLocalCollectionsCount", iTotalCollectionsCount);
		// 如果列表为空，则返回
		if(0 == iTotalCollectionsCount)
		{
			return null;
		}
		return col;
	}

	/**
	 * Downloads the collections list, caches it, parses the first collection and sets the flags
	 * that announce a new collection. localCount is supplied by the caller and is not read from
	 * Preferences here.
	 */
	void downloadCollections(int localCount)
	{
		try
		{
			URL url;
			// Any Portuguese locale, such as pt-BR or pt-PT, gets the pt variant of the list.
			if(Locale.getDefault().getLanguage().startsWith("pt"))
			{
				url = new URL(context.getString(R.string.server_base_url) + "/apps/collections/collectionsList-pt.xml");
			}
			else
			{
				url = new URL(context.getString(R.string.server_base_url) + "/apps/collections/collectionsList.xml");
			}
			HttpURLConnection con = (HttpURLConnection)url.openConnection();
			con.setConnectTimeout(5000);
			con.setRequestMethod("GET");
			// Any status other than 200 leaves the cache and the flags untouched.
			if (con.getResponseCode()== HttpURLConnection.HTTP_OK)
			{
				AppLogger.logInfo("AppRecomService", "connection success");
				InputStream is  = con.getInputStream();
				//convert stream to string
				BufferedReader reader = new BufferedReader(new InputStreamReader(is));
				StringBuilder sb = new StringBuilder();
				String line = null;
				while ((line = reader.readLine())!=null)
				{
					// readLine strips line ends, so a newline is added back to keep the XML's line
					// structure.
					sb.append(line + "\n");
				}
				reader.close();
				//write list to local xml file
				LocalFileReader.write(context, sb.toString(), "CollectionsList.xml");
				//parse xml
				CollectionInfo col = parseCollectionsXml();
				
				if(col != null)
				{
					AppLogger.logInfo("AppRecomService", "col.description is : " + col.getDescription());
					
					Preferences.putBoolean(context, "ARNewCollectionCameAppCafe", true);
					// With a localCount of 0 only the first flag is set, and the description, URL
					// and the other flags are written only when localCount is nonzero.
					if (localCount != 0)
					{
						Preferences.putBoolean(context, "ARNewCollectionCameSmallBall", true);
						Preferences.putString(context, "ARNewCollectionCameDescription", col.getDescription());
						Preferences.putString(context, "ARNewCollectionCameURL", col.getUrl());
						Preferences.putBoolean(context, "ARNewCollectionCameNotifyRemove", false);
					}
				}
			}
		} catch (Exception e)
		{
			e.printStackTrace();
		}
	}
}
