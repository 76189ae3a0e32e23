/*
 * Caches the views of one whitelist row. The view passed in must be a SlideView with icon, title
 * and holder views under it; the holder gets a fixed grey background and its delete text view gets
 * the whitelist slide text.
 */
package com.prinevia.cleanexpert.main.drawer;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.prinevia.cleanexpert.R;
import com.prinevia.cleanexpert.main.view.SlideView;

class WhitelistItemHolder {
	public ViewGroup holder;
	public ImageView icon;
	public SlideView slideView;
	public TextView title;

	WhitelistItemHolder(View view) {
		this.slideView = ((SlideView) view);
		this.icon = ((ImageView) view.findViewById(R.id.icon));
		this.title = ((TextView) view.findViewById(R.id.title));
		this.holder = ((ViewGroup) view.findViewById(R.id.holder));
		this.holder.setBackgroundColor(Color.rgb(180, 180, 180));
		TextView deleteView = (TextView) this.holder.findViewById(R.id.delete);
		deleteView.setText(R.string.whitelist_Activity_slideText);
	}
}
