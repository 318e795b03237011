/*
 * Copies a draft's values from the ComposeWebView into the compose form. doInBackground does no
 * work and returns null, so the task only serves to run onPostExecute on the main thread once the
 * executor schedules it. Each value is taken from the web view only when it is not blank;
 * otherwise the field ends up empty. The result goes both to the fragment's send fields and to its
 * visible inputs.
 */
package com.evvenix.compose;

import android.os.AsyncTask;
import android.util.Log;

import com.evvenix.webmail.WebmailUtils;

final class DraftLoadTask extends AsyncTask<String, Integer, String> 
{
	final ComposeEmailFragment fragment;
	
	DraftLoadTask(ComposeEmailFragment fragment)
	{
		this.fragment = fragment; 
	}
	
    @Override
    protected String doInBackground(String... params) 
    {
    	Log.d(fragment.TAG, "in doInBackground");
    	
    	return null;
    	
    }
    
    @Override
    protected void onPostExecute(String result) 
    {
    	Log.d(fragment.TAG, "in onPostExecute...");
        
        super.onPostExecute(result);        
    	        
        // Resetting first means a blank page value leaves an empty field instead of a value from
        // an earlier message.
        fragment.toAddress = fragment.ccAddress = fragment.bccAddress = fragment.subject = fragment.msgBody = "";
                
        
        if(!WebmailUtils.isBlank(fragment.webView.getToAddress()))
        {
        	fragment.toAddress = fragment.webView.getToAddress();
        }
        
        // The cc and bcc rows are opened whenever either one has a value, so a filled address is
        // never hidden.
        if(!WebmailUtils.isBlank(fragment.webView.getCcAddress()) || !WebmailUtils.isBlank(fragment.webView.getBccAddress()))
        {
        	//show cc bcc fields...    	        		
        	fragment.showCcBccFields();
        	
        	if(!WebmailUtils.isBlank(fragment.webView.getCcAddress()))
            {
            	fragment.ccAddress = fragment.webView.getCcAddress();
            }
            
            if(!WebmailUtils.isBlank(fragment.webView.getBccAddress()))
            {
            	fragment.bccAddress = fragment.webView.getBccAddress();
            }
        }
        
        if(!WebmailUtils.isBlank(fragment.webView.getSubject()))
        {
        	fragment.subject = fragment.webView.getSubject();
        }
        
        if(!WebmailUtils.isBlank(fragment.webView.getMsgBody()))
        {
        	fragment.msgBody = fragment.webView.getMsgBody();
        }
        
        Log.d(fragment.TAG, "toAddress : "+fragment.toAddress);
        Log.d(fragment.TAG, "ccAddress : "+fragment.ccAddress);
        Log.d(fragment.TAG, "bccAddress : "+fragment.bccAddress);
        Log.d(fragment.TAG, "subject : "+fragment.subject);
        Log.d(fragment.TAG, "msgBody : "+fragment.msgBody);
        
        // The inputs must match, because validateAndSend reads them back into the send fields
        // before sending.
        fragment.toField.setText(fragment.toAddress);
        fragment.ccField.setText(fragment.ccAddress);
        fragment.bccField.setText(fragment.bccAddress);
        fragment.subjectField.setText(fragment.subject);
        fragment.bodyField.setText(fragment.msgBody);
        
        // Focus goes to the first field that still needs input: To if empty, else Subject if
        // empty, else the body.
        if(fragment.toAddress != null && !fragment.toAddress.isEmpty())
        {
        	if(fragment.subject != null && !fragment.subject.isEmpty())
        	{
        		fragment.bodyField.requestFocus();
        	}
        	else
        	{
        		fragment.subjectField.requestFocus();
        	}
        }
        else
        {
        	fragment.toField.requestFocus();
        }
    }
}
