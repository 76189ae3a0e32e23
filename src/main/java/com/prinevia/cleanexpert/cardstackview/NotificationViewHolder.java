/*
 * Holds the icon, title and message views of one inflated notification card. They are looked up
 * once, so rebinding a reused view skips the lookups.
 */
package com.prinevia.cleanexpert.cardstackview;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.prinevia.cleanexpert.R;

class NotificationViewHolder {

    public ImageView icon;
    public TextView title;
    public TextView message;

    NotificationViewHolder(View view) {
        super();
        this.icon = (ImageView) view.findViewById(R.id.notification_icon);
        this.title = (TextView) view.findViewById(R.id.notification_title);
        this.message = (TextView) view.findViewById(R.id.notification_message);
    }

}
