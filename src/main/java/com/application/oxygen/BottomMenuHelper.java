/*
 * Puts a badge on one bottom navigation item: it inflates layout_news_badge without attaching it,
 * writes value into its text view, then adds it to that item's view. Each call adds another badge
 * view on top of any earlier one.
 */
package com.application.oxygen;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.google.android.material.bottomnavigation.BottomNavigationItemView;
import com.google.android.material.bottomnavigation.BottomNavigationView;

public class BottomMenuHelper {
    public static void showBadge(Context context, BottomNavigationView bottomNavigationView, int itemId, String value) {
        BottomNavigationItemView itemView = bottomNavigationView.findViewById(itemId);
        View badge = LayoutInflater.from(context).inflate(R.layout.layout_news_badge, bottomNavigationView, false);

        TextView text = badge.findViewById(R.id.badge_text_view);
        text.setText(value);
        itemView.addView(badge);
    }

}
