/*
 * Handles a tap on a whitelist row's holder view. It reads the package name and row switcher that
 * WhitelistAdapter stored as tags, slides the switcher to its background child, and posts a
 * WhitelistItemAdder for the package 600 ms later.
 */
package com.prinevia.cleanexpert.main.drawer;

import android.os.Handler;
import android.view.View;
import android.widget.ViewSwitcher;

import com.prinevia.cleanexpert.R;

class WhitelistItemClickListener implements View.OnClickListener {
	final WhitelistAdapter adapter;

	WhitelistItemClickListener(WhitelistAdapter adapter) {
		this.adapter = adapter;
	}

	public void onClick(View v) {
		String packageName = (String) v.getTag(R.id.tag_whitelist_item_pkg);
		ViewSwitcher holderSwitcher = (ViewSwitcher) v
				.getTag(R.id.tag_whitelist_item_holder);
		holderSwitcher.setInAnimation(this.adapter.activity,
				R.anim.slide_in_bottom_ani_item);
		holderSwitcher.setOutAnimation(this.adapter.activity,
				R.anim.slide_out_top_ani_item);
		holderSwitcher.showNext();
		new Handler().postDelayed(new WhitelistItemAdder(this, packageName),
				600);
	}
}
