/*
 * Holds one Volley request queue, disk-backed image cache and ImageLoader, each created lazily on
 * first use and shared by the views that load images. release tears them down and clears the
 * fields, so the next getImageLoader builds fresh ones.
 */
package com.prinevia.cleanexpert.apprecommend;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;

public class ImageRequestManager
{
	 public static final String TAG = ImageRequestManager.class.getSimpleName();
	 private RequestQueue requestQueue;
	 private ImageLoader imageLoader;
	 private BitmapDiskLruCache imageCache;

	 private RequestQueue getRequestQueue(Context context)
	 {
		 if (requestQueue == null)
		 {
			 requestQueue = Volley.newRequestQueue(context, 0);
		 }
		 return requestQueue;
	 }

	 private ImageLoader.ImageCache getImageCache()
	 {
		 if (imageCache == null)
		 {
			 imageCache = new BitmapDiskLruCache();
		 }
		 return imageCache;
	 }

	 public ImageLoader getImageLoader(Context context)
	 {
		 // The queue and cache must exist before the loader is built, since the loader takes both
		 // directly from the fields.
		 getRequestQueue(context);
		 getImageCache();
		 // The context is used only when the queue is first created, so later calls with another
		 // context get the existing loader.
		 if (imageLoader == null)
		 {
			 imageLoader = new ImageLoader(requestQueue, imageCache);
		 }
		 return imageLoader;
	 }

	 /**
	  * Releases the request queue and the image cache.
	  */
	 public void release()
	 {
		 if(null != requestQueue)
		 {
			 requestQueue.stop();
			 requestQueue = null;
		 }
		 if(null != imageCache)
		 {
			 imageCache.release();
			 imageCache = null;
		 }
		 imageLoader = null;
	 }
}
