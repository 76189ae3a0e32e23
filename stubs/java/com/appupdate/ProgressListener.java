// Stand-in for the ad SDK result callback (com.appupdate.ProgressListener).
package com.appupdate;

/**
 * Receives the result of an ad page; 1 means the user chose to exit.
 */
public interface ProgressListener {
	void onResult(int result);
}
