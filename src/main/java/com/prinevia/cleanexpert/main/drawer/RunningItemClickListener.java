/*
 * Handles a tap on a running-list row. It reads the package name and the row's ViewSwitcher from
 * tags on the tapped view, animates the switcher to its next child, then posts a
 * RunningItemRemover for that package.
 */
package com.prinevia.cleanexpert.main.drawer;

import android.os.Handler;
import android.view.View;
import android.widget.ViewSwitcher;

import com.prinevia.cleanexpert.R;

class RunningItemClickListener implements View.OnClickListener {
	final RunninglistAdapter owner;

	RunningItemClickListener(RunninglistAdapter owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		final String packageName = (String) v
				.getTag(R.id.tag_runninglist_item_pkg);
		ViewSwitcher holderSwitcher = (ViewSwitcher) v
				.getTag(R.id.tag_runninglist_item_holder);
		holderSwitcher.setInAnimation(owner.activity,
				R.anim.slide_in_bottom_ani_item);
		holderSwitcher.setOutAnimation(owner.activity,
				R.anim.slide_out_top_ani_item);
		holderSwitcher.showNext();
		// Because removal waits 600 ms, the switcher's slide runs before notifyDataSetChanged
		// rebuilds rows; the Handler posts to the looper of the thread that handles the click.
		new Handler().postDelayed(new RunningItemRemover(this, packageName),
				600);
	}
}
