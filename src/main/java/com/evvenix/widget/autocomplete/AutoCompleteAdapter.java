package com.evvenix.widget.autocomplete;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.TextView;

import com.evvenix.database.ContactSearcher;
import com.evvenix.vo.ContactVO;

import java.util.List;

/**
 * Suggests the contacts whose name or email starts with the typed text. A suggestion shows
 * "name <email>" and puts the email into the field.
 */
public class AutoCompleteAdapter<T> extends ArrayAdapter<T> {

	ContactSearcher dataProvider = null;

	public AutoCompleteAdapter(Context context) {
		super(context, android.R.layout.simple_dropdown_item_1line);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView view = (TextView) super.getView(position, convertView, parent);
		ContactVO contact = (ContactVO) getItem(position);
		view.setText(contact.getName() + " <" + contact.getEmailAddress() + ">");
		return view;
	}

	@Override
	public Filter getFilter() {
		return new ContactFilter(this);
	}

	final void showContacts(List results) {
		setNotifyOnChange(false);
		clear();
		if (results != null) {
			addAll(results);
		}
		notifyDataSetChanged();
	}
}
