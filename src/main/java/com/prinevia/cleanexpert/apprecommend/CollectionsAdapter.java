/*
 * List adapter for the collections screen: it binds each CollectionInfo's description and
 * background image, loaded through the shared ImageRequestManager, and shows a new badge until
 * that collection has been clicked. It registers itself as the list's scroll listener in the
 * constructor.
 */
package com.prinevia.cleanexpert.apprecommend;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.prinevia.cleanexpert.R;
import com.prinevia.cleanexpert.common.util.Preferences;
import com.prinevia.cleanexpert.common.util.TypefaceUtil;

import java.util.List;

public class CollectionsAdapter extends BaseAdapter implements AbsListView.OnScrollListener {
	private LayoutInflater inflater;
	/**
	 * Elements are cast to CollectionInfo in getView, so the list must hold only CollectionInfo
	 * objects.
	 */
	private List items;
	private ImageRequestManager imageManager;
	private Context context;

	public CollectionsAdapter(Context context, List items, ListView listView,
			ImageRequestManager imageManager)
	{
		this.context = context;
		this.items = items;
		this.inflater = LayoutInflater.from(context);
		this.imageManager = imageManager;
		listView.setOnScrollListener(this);
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids are stable only while the list's order is
		// unchanged.
		return position;
	}

	@SuppressLint({"ViewHolder", "InflateParams"})
	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		CollectionViewHolder holder;
		// A new row is inflated and its holder stored in the tag only when no recycled view is
		// given; a recycled view reuses its tag.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.app_collections_item, parent, false);
			holder = new CollectionViewHolder();
			holder.description = (TextView) convertView.findViewById(R.id.collectionDescription);
			holder.background = (NetworkImageView)convertView.findViewById((R.id.collectionBG));
			holder.newBadge = (ImageView)convertView.findViewById((R.id.collectionNew));
			// The typeface is applied once per inflated row, since recycled rows keep it.
			TypefaceUtil.applyTypefaceToViews(TypefaceUtil.getTypeface(), holder.description);
			convertView.setTag(holder);
		} else {
			holder = (CollectionViewHolder) convertView.getTag();
		}
		// Text, image and badge are set on every call, so a recycled row never shows the previous
		// row's data.
		holder.description.setText(((CollectionInfo)items.get(position)).getDescription());
		holder.background.setImageUrl(((CollectionInfo)(items.get(position))).getBackgroundUrl(), imageManager.getImageLoader(context));

		// Same id formula as CollectionItemClickListener: server count minus position, so with a
		// count of 5, row 2 reads the clicked flag of id 3.
		int id = Preferences.getInt(context, "ARServerCollectionsCount", 0) - position;
		if(Preferences.getBooleanOr(context, "collectionClicked" + id, false))
			holder.newBadge.setVisibility(View.INVISIBLE);
		else
			holder.newBadge.setVisibility(View.VISIBLE);

		return convertView;
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) 
	{
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState)
	{
	}

}
