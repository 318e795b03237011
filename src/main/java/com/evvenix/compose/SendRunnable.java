/*
 * Yes action for the blank-subject question in validateAndSend: sends the values that were already
 * read.
 */
package com.evvenix.compose;

final class SendRunnable implements Runnable
{
	final ComposeEmailFragment fragment;
	
	SendRunnable(ComposeEmailFragment fragment)
	{
		this.fragment = fragment;
	}
	
	@Override
	public void run()
	{
		fragment.sendEmail();
	}
}
