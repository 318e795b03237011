/*
 * Comma-separated address field that suggests contacts starting from the first typed character.
 * setCustomAutoCompleteDataProvider must run before setAdaptor, because the searcher is copied
 * into the adapter only when setAdaptor is called.
 */
package com.evvenix.widget.autocomplete;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.MultiAutoCompleteTextView;

import com.evvenix.database.ContactSearcher;

/**
 * Address field that suggests contacts for the address being typed; addresses are comma
 * separated.
 */
public class CustomMultiAutoCompleteView extends MultiAutoCompleteTextView {

	private ContactSearcher dataProvider = null;

	public CustomMultiAutoCompleteView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setTokenizer(new CommaTokenizer());
		// A threshold of 1 starts suggestions after a single character.
		setThreshold(1);
	}

	public final void setCustomAutoCompleteDataProvider(ContactSearcher dataProvider) {
		this.dataProvider = dataProvider;
	}

	public final void setAdaptor(AutoCompleteAdapter adapter) {
		// A searcher set later on this view does not reach an adapter that is already attached.
		adapter.dataProvider = dataProvider;
		setAdapter(adapter);
	}
}
