/*
 * Renders navigation drawer entries from plain strings. The entry - becomes a one-pixel grey
 * divider. Any other entry is inflated from a layout chosen by API level, labelled, and given an
 * icon looked up from its text. The entry equal, ignoring case, to the activity's
 * appProperties.userName is the account header: it gets the account icon, a taller row and cleared
 * backgrounds. A null entry returns convertView unchanged.
 */
package com.evvenix.activity;

import android.annotation.SuppressLint;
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

public final class NavDrawerAdapter extends ArrayAdapter<String> {

	final MailHomeActivity activity;
	
	public NavDrawerAdapter(MailHomeActivity actv, Context context, List values) {
		super(context, 0, values);
		this.activity = actv;
	}

	@SuppressLint("NewApi")
	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		
		View rowView = convertView;
		String item = (String) getItem(position);
		
		// Divider rows are built in code rather than inflated, so they have no text or icon views.
		if(item != null && item.equalsIgnoreCase("-")) {
			rowView = new View(this.getContext());
	        rowView.setLayoutParams(new AbsListView.LayoutParams(
	                AbsListView.LayoutParams.MATCH_PARENT, 1));
	        rowView.setBackgroundColor(Color.parseColor("#999999"));
		} else if (item != null) {
			int sdkApiLevel = Build.VERSION.SDK_INT;
			// Devices from API 14 up use drawer_list_item and older ones use
			// drawer_list_item_below14. Both must supply text1, and nav_drawer_icon is needed
			// whenever a label gets an icon.
			if(sdkApiLevel >= android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
				rowView = LayoutInflater.from(getContext()).inflate(R.layout.drawer_list_item, parent, false);
			} else {
				rowView = LayoutInflater.from(getContext()).inflate(R.layout.drawer_list_item_below14, parent, false);
			}
			
			TextView textView = (TextView) rowView.findViewById(R.id.text1);
			textView.setText(item);
			
			// -1 means no icon, so a label matching none of the cases below keeps the layout's
			// image. The fixed labels are compared case-sensitively, so inbox gets no icon.
			int drawableId = -1;
			if (item != null) {
				// The user name is checked before the fixed labels, so an account named like a
				// menu entry gets the account icon. Like the row sizing below, it ignores case.
				if (item.equalsIgnoreCase(activity.appProperties.userName)) {
					drawableId = R.drawable.ic_account_circle;
				} else if (item.equals("Inbox")) {
					drawableId = R.drawable.ic_inbox;
				} else if (item.equals("Sent")) {
					drawableId = R.drawable.ic_sent;
				} else if (item.equals("All Docs")) {
					drawableId = R.drawable.ic_all_docs;
				} else if (item.equals("Trash")) {
					drawableId = R.drawable.ic_trash;
				} else if (item.equals("Contacts")) {
					drawableId = R.drawable.ic_contacts;
				} else if (item.equals("Calendar")) {
					drawableId = R.drawable.ic_calendar;
				} else if (item.equals("Refer App to Friend")) {
					drawableId = R.drawable.ic_share;
				} else if (item.equals("Rate This App")) {
					drawableId = R.drawable.ic_rate;
				} else if (item.equals("Settings")) {
					drawableId = R.drawable.ic_settings;
				} else if (item.equals("Exit App")) {
					drawableId = R.drawable.ic_logout;
				}  else if (item.equals("Downloads")) {
					drawableId = R.drawable.ic_download;
				}
			}
			
			ImageView imageView = null;
			if(drawableId != -1) {
				imageView = (ImageView)rowView.findViewById(R.id.nav_drawer_icon);
			    imageView.setImageResource(drawableId);
			}
			
			// The cast requires the inflated layout's root to be a LinearLayout.
			LinearLayout row = (LinearLayout)rowView;
			if (item != null && item.equalsIgnoreCase(activity.appProperties.userName)) {
				AbsListView.LayoutParams listLayoutParams = new AbsListView.LayoutParams(
						AbsListView.LayoutParams.MATCH_PARENT, 120); // 120 height in pixels
		        row.setLayoutParams(listLayoutParams);
		        
		        row.setVerticalGravity(Gravity.CENTER_VERTICAL);
			               
			    // imageView is non-null here, because the same user name match set drawableId
			    // above. The guard is needed because setBackground exists only from API 16.
			    if (sdkApiLevel >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
			    	textView.setBackground(null);
			    	imageView.setBackground(null);
			    }
			}
		}
		
		return rowView;
	}
}
