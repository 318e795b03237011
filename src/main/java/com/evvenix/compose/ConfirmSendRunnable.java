/*
 * Runs after the user acknowledges the sent message. If the settings show advanced compose is not
 * yet marked as always used, it asks whether to always use it, with AlwaysAdvancedYesRunnable and
 * AlwaysAdvancedNoRunnable as the answers; otherwise it takes a MailHomeActivity host straight
 * back to its main content.
 */
package com.evvenix.compose;

import android.util.Log;

import com.evvenix.R;
import com.evvenix.activity.MailHomeActivity;

final class ConfirmSendRunnable implements Runnable
{
	/**
	 * Both answer runnables reach the fragment and its settings through this field.
	 */
	final ComposeEmailFragment fragment;
	
	ConfirmSendRunnable(ComposeEmailFragment fragment)
	{
		this.fragment = fragment;
	}
	
	@Override
	public void run()
	{
		Log.d(fragment.TAG, "appProperties.ALWAYS_USE_ADVANCE_COMPOSE_EMAIL : "+fragment.settings.advancedComposeUsed);
		
		if(!fragment.settings.advancedComposeUsed)
		{
			fragment.showConfirm(fragment.resolveString(R.string.alert_to_always_user_advanced_compose_email), "Yes",
					"No",
					new AlwaysAdvancedYesRunnable(this),
					new AlwaysAdvancedNoRunnable(this));
		}
		else
		{
			if(fragment.baseActivity instanceof MailHomeActivity)
			{
				((MailHomeActivity)fragment.baseActivity).loadMainContent(null);
			}
		}
	}
}
