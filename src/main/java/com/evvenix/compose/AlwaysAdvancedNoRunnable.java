/*
 * Handles the No answer to the always-use-advanced-compose question: leaves the setting unchanged
 * and, when the host is a MailHomeActivity, reloads its main content.
 */
package com.evvenix.compose;

import com.evvenix.activity.MailHomeActivity;

final class AlwaysAdvancedNoRunnable implements Runnable
{
	final ConfirmSendRunnable parent;
	
	AlwaysAdvancedNoRunnable(ConfirmSendRunnable parent)
	{
		this.parent = parent;	
	}
	
	@Override
	public void run()
	{
		if(parent.fragment.baseActivity instanceof MailHomeActivity)
		{
			((MailHomeActivity)parent.fragment.baseActivity).loadMainContent(null);
		}
	}
}
