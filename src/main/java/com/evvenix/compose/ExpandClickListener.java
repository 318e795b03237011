/*
 * Toggles the cc and bcc rows of ComposeEmailFragment from its expand button. Hiding also clears
 * both fields, so collapsed rows carry no addresses into validateAndSend. Showing them goes
 * through showCcBccFields, which also switches the icon and focuses cc.
 */
package com.evvenix.compose;

import android.util.Log;
import android.view.View;

import com.evvenix.R;

final class ExpandClickListener implements View.OnClickListener
{
	final ComposeEmailFragment fragment;
	
	ExpandClickListener(ComposeEmailFragment fragment)
	{
		this.fragment = fragment;
	}
	
	@Override
	public void onClick(View v)
	{
		int currentVisibilitiyCCBCC = fragment.ccLayout.getVisibility();
		
		Log.d(fragment.TAG, "currentVisibilitiyCCBCC : "+currentVisibilitiyCCBCC);
		
		if(currentVisibilitiyCCBCC == View.VISIBLE)
		{
			//toggling visibility
			
			fragment.ccField.setText("");
			// Both fields are emptied before the rows are hidden.
			fragment.bccField.setText("");
			
			fragment.ccLayout.setVisibility(View.GONE);
			fragment.bccLayout.setVisibility(View.GONE);
			fragment.expandButton.setImageResource(R.drawable.ic_expand_more_black_24dp);
		}
		else
		{
			fragment.showCcBccFields();
		}
	}
 
}
