package com.prinevia.cleanexpert.apprecommend;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Reads and writes text files in the app's private files directory.
 */
class LocalFileReader {

	/**
	 * Returns the text of the named file, or null when it is absent or cannot be read.
	 */
	static String read(Context context, String name) {
		try {
			FileInputStream in = context.openFileInput(name);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			int length;
			while ((length = in.read(buffer)) != -1) {
				out.write(buffer, 0, length);
			}
			in.close();
			return out.toString();
		} catch (IOException e) {
			return null;
		}
	}

	/**
	 * Replaces the named file with the given text.
	 */
	static void write(Context context, String content, String name) {
		try {
			FileOutputStream out = context.openFileOutput(name, Context.MODE_PRIVATE);
			out.write(content.getBytes());
			out.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
