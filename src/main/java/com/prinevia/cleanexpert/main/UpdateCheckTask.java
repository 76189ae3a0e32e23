/*
 * Checks the server for a newer build. doInBackground fetches update.json off the main thread.
 * onPostExecute parses it as a JSON array and shows a dialog when MainActivity.isUpdateAvailable
 * accepts the first element. Dialog texts come from that element's updateTips, okBtn and
 * cancelBtn, falling back to string resources. Both button listeners read the activity and
 * preferences fields: they record the time and, on confirm, open the store.
 */
package com.prinevia.cleanexpert.main;

import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.os.AsyncTask;

import com.prinevia.cleanexpert.R;
import com.prinevia.cleanexpert.common.report.ReportUtil;
import com.prinevia.cleanexpert.common.util.JsonHelper;
import com.prinevia.cleanexpert.common.util.NetworkHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*
 * update check task.
 */
class UpdateCheckTask extends AsyncTask<Void, Void, Void> {
	final MainActivity activity;
	final SharedPreferences preferences;
	/**
	 * Written on the worker thread and read in onPostExecute. It stays null when the request
	 * throws, and then no dialog appears.
	 */
	private String serverResponse;
	
	UpdateCheckTask(MainActivity activity, SharedPreferences preferences) {
		super();
		this.activity = activity;
		this.preferences = preferences;
	}
	
	@Override
	protected Void doInBackground(Void... params) {
		try {
			String urlAddress = activity.getString(R.string.server_base_url) + "/update/update.json";
			serverResponse = NetworkHelper.get(urlAddress);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	
	protected void showUpdateDialog(Void result) { 
	       if (null != serverResponse)  {
	            try {
	                JSONArray array = new JSONArray(serverResponse);
	                // Only the first element is considered; an empty array shows nothing.
	                if (array.length() > 0 
	                		&& activity.isUpdateAvailable(array.getJSONObject(0))) {
	                    ReportUtil.reportKey("showUpdateWindow");
	                    
	                    AlertDialog.Builder builder = new AlertDialog.Builder(activity);
	                    JSONObject jsonObject = array.getJSONObject(0);

	                    String updateTips = JsonHelper.getStringOrDefault(jsonObject, "updateTips", 
	                    		activity.getResources().getString(R.string.upgradeContent));
	                    String okBtn = JsonHelper.getStringOrDefault(jsonObject, "okBtn", 
	                    		activity.getResources().getString(R.string.upgradeOk));
	                    String cancelBtn = JsonHelper.getStringOrDefault(jsonObject, "cancelBtn", 
	                    		activity.getResources().getString(R.string.upgradeCancel));

	                    builder.setTitle(activity.getResources().getString(R.string.upgradeTitle));
	                    builder.setMessage(updateTips);
	                    builder.setPositiveButton(okBtn, new UpdateConfirmListener(this));
	                    builder.setNegativeButton(cancelBtn, new RefuseUpdateListener(this));
	                    // Not cancelable, so the user must press a button, and both buttons record
	                    // refuseUpdateDate.
	                    builder.setCancelable(false);
	                    
	                    builder.create().show();
	                }
	            } catch (JSONException e) {
	                // Malformed JSON is printed and no dialog is shown.
	                e.printStackTrace();
	            }
	        }
	}
	
	@Override
	protected void onPostExecute(Void result) { 
		showUpdateDialog(result);
	}
}
