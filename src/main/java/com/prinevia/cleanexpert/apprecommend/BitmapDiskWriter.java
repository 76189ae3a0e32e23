package com.prinevia.cleanexpert.apprecommend;

import android.graphics.Bitmap;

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
			final com.b.a.d editor = owner.diskCache.b(owner.toCacheKey(key));
			final OutputStream os = editor.a(0);
			bitmap.compress(Bitmap.CompressFormat.PNG, 0, os);
			os.flush();
			os.close();
			editor.a();
			owner.diskCache.a();
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
	}

}
