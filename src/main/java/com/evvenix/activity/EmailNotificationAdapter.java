/*
 * Builds list rows for new-email notifications, one MessageVO per row. getView inflates the row
 * layout, fills in the sender and subject, and shows the date after reformatting it with
 * NewEmailNotificationActivity.reformatDate. Both areAllItemsEnabled and isEnabled return true, so
 * every row can be clicked.
 */
package com.evvenix.activity;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.evvenix.R;
import com.evvenix.vo.MessageVO;

import java.text.ParseException;
import java.util.List;

final class EmailNotificationAdapter extends ArrayAdapter<MessageVO> {

    private LayoutInflater inflater = null;
    private NewEmailNotificationActivity activity = null;
    /**
     * These three hold the views of the row most recently built by getView. Each call overwrites
     * them, so they never describe any other position.
     */
    private TextView senderView;
    private TextView dateTimeView;
    private TextView subjectView;

    public EmailNotificationAdapter(NewEmailNotificationActivity activity, List<MessageVO> values) {
        super(activity, R.layout.layout_list_item_new_email, values);
        this.activity = activity;
        this.inflater = LayoutInflater.from(activity);
    }

	@Override
	public final boolean areAllItemsEnabled() {
		return true;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		MessageVO msgVo = getItem(position);
        View rowView = null;

        // A new row is inflated on every call, so convertView is never reused and every view
        // starts from the layout.
        rowView = inflater.inflate(R.layout.layout_list_item_new_email, parent, false);
        
        View senderDtSection = rowView.findViewById(R.id.layout_sender_datetime_section);
        this.senderView = (TextView)senderDtSection.findViewById(R.id.txt_sender);
        this.dateTimeView = (TextView)senderDtSection.findViewById(R.id.txt_datetime);
        this.subjectView = (TextView)rowView.findViewById(R.id.txt_subject);
        
        // A null item leaves the row showing the layout's own text.
        if(msgVo != null) {
	        String sender = msgVo.getSender();
	        String subject = msgVo.getSubject();
	        String dateTime = msgVo.getDateTime();
	        String dateTimeFormat = msgVo.getDateTimeFormat();
	        
	        // display the sender 
	        this.senderView.setText(sender);
	        
	        // display the subject
	        this.subjectView.setText(subject);
	        
	        // display the date time of the email
        	if(dateTime != null && dateTime.trim().length() > 0
        			&& dateTimeFormat != null && dateTimeFormat.trim().length() > 0) {
        		// Reformatting needs both a non-blank date and a non-blank format. If parsing
        		// fails, the stack trace is printed and the raw date string is shown unchanged.
        		try {
					dateTime = NewEmailNotificationActivity.reformatDate(dateTime, dateTimeFormat);
				} catch (ParseException e) {
					e.printStackTrace();
				}
        	}
        	
        	// A blank date leaves the date view's layout text in place.
        	if (dateTime != null && dateTime.trim().length() > 0) {
        		this.dateTimeView.setText(dateTime);
        	} 
		}

        return rowView;
	}

	@Override
	public final boolean isEnabled(int position) {
		return true;
	} 
}
