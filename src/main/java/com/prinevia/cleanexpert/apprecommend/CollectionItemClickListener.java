/*
 * Handles taps on the collections list: marks the tapped collection as clicked in Preferences,
 * reports it, remembers the position on the activity and opens the collection-apps screen with the
 * collection's URL.
 */
package com.prinevia.cleanexpert.apprecommend;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.prinevia.cleanexpert.common.report.ReportUtil;
import com.prinevia.cleanexpert.common.util.AppLogger;
import com.prinevia.cleanexpert.common.util.Preferences;

class CollectionItemClickListener implements AdapterView.OnItemClickListener
{
	final ARCollectionsActivity activity;

	CollectionItemClickListener(final ARCollectionsActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{

		AppLogger.logInfo("ARCollectionsActivity", "item " + position + "is selected.");
		// Ids count down from the server collection count, so with a count of 5, position 0 is id
		// 5 and position 4 is id 1; CollectionsAdapter uses the same formula to hide the new badge
		// and must stay in step with it.
		int collectionId = Preferences.getInt(activity.context, "ARServerCollectionsCount", 0) - position;
		Preferences.putBoolean(activity.context, "collectionClicked" + collectionId, true);
		ReportUtil.reportKeyValue("ac_key_click_collection_item", "CollectionItem" + collectionId);
		// Recorded on the activity before the next screen starts, so the activity knows which row
		// was opened when it resumes.
		activity.clickedPosition = position;

		Intent intent = new Intent();
		// Explicit component by class name, so the package name and the class path must match the
		// manifest.
		intent.setClassName("com.prinevia.cleanexpert", "com.prinevia.cleanexpert.apprecommend.ARCollectionAppsActivity");
		intent.putExtra("position", position);
		intent.putExtra("url", ((CollectionInfo) activity.collections.get(position)).getUrl());
		activity.startActivity(intent);
	}
}
