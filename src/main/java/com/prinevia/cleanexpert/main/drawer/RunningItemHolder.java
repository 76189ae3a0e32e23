/*
 * Caches the views of one running-list row. The view passed in must be a SlideView with icon,
 * title and holder views under it and a delete text view inside holder.
 */
package com.prinevia.cleanexpert.main.drawer;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.prinevia.cleanexpert.R;
import com.prinevia.cleanexpert.main.view.SlideView;

class RunningItemHolder {
	public ViewGroup holder;
	public ImageView icon;
	public SlideView slideView;
	public TextView title;

	RunningItemHolder(View view) {
		this.slideView = ((SlideView) view);
		this.icon = ((ImageView) view
				.findViewById(R.id.icon));
		this.title = ((TextView) view
				.findViewById(R.id.title));
		this.holder = ((ViewGroup) view.findViewById(R.id.holder));
		// The holder gets a fixed grey background, and the delete label gets the running-list
		// slide text with every compound drawable cleared.
		this.holder.setBackgroundColor(Color.rgb(180, 180, 180));
		TextView deleteView = (TextView) this.holder
				.findViewById(R.id.delete);
		deleteView.setText(R.string.runninglist_Activity_slideText);
		deleteView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
	}
}
