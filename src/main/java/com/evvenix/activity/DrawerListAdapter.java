/*
 * Builds the navigation drawer rows from a list of labels. A "-" label becomes a thin divider and
 * a null item hands back the recycled view. Every other label gets a freshly inflated row with its
 * text and an icon picked from a fixed label table. A label matching the activity's user name,
 * ignoring case, is styled as a taller header row. The adapter reads the user name from the
 * activity's appProperties on each call, so a changed name takes effect on the next redraw.
 */
package com.evvenix.activity;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evvenix.R;

import java.util.List;

public final class DrawerListAdapter extends ArrayAdapter<String> {

public DrawerListAdapter(MailHomeActivity activity, Context context, List list) {
	super(context, 0, list);
	this.activity = activity;
}

@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
@Override
public final View getView(int i, View view, ViewGroup viewgroup)
{
   	 // Recycled views are never reused for real labels. Each divider or label row is created anew
   	 // on every call.
   	 View childView = null;
   	 String childItem = getItem(i);  
   	 int version = android.os.Build.VERSION.SDK_INT; 

     if(childItem == null)
     {
         // For a null item the convertView is returned as is, and it may itself be null.
         childView = view;
     } else
        if(childItem.equalsIgnoreCase("-"))
        {
            childView = new View(getContext());
            // A "-" item becomes a full-width, 1-pixel grey divider, not a row.
            childView.setLayoutParams(new android.widget.AbsListView.LayoutParams(android.widget.AbsListView.LayoutParams.MATCH_PARENT, 1));
            childView.setBackgroundColor(Color.parseColor("#999999"));
        } else
        {
        	// Devices below API 14 get a separate row layout; both layouts must supply the text1
        	// and nav_drawer_icon views used below.
        	if(version >= android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH)
			{
				childView = LayoutInflater.from(getContext()).inflate(R.layout.drawer_list_item, viewgroup, false);
			}
			else
			{
				childView = LayoutInflater.from(getContext()).inflate(R.layout.drawer_list_item_below14, viewgroup, false);
			}
            TextView textView = (TextView)childView.findViewById(R.id.text1);
            textView.setText(childItem);
            // Icons are matched on the exact label, and on the user name ignoring case as the header
            // sizing below does. An unmatched label keeps whatever icon the layout defines.
            int resId = -1;
            if(childItem != null)
                if(childItem.equalsIgnoreCase(activity.appProperties.userName))
                    resId = R.drawable.ic_account_circle;
                else
                if(childItem.equals("Inbox"))
                    resId = R.drawable.ic_inbox;
                else
                if(childItem.equals("Sent"))
                    resId = R.drawable.ic_sent;
                else
                if(childItem.equals("All Docs"))
                    resId = R.drawable.ic_all_docs;
                else
                if(childItem.equals("Trash"))
                    resId = R.drawable.ic_trash;
                else
                if(childItem.equals("Contacts"))
                    resId = R.drawable.ic_contacts;
                else
                if(childItem.equals("Calendar"))
                    resId = R.drawable.ic_calendar;
                else
                if(childItem.equals("Refer App to Friend"))
                    resId = R.drawable.ic_share;
                else
                if(childItem.equals("Rate This App"))
                    resId = R.drawable.ic_rate;
                else
                if(childItem.equals("Settings"))
                    resId = R.drawable.ic_settings;
                else
                if(childItem.equals("Exit App"))
                    resId = R.drawable.ic_logout;
                else
                if(childItem.equals("Downloads"))
                    resId = R.drawable.ic_download;
            ImageView imageView = null;
            if(resId != -1)
            {
                imageView = (ImageView)childView.findViewById(R.id.nav_drawer_icon);
                imageView.setImageResource(resId);
            }
            // The cast requires the inflated row's root to be a LinearLayout.
            LinearLayout hederLL = (LinearLayout) childView;
            // equalsIgnoreCase returns false for a null user name, so no header styling happens
            // then.
            if(childItem != null && childItem.equalsIgnoreCase(activity.appProperties.userName))
            {
                // The header row is fixed at 120 pixels high, not density-independent units.
                hederLL.setLayoutParams(new android.widget.AbsListView.LayoutParams(android.widget.AbsListView.LayoutParams.MATCH_PARENT, 120));
                hederLL.setVerticalGravity(Gravity.CENTER_VERTICAL);
                // setBackground is only available from API 16
                if(version >= android.os.Build.VERSION_CODES.JELLY_BEAN)
                {
                    textView.setBackground(null);
                	// imageView is non-null here: a label matching the user name always set resId
                	// to the account icon above, so the icon view was looked up.
                	imageView.setBackground(null);
                }
            }
        }
        return childView;
}

/**
 * Source of appProperties.userName, which picks the header row and its icon.
 */
final MailHomeActivity activity;
}
