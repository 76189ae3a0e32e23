package com.prinevia.cleanexpert.pocketshut;

import android.content.Intent;

/**
 * 接口，在在activity的onActivityResult中需要处理
 */
public interface ActivityResultHandler {
	/**
	 * 对activity onActivityResult事件的处理
	 */
	boolean handleActivityResult2(int requestCode, int resultCode,
			Intent data);
}
