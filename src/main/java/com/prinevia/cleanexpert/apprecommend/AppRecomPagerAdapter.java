/*
 * Supplies ViewPager pages for the recommended apps. Each page is a pagerview_item layout filled
 * with one AppRecomItem's text and two network-loaded images. destroyItem pushes removed views
 * onto a stack, and instantiateItem pops from that stack before it inflates anything. As a result,
 * only as many layouts are inflated as the pager keeps alive at once. The page view itself is the
 * key object handed back to the pager, and isViewFromObject relies on that.
 */
package com.prinevia.cleanexpert.apprecommend;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.prinevia.cleanexpert.R;
import com.prinevia.cleanexpert.common.util.AppLogger;
import com.prinevia.cleanexpert.common.util.TypefaceUtil;

import java.util.ArrayList;
import java.util.Stack;

class AppRecomPagerAdapter extends PagerAdapter {

    final AppRecomActivity activity;
	
	private Context context;
    /**
     * Raw list whose entries are cast to AppRecomItem on every read; getCount reads its size on
     * each call.
     */
    private ArrayList items;
    /**
     * Pages released by destroyItem. A reused view keeps its old content until instantiateItem
     * overwrites every field, so any field added to the layout must also be set there.
     */
    private Stack recycledViews = new Stack();
    private ImageRequestManager imageLoader;
	
    public AppRecomPagerAdapter(AppRecomActivity activity, Context context, ArrayList items, ImageRequestManager imageLoader) {
    	super();
    	this.activity = activity;
        this.context = context;
        this.items = items;
        this.imageLoader = imageLoader;
    }

    @Override
    public int getCount() {
        return this.items.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {

        View view = createPageView(context, container);

        TextView displayName = (TextView)view.findViewById(R.id.tvDisplayName);
        TextView tags = (TextView)view.findViewById(R.id.tvTags);
        TextView contributor = (TextView)view.findViewById(R.id.tvContributor);
        TextView briefDescription = (TextView)view.findViewById(R.id.tvBriefDescription);
        TextView verboseDescription = (TextView)view.findViewById(R.id.tvVerboseDescription);
		NetworkImageView previewImageView = (NetworkImageView)view.findViewById(R.id.ivPreview);
		NetworkImageView iconImageView = (NetworkImageView)view.findViewById(R.id.ivIcon);

        displayName.setText(((AppRecomItem)items.get(position)).getDisplayName());
        tags.setText(((AppRecomItem)items.get(position)).getTags());
        contributor.setText(((AppRecomItem)items.get(position)).getContributor());
        briefDescription.setText(((AppRecomItem)items.get(position)).getBriefDescription());
        // Html.fromHtml turns markup in the verbose description into styled text, while the other
        // fields are shown as plain strings.
        verboseDescription.setText(Html.fromHtml(((AppRecomItem)items.get(position)).getVerboseDescription()));

		// The default image shows while loading and the error image shows on failure. Both are set
		// on every bind, so a recycled page never keeps them from an earlier bind.
		previewImageView.setDefaultImageResId(R.drawable.default_preview);
		previewImageView.setErrorImageResId(R.drawable.default_preview);
        previewImageView.setImageUrl(((AppRecomItem)items.get(position)).getPreviewUrl(),
				imageLoader.getImageLoader(activity.getApplicationContext()));

        iconImageView.setDefaultImageResId(R.drawable.default_icon);
		iconImageView.setErrorImageResId(R.drawable.default_icon);
        iconImageView.setImageUrl(((AppRecomItem)items.get(position)).getIconUrl(),
				imageLoader.getImageLoader(activity.getApplicationContext()));

        // The pager only tracks the returned object, so the view must also be attached to the
        // container here.
        container.addView(view);
        return view;
    }


    private View createPageView(Context context, ViewGroup container) {

        LayoutInflater inflater = LayoutInflater.from(context);

        View page;
        if (recycledViews.isEmpty()) {
            page = inflater.inflate(R.layout.pagerview_item, container, false);
            // The typeface is applied only at inflation; recycled pages already carry it.
            TypefaceUtil.applyTypefaceToGroup(TypefaceUtil.getTypeface(), (ViewGroup) page);
        } else {
            page = (View) recycledViews.pop();
            AppLogger.logInfo("AppRecomActivity", "Restored recycled view from cache " + page.hashCode());
        }

        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Remove the view from the ViewPager.
        View page = (View) object;
        container.removeView(page);
        // Store the page for later reuse.
        recycledViews.push(page);
        AppLogger.logInfo("AppRecomActivity", "Stored view in cache " + page.hashCode());
    }


	@Override
	public boolean isViewFromObject(View view, Object object) {
		// Identity comparison works because instantiateItem returns the page view itself as the
		// key.
		return view == object;
	}

}
