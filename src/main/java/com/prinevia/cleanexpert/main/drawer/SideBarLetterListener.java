/*
 * When the sidebar reports a touched letter, jumps the installed list to the first row of that
 * section.
 */
package com.prinevia.cleanexpert.main.drawer;

import com.prinevia.cleanexpert.main.view.StringCallback;

class SideBarLetterListener implements StringCallback {
	final AbstractInstalledListActivity activity;

	SideBarLetterListener(AbstractInstalledListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onText(String text) {
		int position = this.activity.adapter.getPositionForSection(text
				.charAt(0));
		// -1 means no row has that section, so the list keeps its scroll position.
		if (position != -1) {
			this.activity.listView.setSelection(position);
		}
	}
}
