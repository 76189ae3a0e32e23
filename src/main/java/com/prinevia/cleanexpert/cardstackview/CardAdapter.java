/*
 * Supplies notification cards to the card stack. It reads the notification map and the ordered key
 * list from the listener manager once, at construction, and binds one entry per position into an
 * inflated notification layout. Positions run backwards over the key list, so position 0 shows the
 * last key. Views are reused through a holder kept in the view tag, and each bound view gets a
 * click listener that sends that notification's pending intent.
 */
package com.prinevia.cleanexpert.cardstackview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.prinevia.cleanexpert.R;
import com.prinevia.cleanexpert.common.logic.AppDataManager;
import com.prinevia.cleanexpert.common.util.AppInfo;
import com.prinevia.cleanexpert.common.util.DensityUtil;
import com.prinevia.cleanexpert.common.util.TextMeasureUtil;
import com.prinevia.cleanexpert.magicshut.NotificationInfo;
import com.prinevia.cleanexpert.magicshut.NotificationListenerManager;

import java.util.List;
import java.util.Map;

public class CardAdapter extends BaseAdapter {
    private NotificationListenerManager dataSource = NotificationListenerManager.getInstance();
    /**
     * Read once in loadData; this adapter never refreshes these references itself.
     */
    private Map items;
    private List keys;
    /**
     * Pixel width used for ellipsizing, 180dp converted for the screen density.
     */
    private int textWidth;
    /**
     * Set only when getView inflates a new view.
     */
    Context context;


    public CardAdapter() {
        loadData();
    }

    private void loadData() {
        textWidth = DensityUtil.dpToPx(AppInfo.getInstance().getContext(), 180);
        items = dataSource.getNotifications();
        keys = dataSource.getOrderedKeys();
    }

    @Override
    public int getCount() {
        // The count comes from the map size; a null map gives 0 and so an empty stack.
        int c = 0;
        if (items != null) {
            c = items.size();
            Log.d("CardAdapter", "getCount: " + items.size());
        }
        return c;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Log.d("CardAdapter", "index: " + position);

        View view = convertView;
        NotificationViewHolder holder;
        // A new layout is inflated and its child views cached in a holder only when there is no
        // view to reuse; a reused view already carries its holder in the tag.
        if (convertView == null) {
            context = parent.getContext();

            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.notification_view, null);
            holder = new NotificationViewHolder(view);
            view.setTag(holder);
        }
        holder = (NotificationViewHolder) view.getTag();

        if (items != null) {
            // The index is reversed: with 5 items, position 0 reads keys[4] and position 4 reads
            // keys[0]. This expects the key list to hold at least getCount() keys, each present in
            // the map.
            NotificationInfo notification = (NotificationInfo) items.get(keys.get(getCount() - position - 1));
            Drawable icon = AppDataManager.getInstance().getAppIcon(notification.packageName);
            holder.icon.setImageDrawable(icon);

            // Both texts are cut to the same 180dp width first; the title is ellipsized before the
            // branch below decides whether it is shown.
            final String title = TextMeasureUtil.ellipsize(holder.title, notification.title, textWidth);
            String message = TextMeasureUtil.ellipsize(holder.message, notification.content, textWidth);

            // Notifications from this code's own package hide the title, take a fixed icon, and
            // get a message cut to three times the width.
            if (notification.packageName.equals("com.prinevia.cleanexpert")) {
                holder.title.setVisibility(TextView.GONE);
                holder.icon.setImageDrawable(parent.getContext().getResources().getDrawable(R.drawable.cafe_icon));
                message = TextMeasureUtil.ellipsize(holder.message, notification.content, textWidth * 3);
            } else {
                holder.title.setVisibility(TextView.VISIBLE);
            }
            holder.title.setText(title);

            holder.message.setText(message);
            // A new listener is made on each bind, so a reused view clicks through to the
            // notification it now shows, not the one it held before.
            view.setOnClickListener(new NotificationClickListener(this, position, notification));
        }
        return view;
    }
}
