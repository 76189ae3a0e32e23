/*
 * Two-level image cache for Volley's ImageLoader: an in-memory LRU sized in kilobytes, backed by a
 * 10 MB DiskLruCache in a "bitmap" folder. getBitmap checks memory first and then falls back to
 * disk, using the URL's MD5 hex as the disk key. putBitmap stores the image in memory at once and
 * hands the disk write to a single background thread via BitmapDiskWriter. The disk cache is
 * opened with the app version code, so after an upgrade DiskLruCache discards the old entries.
 * release must be the last call: it empties memory, stops the writer thread and closes the disk
 * cache.
 */
package com.prinevia.cleanexpert.apprecommend;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.support.v4.util.LruCache;

import com.android.volley.toolbox.ImageLoader;
import com.jakewharton.disklrucache.DiskLruCache;
import com.prinevia.cleanexpert.common.util.AppInfo;
import com.prinevia.cleanexpert.common.util.AppLogger;

import java.io.File;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class BitmapDiskLruCache extends LruCache<String, Bitmap> implements ImageLoader.ImageCache {

    /**
     * A single thread keeps the disk writes off the caller's thread and runs them in submission
     * order.
     */
    private ExecutorService executor = Executors.newFixedThreadPool(1);
    /**
     * Stays null if opening the cache threw an IOException.
     */
    DiskLruCache diskCache;

    /**
     * Capacity is in kilobytes, the same unit that measureBitmap returns.
     */
    public BitmapDiskLruCache(int capacity){
        super(capacity);

        try {
            File cacheDir = getDiskCacheDir(AppInfo.getInstance().getContext(), "bitmap");
            if (!cacheDir.exists()) {
                cacheDir.mkdirs();
            }
            // One value per entry, capped at 10 * 1024 * 1024 bytes.
            diskCache = DiskLruCache.open(cacheDir, getAppVersionCode(AppInfo.getInstance().getContext()), 1, 10 * 1024 * 1024);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public  BitmapDiskLruCache() {
        this(computeMaxCacheSize());
    }

    private String bytesToHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < bytes.length; i++) {
            // Masking with 0xFF maps the signed byte to 0 to 255, and single digits get a leading
            // zero, so every byte becomes two characters. For example, 0x0A becomes "0a", and a
            // 16-byte MD5 digest becomes 32 characters.
            String hex = Integer.toHexString(bytes[i] & 0xFF);
            if (hex.length() == 1) {
                sb.append('0');
            }
            sb.append(hex);
        }
        return sb.toString();
    }

    public static int computeMaxCacheSize() {
        // maxMemory is in bytes, so dividing by 1024 gives kilobytes; a 64 MB heap yields 65536 /
        // 8 = 8192 KB.
        final int max = (int) (Runtime.getRuntime().maxMemory() / 1024);
        return max / 8;
    }

    String toCacheKey(String url) {
        return hashKey(url);
    }

    private String hashKey(String url) {
        String result = null;
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            digest.update(url.getBytes());
            result = bytesToHex(digest.digest());
        } catch (NoSuchAlgorithmException e) {
            // If MD5 is unavailable, the key is a decimal hash string instead of hex.
            result = String.valueOf(url.hashCode());
        }
        return result;
    }

    public int getAppVersionCode(Context context){
        // Falls back to version 1 when the package lookup fails.
        int versionCode = 1;
        try{
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(),  0);
            versionCode = packageInfo.versionCode;
        } catch(PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionCode;
    }

    protected int measureBitmap(String key, Bitmap value) {
        // Row bytes times height gives the pixel memory. A 100x100 ARGB_8888 bitmap has 400 row
        // bytes, so 40000 bytes, which counts as 39 KB. Integer division counts bitmaps under 1 KB
        // as 0.
        final int bytes = value.getRowBytes()
                * value.getHeight();
        return bytes / 1024;
    }

    @Override
    public Bitmap getBitmap(String url) {

        AppLogger.logInfo("BitmapLruCache", "getBitmap url=" + url);

        // The memory cache is keyed by the raw URL, while the disk cache uses the hashed key.
        Bitmap bitmap = get(url);
        if (bitmap == null) {
            try {
                DiskLruCache.Snapshot snapshot = diskCache.get(hashKey(url));
                if (snapshot != null) {
                    // Disk hits are decoded but not put back into memory, so each memory miss
                    // decodes from disk again.
                    bitmap = BitmapFactory.decodeStream(snapshot.getInputStream(0));
                    snapshot.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return bitmap;
    }

    // 获得存储路径
    public File getDiskCacheDir(Context context, String uniqueName) {
        String cachePath = null;
        // Uses the external cache when storage is mounted or not removable; otherwise it uses the
        // internal cache.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) || !Environment.isExternalStorageRemovable()) {
            cachePath = context.getExternalCacheDir().getPath();
        } else {
            cachePath = context.getCacheDir().getPath();
        }
        return new File(cachePath + File.separator + uniqueName);
    }

    @Override
    protected int sizeOf(String key, Bitmap value) {
        return measureBitmap(key, value);
    }

    @Override
    public void putBitmap(String url, Bitmap bm) {

        AppLogger.logInfo("BitmapLruCache", "putBitmap url=" + url);

        put(url, bm);

        // Write the bitmap to the disk cache in the background.
        executor.submit(new BitmapDiskWriter(this, url, bm));
    }

    public void release(){
        evictAll();

        if (executor != null) {
            executor.shutdown();
        }

        try {
            if (diskCache != null) {
                diskCache.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
