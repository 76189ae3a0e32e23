/*
 * Background task that saves a Bitmap as PNG into the owner's DiskLruCache under the cache key
 * derived from the given key, then flushes the cache journal.
 */
package com.prinevia.cleanexpert.apprecommend;

import android.graphics.Bitmap;

import com.jakewharton.disklrucache.DiskLruCache;

import java.io.IOException;
import java.io.OutputStream;

class BitmapDiskWriter implements Runnable
{
	final BitmapDiskLruCache owner;
	final String key;
	final Bitmap bitmap;

	BitmapDiskWriter(final BitmapDiskLruCache owner, final String key, final Bitmap bitmap)
	{
		this.owner = owner;
		this.key = key;
		this.bitmap = bitmap;
	}
	
	@Override
	public void run()
	{
		try
		{
			// edit returns null while another editor holds the same entry, so a concurrent write
			// is skipped rather than queued.
			final DiskLruCache.Editor editor = owner.diskCache.edit(owner.toCacheKey(key));
			if (editor == null)
			{
				return; // the entry is being written already
			}
			// Index 0 is the entry's value slot that the bitmap is written to.
			final OutputStream os = editor.newOutputStream(0);
			// PNG is lossless, so the quality argument of 0 does not reduce image quality.
			bitmap.compress(Bitmap.CompressFormat.PNG, 0, os);
			os.flush();
			os.close();
			// The commit has to follow closing the stream so the committed entry holds the
			// complete bytes.
			editor.commit();
			owner.diskCache.flush();
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
	}

}
