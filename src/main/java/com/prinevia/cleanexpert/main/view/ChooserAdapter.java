package com.prinevia.cleanexpert.main.view;

import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.prinevia.cleanexpert.R;
import com.prinevia.cleanexpert.common.util.TypefaceUtil;

import java.util.List;

/**
 * Grid adapter over a mutable list of ResolveInfo. An entry whose activityInfo is null is the
 * "more" placeholder. removeItem and addItem change the list in place, so callers must call
 * notifyDataSetChanged afterwards.
 */
class ChooserAdapter extends BaseAdapter {
	// The package manager
	private PackageManager packageManager = null;
	// The LayoutInflater
	private LayoutInflater inflater = null;
	// The list of package info object regarding to intent filter criteria
	private List items = null;
	// Customer Chooser
	ShareChooser owner = null;

	/**
	 * Constructor of app list
	 * 
	 * @param chooser
	 *            ShareChooser
	 * @param pm
	 *            PackageManager
	 * @param inflater
	 *            LayoutInflater
	 * @param infos
	 *            List
	 */
	ChooserAdapter(ShareChooser chooser, PackageManager pm,
			LayoutInflater inflater, List infos) {
		super();
		owner = chooser;
		this.packageManager = pm;
		this.inflater = inflater;
		this.items = infos;
	}

	/**
	 * @see android.widget.ListAdapter#getCount()
	 */
	@Override
	public int getCount() {
		return items.size();
	}

	/**
	 * @see android.widget.ListAdapter#getItem(int)
	 */
	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	/**
	 * @see android.widget.ListAdapter#getItemId(int)
	 */
	@Override
	public long getItemId(int position) {
		// Positions double as ids, so ids shift after removeItem.
		return position;
	}

	/**
	 * @see android.widget.BaseAdapter#getView(int, android.view.View,
	 *      android.view.ViewGroup)
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view;
		if (convertView == null)
			view = createView(parent);
		else
			view = convertView;

		bindView(position, view);
		return view;
	}

	/**
	 * Create a view object
	 * 
	 * @param parent
	 *            The parent ViewGroup
	 * @return The newly create View object
	 */
	private View createView(ViewGroup parent) {
		LayoutInflater inflater = this.inflater;
		View view = inflater.inflate(R.layout.custom_chooser_item, parent,
				false);
		return view;
	}

	/**
	 * Binding data to the view object
	 * 
	 * @param position
	 *            The position of the the data in the list
	 * @param view
	 *            The view instance to bound data
	 */
	private void bindView(int position, View view) {
		TextView label = (TextView) view.findViewById(R.id.textView1);
		ImageView icon = (ImageView) view.findViewById(R.id.imageView1);

		// The placeholder skips label and icon loading; only the typeface is set for it.
		if (((ResolveInfo)items.get(position)).activityInfo != null) {
			label.setText(((ResolveInfo)items.get(position)).loadLabel(packageManager));
			icon.setImageDrawable(((ResolveInfo)items.get(position)).loadIcon(packageManager));
		}
		label.setTypeface(TypefaceUtil.getTypeface());
	}	

	/**
	 * Remove list item at index
	 * 
	 * @param index
	 *            the location of the data in list
	 */
	public void removeItem(int index) {
		// Every later position moves down by one.
		items.remove(index);
	}

	/**
	 * Add list item
	 * 
	 * @param element
	 *            the item to append to the list
	 */
	public void addItem(ResolveInfo element) {
		items.add(element);
	}
}
