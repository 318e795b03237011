/*
 * Puts a native compose form (to, cc, bcc, subject, body) in front of a ComposeWebView that holds
 * the webmail's compose page, and sends by writing the form's values into that page's fields with
 * JavaScript and clicking the page's send control. validateAndSend reads the inputs into the
 * toAddress to msgBody fields, checks them and calls sendEmail, either directly or through
 * SendRunnable after a confirm. onPause snapshots the inputs into composeState and onResume clears
 * the form and restores from it, unless waitingForWebview marks that the page has just been asked
 * for its own values. Page events come in through the WebViewCallback methods, and a sent-status
 * URL saves the recipients and starts the ConfirmSendRunnable chain.
 */
package com.evvenix.compose;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.evvenix.R;
import com.evvenix.activity.MailHomeActivity;
import com.evvenix.database.ContactStore;
import com.evvenix.webmail.AppConfig;
import com.evvenix.webmail.WebViewCallback;
import com.evvenix.webmail.WebmailUtils;
import com.evvenix.widget.ComposeWebView;
import com.evvenix.widget.autocomplete.AutoCompleteAdapter;
import com.evvenix.widget.autocomplete.CustomMultiAutoCompleteView;

public class ComposeEmailFragment extends BaseFragment implements WebViewCallback
{
	/**
	 * Also used as the log tag by ConfirmSendRunnable, DraftLoadTask and ExpandClickListener.
	 */
	String TAG = ComposeEmailFragment.class.getName();
	
	private View rootView = null;
	
	/**
	 * Either handed in by the one-argument constructor, so an already loaded page is reused, or
	 * created in onCreateView; detachWebView takes it back out of the layout.
	 */
	ComposeWebView webView = null;
	
	/**
	 * True only after the no-argument constructor. While it is true, onActivityCreated keeps composeState.
	 */
	private boolean loadedBySystem = false;
	
	/**
	 * Set when the page is asked to report its current field values. It stops onResume from clearing
	 * the inputs once.
	 */
	private boolean waitingForWebview = false;
	
	private String initialUrl = null;
	
	/**
	 * Created in onCreateView and shared by the autocompletion of all three address fields and by
	 * saveAddressBook.
	 */
	private ContactStore addressBook = null;
	
	/**
	 * Snapshot taken by onPause under TO_ADDRESS, CC_ADDRESS, BCC_ADDRESS, SUBJECT and BODY; when
	 * null, onResume leaves the cleared form empty.
	 */
	private Bundle composeState = null;
	
	CustomMultiAutoCompleteView toField; 
	CustomMultiAutoCompleteView ccField; 
	CustomMultiAutoCompleteView bccField; 
	
	EditText subjectField;
	EditText bodyField;
	
	/**
	 * Values last read from the form by validateAndSend or from the page by DraftLoadTask;
	 * sendEmail writes these fields, not the live inputs, into the page.
	 */
	String toAddress;
	String ccAddress;
	String bccAddress;
	String subject;
	String msgBody;
	
	ImageView expandButton;
	
	LinearLayout ccLayout;
	LinearLayout bccLayout;
	
	/**
	 * Numbered into the test subject and body on each compose page load when
	 * AppConfig.useTestServer is set, then incremented.
	 */
	int testCounter = 1;
	
	
	/**
	 * Fragments recreated by the framework come through this constructor, so they have no web view
	 * and onCreateView builds a new one.
	 */
	public ComposeEmailFragment()
	{

		loadedBySystem = true;
	}
	
	/**
	 * Reuses an existing page; onCreateView then switches the page's event listener to this
	 * fragment and treats the page as already loaded.
	 */
	public ComposeEmailFragment(ComposeWebView webView)
	{
		super();
		loadedBySystem = false;
		this.webView = webView;
	}
	
	/**
	 * After this, a later onActivityCreated call also drops composeState.
	 */
	public void clearComposeState()
	{
		this.loadedBySystem = false;
		composeState = null;
	}
	
	/**
	 * Removes the web view from rootView and returns it, or returns null without touching the
	 * layout. When a web view is set, onCreateView must already have run, since rootView is
	 * dereferenced here.
	 */
	public ComposeWebView detachWebView()
	{
		ComposeWebView webViewToreturn = this.webView;
		
		if(this.webView != null)
		{
			((LinearLayout)rootView).removeView(this.webView);
		}
		return webViewToreturn;
	}
	
	/**
	 * Clears waitingForWebview and runs DraftLoadTask, whose onPostExecute copies the web view's
	 * held values into the form on the main thread. From Honeycomb on it uses the thread pool so
	 * it does not queue behind other AsyncTasks on the serial default executor.
	 */
	public void loadDraftFields()
	{
		Log.d(TAG, "in loadDraftFields");
		
		this.waitingForWebview = false;
		
		AsyncTask<String, Integer, String> myTask = new DraftLoadTask(this);
		
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
			myTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        else
        	myTask.execute();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
		Log.d(TAG, "savedInstanceState : "+savedInstanceState);
	
		// The layout root must be a LinearLayout, since both the addView below and detachWebView
		// cast it.
		rootView = inflater.inflate(R.layout.fragment_compose_email, container, false);
		
		boolean webviewAlreadyLoaded = false;
			
		
		// A new web view gets this fragment as its listener through its constructor; a reused one
		// has its listener switched here and its page is already past loading.
		if(this.webView == null)
		{
			this.webView = new ComposeWebView(baseActivity, this);
		}
		else
		{
			this.webView.setWebviewPageEventListener(this);
			
			webviewAlreadyLoaded = true;
		}
		
		if(this.webView != null)
		{
			// The web view is appended after the inflated form inside the LinearLayout root.
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT); 
		    
		    this.webView.setLayoutParams(layoutParams);
			
		    
		    ((LinearLayout)rootView).addView(this.webView);
		    
		    
		    this.subjectField = (EditText) rootView.findViewById(R.id.txtSubject);
			
			this.bodyField = (EditText) rootView.findViewById(R.id.txtMsgBody);
			
			toField = (CustomMultiAutoCompleteView)rootView.findViewById(R.id.txtToAddress);
			
			this.addressBook = new ContactStore(getActivity());
			
			toField.setCustomAutoCompleteDataProvider(this.addressBook);
			
			toField.setAdaptor(new AutoCompleteAdapter<>(getActivity()));
			
			 
			ccField = (CustomMultiAutoCompleteView)rootView.findViewById(R.id.txtCCAddress);
			ccField.setCustomAutoCompleteDataProvider(this.addressBook);
			ccField.setAdaptor(new AutoCompleteAdapter<>(getActivity()));
			
			bccField = (CustomMultiAutoCompleteView)rootView.findViewById(R.id.txtBCCAddress);
			bccField.setCustomAutoCompleteDataProvider(this.addressBook);
			bccField.setAdaptor(new AutoCompleteAdapter<>(getActivity()));
			
			Log.d(TAG, "webviewAlreadyLoaded : "+webviewAlreadyLoaded);
    	    
		    if(webviewAlreadyLoaded)
		    {
		    	Log.d(TAG, "((MailHomeActivity) baseActivity).currentMailFolder : "+((MailHomeActivity)baseActivity).currentMailFolder);
	    	    
			    // baseActivity must be a MailHomeActivity here, or the cast throws. When its
			    // current folder is the HTML compose view, each script hands one page field's
			    // value, found by element id, to window.HtmlViewer.
			    if(((MailHomeActivity)baseActivity).currentMailFolder != null)
				{
		    	    if(((MailHomeActivity)baseActivity).currentMailFolder.equalsIgnoreCase("Compose Email HTML"))
		    	    {
		    	    	Log.d(TAG, "sending toAddress on resume..");
		    	    
		    	    	WebmailUtils.executeJavascript(webView, "window.HtmlViewer.setToAddress(document.getElementById('ToEntry').value);");
		    	        WebmailUtils.executeJavascript(webView, "window.HtmlViewer.setCcAddress(document.getElementById('CcEntry').value);");
		    	        WebmailUtils.executeJavascript(webView, "window.HtmlViewer.setBccAddress(document.getElementById('BccEntry').value);");
		    	        WebmailUtils.executeJavascript(webView, "window.HtmlViewer.setSubject(document.getElementById('SubjectEntry').value);");
		        	    WebmailUtils.executeJavascript(webView, "window.HtmlViewer.setMsgBody(document.getElementById('msgBody').value);");
		        	    
		        	    Log.d(TAG, "after pre loading subject..");
		        	    
		        	    // Values now come from the page, so a stale saved state must not overwrite
		        	    // them in onResume.
		        	    this.composeState = null;
		        	    
		        	    this.waitingForWebview = true;
		    	    }
		    	    else
		    	    {
		    	    	Log.d(TAG, "loading compose url..");
		    	    	// Otherwise the page is already loaded but not on compose, so the element
		    	    	// titled Compose is clicked to open it.
		    	    	WebmailUtils.executeJavascript(webView, "document.querySelector('[title=Compose]').click();");
		    	    }
				}
		    }
		}
		
		
		
		this.ccLayout = (LinearLayout) rootView.findViewById(R.id.layoutCCaddress);
		this.bccLayout = (LinearLayout) rootView.findViewById(R.id.layoutBccaddress);
		
		this.expandButton = (ImageView) rootView.findViewById(R.id.imgExpandCCBCC);
		
		// The button toggles the cc and bcc rows; see ExpandClickListener.
		expandButton.setOnClickListener(new ExpandClickListener(this));
		
	
	    
	    
        return rootView;
    }
	
	@Override
	public void onAttach(Activity activity) 
	{
	    super.onAttach(activity);	    
	}
	
	/**
	 * onActivityCreated runs before onResume, so clearing composeState here makes a fragment built
	 * around an existing web view start with an empty form.
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		Log.d(TAG, "in onActivityCreated.. isLoadedByAndroidSystem : "+loadedBySystem);
		
		super.onActivityCreated(savedInstanceState);
		
		if(!loadedBySystem)
		{
			this.composeState = null;
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
	    Log.d(TAG, "onCreate..");
	    
	    super.onCreate(savedInstanceState);
	}
	
	/**
	 * Each of these four setters turns null into an empty string and trims; setHtmlFieldValue then
	 * escapes the value for the page.
	 */
	public void setToAddress(String address)
	{		
		setHtmlFieldValue("ToEntry", address != null ? address.trim() : "");
	}
	
	public void setCcAddress(String address)
	{		
		setHtmlFieldValue("CcEntry", address != null ? address.trim() : "");
	}
	
	public void setBccAddress(String address)
	{
		setHtmlFieldValue("BccEntry", address != null ? address.trim() : "");
	}
	
	public void setSubjectField(String subjectValue)
	{
		setHtmlFieldValue("SubjectEntry", subjectValue != null ? subjectValue.trim() : "");
	}
	
	@Override
	public void onDownloadRequested(String url, String mimeType)
	{	
		
	}

	@Override
	public void onHtmlLoaded(String url, String html)
	{
		
	}
	
	/**
	 * Each page load hides the loading message that onPageStarted shows. On a compose URL with the
	 * test server enabled the form is prefilled, for example subject "test 1" on one load and
	 * "test 2" on the next.
	 */
	@Override
    public void onPageFinished(String url)
    {
		
		Log.d(TAG, "onPageFinished .. url : "+url);
		
		hideLoading();
		
		if(WebmailUtils.isComposeUrl(url))
		{
			if(AppConfig.useTestServer)
			{
				toField.setText("test-email@abc.com");
				subjectField.setText("test "+testCounter);
				bodyField.setText("test \n message - "+testCounter++);
			}
		}
		
	}
	
	/**
	 * Null is passed through here; setHtmlFieldValue turns it into an empty string.
	 */
	public void setMsgBody(String msgBody)
	{
		setHtmlFieldValue("msgBody", msgBody);
	}
	
	/**
	 * The value goes inside a single-quoted JavaScript string, so it is escaped in order:
	 * backslashes first, so the escapes added later are not doubled, then each line break becomes
	 * the text \r\n, then each quote becomes \'. For example it's plus a newline plus ok becomes
	 * it\'s\r\nok.
	 */
	private void setHtmlFieldValue(String fieldId, String fieldValue)
	{
		Log.d(TAG, "setting html field value.. fieldId : "+fieldId+", fieldValue : "+fieldValue);
		
		if(fieldValue != null)
		{
			fieldValue = fieldValue.trim();
			fieldValue = fieldValue.replace("\\", "\\\\");
			fieldValue = fieldValue.replaceAll("\r?\n", "\\\\r\\\\n");
			fieldValue = fieldValue.replaceAll("\\'", "\\\\'");
			
			Log.d(TAG, "after escape : "+fieldValue);
		}
		else
		{
			fieldValue = "";
		}
		
		String script = "document.getElementById('"+fieldId+"').value='"+fieldValue+"';";
			
		WebmailUtils.executeJavascript(webView, script);
	}
	
	/**
	 * Called by ExpandClickListener and by DraftLoadTask when a draft has cc or bcc values; it
	 * shows both rows, switches the icon to collapse and focuses cc.
	 */
	final void showCcBccFields()
	{
		ccLayout.setVisibility(View.VISIBLE);
		bccLayout.setVisibility(View.VISIBLE);
		expandButton.setImageResource(R.drawable.ic_expand_less_black_24dp);
		ccField.requestFocus();
	}
 	
	// keeps the typed values so that onResume can put them back
	@Override
	public void onPause()
	{
		Log.d(TAG, "onSaveInstanceState..");
		
		super.onPause();
		
		// The inputs are read directly, so onCreateView must have run. A null text is stored as
		// the string "null", which onResume puts back because it is not empty.
		String to, cc, bcc, subj, msgBody;
		
		to = toField.getText() != null ? toField.getText().toString().trim() : "null";
		cc = ccField.getText() != null ? ccField.getText().toString().trim() : "null";
		bcc = bccField.getText() != null ? bccField.getText().toString().trim() : "null";
		subj = subjectField.getText() != null ? subjectField.getText().toString().trim() : "null";
		msgBody = bodyField.getText() != null ? bodyField.getText().toString().trim() : "null";
		
		Bundle bundle = new Bundle();
		
		bundle.putString("TO_ADDRESS", to);
		bundle.putString("CC_ADDRESS", cc);
		bundle.putString("BCC_ADDRESS", bcc);
		bundle.putString("SUBJECT", subj);
		bundle.putString("BODY", msgBody);
		
		this.composeState = bundle;
	}
	
	@Override
    public void onLoadComplete()
    {		
		
	}
	
	/**
	 * Every page start shows loading, and the mobile send URL replaces this with a sending
	 * message. The sent-status URL marks a finished send: the recipients read by the last
	 * validateAndSend go to the address book, a sent confirmation runs ConfirmSendRunnable, the
	 * sent count is stored as a string one higher (4 becomes "5"), and an interstitial ad is
	 * requested.
	 */
	@Override
    public void onPageStarted(String url)
    {
		showMessageRes(R.string.label_loading);
		
		if(WebmailUtils.isMobileSendUrl(url))
		{
			showMessageRes(R.string.label_sending_email);
		}
		else if(WebmailUtils.isSentStatusUrl(url))
		{
			// The mail is sent, so the saved inputs must not come back in onResume.
			this.composeState = null;
			
			saveAddressBook(toAddress);
			saveAddressBook(ccAddress);
			saveAddressBook(bccAddress);
			
			showConfirm(resolveString(R.string.alert_email_sent), new ConfirmSendRunnable(this));
			
			settings.updateSetting("TOTAL_EMAILS_SENT_USING_ADVANCED_COMPOSE", ""+(settings.totalEmailsSentAdvancedCompose + 1));
			
			((MailHomeActivity) baseActivity).requestInterstitialAd();
		}
    }
	
	@Override
    public void onHomeViewLoaded(String url){}
	
	@Override
    public void requestInterstitialAd(){}
	
	// clears the inputs, then restores the state kept by onPause if there is one
	@Override
	public void onResume()
	{
		Log.d(TAG, "in onResume..");
					
		super.onResume();
		
		Log.d(TAG, "waitingForWebviewToSetExistingValue : "+waitingForWebview);
		
		// Right after a reused page was asked for its values, the form is left untouched this once
		// so those values are not wiped.
		if(!waitingForWebview)
		{
			Log.d(TAG, "clearing fields..");
			
			if(toField != null)toField.setText("");
			if(ccField != null)ccField.setText("");
			if(bccField != null)bccField.setText("");
			if(subjectField != null)subjectField.setText("");
			if(bodyField != null)bodyField.setText("");
			
			
			// The send fields are reset along with the inputs.
			toAddress = ccAddress = bccAddress = subject = msgBody = "";
			
			Log.d(TAG, "composeMailState : "+this.composeState);
			
			// Only non-empty saved values are written back; focus goes to the body after a restore
			// and to To when there was nothing saved.
			if(this.composeState != null)
			{
				Bundle bundle = this.composeState;
				
				Log.d(TAG, "in populateInputFields.. bundle : "+bundle);
				
				if(bundle != null)
				{
					String to, cc, bcc, subj, msgBody;
					
					to = bundle.getString("TO_ADDRESS");
					cc = bundle.getString("CC_ADDRESS");
					bcc = bundle.getString("BCC_ADDRESS");
					subj = bundle.getString("SUBJECT");
					msgBody = bundle.getString("BODY");
					
					
					if(to != null && !to.isEmpty())
					{
						toField.setText(to);
					}
					
					if(cc != null && !cc.isEmpty())
					{
						ccField.setText(cc);
					}
					
					if(bcc != null && !bcc.isEmpty())
					{
						bccField.setText(bcc);
					}
					
					if(subj != null && !subj.isEmpty())
					{
						subjectField.setText(subj);
					}
					
					if(msgBody != null && !msgBody.isEmpty())
					{
						bodyField.setText(msgBody);
					}
					
					Log.d(TAG, "after setting field values...");
				}
				
				bodyField.requestFocus();
			}
			else
			{
				toField.requestFocus();
			}
			
		}
		
		// Reset on both paths, so the skip covers a single onResume.
		waitingForWebview = false;
		
		
		// A stored import date of zero or less is treated as no import, and the toast appears
		// again on each resume until that changes.
		if(settings.contactsImportedDate <= 0)
		{
			Log.d(TAG, "contacts not available..");
			Toast.makeText(getActivity(), "Address book is not imported yet. Contacts are not available.", Toast.LENGTH_LONG).show();
		}
	}
	
	/**
	 * Writes the toAddress to msgBody fields into the page, then clicks the first element named
	 * m_NVActionSend. Those fields must be filled first, as validateAndSend and DraftLoadTask do.
	 */
	final void sendEmail()
	{
		setToAddress(toAddress);
		setCcAddress(ccAddress);
		setBccAddress(bccAddress);
        setSubjectField(subject);
        setMsgBody(msgBody);
  	    
        WebmailUtils.executeJavascript(webView,"document.getElementsByName('m_NVActionSend')[0].click();");
	}
	
	/**
	 * Reads and trims every input into the send fields, then requires at least one of to, cc or
	 * bcc to be non-blank, so a mail with only bcc filled passes. A blank subject asks first, and
	 * only the Yes action, SendRunnable, sends.
	 */
	public final void validateAndSend()
	{
		toAddress = toField.getText() != null ? toField.getText().toString().trim() : "null";
		ccAddress = ccField.getText() != null ? ccField.getText().toString().trim() : "null";
		bccAddress = bccField.getText() != null ? bccField.getText().toString().trim() : "null";
		subject = subjectField.getText() != null ? subjectField.getText().toString().trim() : "null";
		msgBody = bodyField.getText() != null ? bodyField.getText().toString().trim() : "null";
		
		boolean validate = true;
		
		if(WebmailUtils.isBlank(toAddress) && WebmailUtils.isBlank(ccAddress) && WebmailUtils.isBlank(bccAddress))
		{
			baseActivity.showSimpleAlert("Please enter to address");
			
			validate = false;
		}
		
		if(validate)
		{
			if(WebmailUtils.isBlank(subject))
			{
				baseActivity.showConfirm("Do you want to send email with empty subject?", "Yes", "No", new SendRunnable(this), null);
			}
			else
			{
				sendEmail();
			}
		}
	}
	
	private void saveAddressBook(String addressString)
	{
		try
		{
			if(addressString != null && addressString.length() > 0)
			{
				String emails[] = addressString.split(",");				
								
				if(emails != null && emails.length > 0)
				{
					for(String key : emails)
					{
						if(key != null && key.indexOf("@") > 0)
						{
							addressBook.saveContactByEmail("", key.trim());
						}
					}
				}
			}
		}
		catch(Exception e)
		{
			Log.e(TAG, "error whiel saving email address in address book : "+addressString);
		}
	}
}
