/*
 * Caches the views of one collections list row so a recycled row skips findViewById.
 */
package com.prinevia.cleanexpert.apprecommend;

import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;

class CollectionViewHolder
{
	NetworkImageView background;
	TextView description;
	ImageView newBadge;
}
