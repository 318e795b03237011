/*
 * Filter behind the contact suggestions. performFiltering asks the adapter's ContactSearcher on
 * the filter's worker thread, and publishResults passes the list back to the adapter on the UI
 * thread.
 */
package com.evvenix.widget.autocomplete;

import android.widget.Filter;

import com.evvenix.vo.ContactVO;

import java.util.List;

/**
 * Runs the contact search off the main thread and hands the results to the adapter.
 */
final class ContactFilter extends Filter {

	final AutoCompleteAdapter adapter;

	ContactFilter(AutoCompleteAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	protected final FilterResults performFiltering(CharSequence constraint) {
		FilterResults results = new FilterResults();
		// With no text or no searcher, count stays 0 and values null, so showContacts just empties
		// the list.
		if (constraint != null && adapter.dataProvider != null) {
			List contacts = adapter.dataProvider.searchContactsStartWithName(constraint.toString().trim());
			results.values = contacts;
			results.count = contacts.size();
		}
		return results;
	}

	@Override
	protected final void publishResults(CharSequence constraint, FilterResults results) {
		adapter.showContacts((List) results.values);
	}

	@Override
	public final CharSequence convertResultToString(Object resultValue) {
		// Choosing a suggestion inserts only its email address into the field.
		return ((ContactVO) resultValue).getEmailAddress();
	}
}
