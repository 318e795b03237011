/*
 * Handles the Yes answer to the question raised by ConfirmSendRunnable: stores "true" under the
 * A_U_A_C_E setting, then reloads the main content when the host is a MailHomeActivity.
 */
package com.evvenix.compose;

import com.evvenix.activity.MailHomeActivity;

final class AlwaysAdvancedYesRunnable implements Runnable
{
	final ConfirmSendRunnable parent;
	
	AlwaysAdvancedYesRunnable(ConfirmSendRunnable parent)
	{
		this.parent = parent;
	}
	
	@Override
	public void run()
	{						
		parent.fragment.settings.updateSetting("A_U_A_C_E", "true");
		
		if(parent.fragment.baseActivity instanceof MailHomeActivity)
		{
			((MailHomeActivity)parent.fragment.baseActivity).loadMainContent(null);
		}
	}
}
