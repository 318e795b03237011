package com.evvenix.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evvenix.R;
import com.evvenix.compose.ComposeEmailFragment;
import com.evvenix.compose.FileBrowserFragment;
import com.evvenix.compose.WebPageFragment;
import com.evvenix.contacts.ImportContactsTask;
import com.evvenix.contacts.ParseMailContactsTask;
import com.evvenix.database.ContactStore;
import com.evvenix.webmail.AppConfig;
import com.evvenix.webmail.WebViewCallback;
import com.evvenix.webmail.WebmailUtils;
import com.evvenix.widget.ComposeWebView;

import java.util.ArrayList;
import java.util.List;

public class MailHomeActivity extends BaseActivity  implements AdapterView.OnItemClickListener, WebViewCallback {
    
   private static String TAG = MailHomeActivity.class.getName();
   private static final int sdkVersion = Build.VERSION.SDK_INT;
    
    private WebPageFragment mainContentFragment = null;
    FileBrowserFragment downloadsFragment;
    private ComposeEmailFragment composeEmailFragment = null;
    
    private DrawerLayout drawerLayout = null;
    private ListView drawerList = null;
    ActionBarDrawerToggle drawerToggle = null;
    public ComposeWebView webView = null;
    private boolean navigationLocked = false;
    
    String loadNewEmailFlag = null;
    String newEmailUrl = null;
    
    private List<String> mailFolders = null;
    private List<String> organizerFolders = null;
    private List<String> appMenuItems = null;
    private List<String> drawerItems = null;
    public String currentMailFolder = null;
    
	final void openCreateAccount() 
	{
		Intent intent = new Intent(this, CreateAccountActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
	}
	
	@SuppressLint("NewApi")
	public final void loadMainContent(String url) 
	{
		// Back from native compose: the web view returns to the web page fragment.
		if(composeEmailFragment != null) {
			composeEmailFragment.detachWebView();
			getFragmentManager().beginTransaction().remove(composeEmailFragment).commit();
			composeEmailFragment = null;
			webView.setWebviewPageEventListener(this);
			((ViewGroup) mainContentFragment.getView()).addView(webView, 0, new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
		}
		
		// An existing fragment and web view are reused. A null or empty url keeps the current
		// page.
		if(mainContentFragment != null && webView != null) {
			if(url != null && !url.isEmpty()) {
				webView.loadUrl(url);
			}
		} else {
			mainContentFragment = new WebPageFragment(url);
		}
		
		getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, mainContentFragment).commit();
		
		// invalidateOptionsMenu exists only from API 11. The reload item's visibility depends on
		// currentMailFolder.
		if(sdkVersion >= Build.VERSION_CODES.HONEYCOMB) {
			invalidateOptionsMenu();
		}
	}
	
	void loadNewEmail() 
    {
		// Registers only when registration is enabled and no device id is stored yet, so a
		// registered device is not registered again.
		if(appProperties.registerDevice && (appProperties.deviceDetailId == null || appProperties.deviceDetailId.isEmpty())) {
			
			String url = AppConfig.resultSuccess;
			
			if(!AppConfig.useTestServer) {
				
				deviceRegistrar.registerDevice(
						this, 
						appProperties.userName, 
						appProperties.password, 
						appProperties.serverHost, 
						url,
						null
					);
			}
		}
		
		// Version 10 and below sign in through the web view first. Newer versions load a page
		// directly.
		if(sdkVersion <= Build.VERSION_CODES.GINGERBREAD_MR1) {
			showLoading("Please Wait", "Loading...");
			// sign in with the stored credentials; the callback continues loading
			webView.signIn(appProperties.userName, appProperties.password, appProperties.serverHost, new MailHomeCallback(this));
	        
		} else {
			// Order of choice: with no home url, the server host; then a pending url flagged
			// "true"; otherwise the default folder.
			if(appProperties.webmailHomeUrl == null || appProperties.webmailHomeUrl.isEmpty()) {
				webView.loadUrl(appProperties.serverHost);
				
			} else if(loadNewEmailFlag != null && loadNewEmailFlag.equalsIgnoreCase("true")) {
				webView.loadUrl(newEmailUrl);
				
				// The pending url is used once. Clearing it makes the next call fall back to the
				// default folder.
				loadNewEmailFlag = null;
				newEmailUrl = null;
				
			} else {
				loadDefaultFolder();
			}
		}
    }
	
	final void loadDefaultFolder() 
    {
    	String defaultUrl = utils.getDefaultFolderUrl();
		
		webView.loadUrl(defaultUrl);
		currentMailFolder = utils.getDefaultFolder();
		
		highlightCurrentFolder();
    }
	
	/**
	 * Native compose over the current web view. On the page's own compose form the fragment reads
	 * the draft from the page.
	 */
	private void openComposeEmail() {
		boolean draftShown = WebmailUtils.isComposeUrl(webView.getUrl());
		if(draftShown) {
			currentMailFolder = "Compose Email HTML";
		}
		((ViewGroup) webView.getParent()).removeView(webView);
		composeEmailFragment = new ComposeEmailFragment(webView);
		getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, composeEmailFragment).commit();
		if(draftShown) {
			composeEmailFragment.loadDraftFields();
		}
		invalidateOptionsMenu();
	}
	
	final void refreshMail() {
		new MailHome2RefreshRunnable(this).run();
	}
	
	private void openSettings() 
	{
		Intent i = new Intent(this,  SettingsActivity.class);
		startActivityForResult(i, 1);
	}
	
	@Override
    public final void onDownloadRequested(String url, String mimeType) {
		new MailHomeConnection(this, url, mimeType, this).execute();

    }
	
	@Override
	public final void onHtmlLoaded(String url, String html) {
		// The addresses of a mail read for the first time go into the address book.
		ContactStore contactStore = new ContactStore(this);
		if(WebmailUtils.isDocumentReadUrl(url) && !contactStore.isUrlSaved(url)) {
			new ParseMailContactsTask(this, html).execute();
			contactStore.saveEmailUrl(url);
		}
	}
	
	public final void showTitle(String title) {
		getSupportActionBar().setTitle(title);
	}
	
	@Override
	public final void onInvalidCredentials() {
		dismissProgress();
		showAlert(resolveString(R.string.label_invalid_credentials), new MailHomeRefreshRunnable(this));
	}
	
	@Override
	public final void onPageFinished(String url) {
		
		dismissProgress();
		// the url goes into a single-quoted JavaScript string
		String quotedUrl = url == null ? null : url.replace("\\", "\\\\").replace("'", "\\'");
		String js = "javascript:window.HtmlViewer.showHTML('<html>'+document.getElementsByTagName('html')[0].innerHTML+'</html>', '"+quotedUrl+"');";
		webView.loadUrl(js);
		
		boolean isMailListingUrl = utils.isMailFolderListingUrl(url);
		if(isMailListingUrl) {
			showInterstitialIfDue();
		}
	}
	
	@Override
	public final void onPageStarted(String url) {
		showMessage(resolveString(R.string.label_loading));
	}
	
	@Override
	public final void onHomeViewLoaded(String url) {
		showLoading("Please Wait...", "Loading home page...");
		
		String serverAddress = url;
		
		if(url != null && url.startsWith("http")) {
			serverAddress = url.substring(url.indexOf("//") + 2);
		}
		
		// Keeps only the host, so example.com/mail/inbox becomes example.com. A url without a path
		// is the host already.
		if(serverAddress.indexOf("/") >= 0) {
			serverAddress = serverAddress.substring(0, serverAddress.indexOf("/"));
		}
		serverAddress = WebmailUtils.normalizeUrl(serverAddress);
		
		appProperties.updateSetting("WEBMAIL_HOME_URL", url);
		
		// the webmail contacts are imported once the home url is known
		if(utils.shouldImportContactsToday()) {
			new ImportContactsTask(this).execute();
		}
		
		// The new home url is sent to the server only while it has not been sent yet, only for a
		// device that already has a detail id, and never against the test server.
		if(!appProperties.webmailHomeUrlUpdatedOnServer) {
			if(appProperties.deviceDetailId != null && !appProperties.deviceDetailId.isEmpty()) {
				
				if(!AppConfig.useTestServer) {
					deviceRegistrar.updateWebmailHomeUrl(this, appProperties.deviceDetailId, url);
				}
			}
		}
		
		// Compared case-insensitively, so the stored server and the toast change only when the
		// host really differs.
		if(serverAddress != null && !serverAddress.equalsIgnoreCase(appProperties.serverHost)) {
			appProperties.updateSetting("SERVER", serverAddress);
			
			Toast.makeText(this, "Your mail server is : " + serverAddress, Toast.LENGTH_LONG).show();
		}
	}
	
	public final void highlightCurrentFolder() {
		if(
				currentMailFolder != null && !currentMailFolder.isEmpty() &&
				drawerItems != null && drawerList != null
		) {
			int mailFolderPosition = drawerItems.indexOf(currentMailFolder);
			drawerList.setItemChecked(mailFolderPosition, true);
		}
	}
	
	@Override
	public final void requestInterstitialAd() {
		dismissProgress();
	}
	
	@Override
	public final void onLoadComplete() {
		dismissProgress();
	}
	
	
	@Override
    protected void onActivityResult(int a_RequestCode, int a_ResultCode, Intent a_Intent) {
        super.onActivityResult(a_RequestCode, a_ResultCode, a_Intent);
        switch (a_RequestCode) {
        // Request code 1 is the one openSettings uses. The chosen settings are copied into
        // appProperties.
        case 1:
        	
        	SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(this);
        	boolean autoLoadNetEmails = sharedPrefs.getBoolean("NEW_EMAIL_NOTIFICATION_SCHEDULER", false);
        	// When unset, the interval is stored as the text "NULL".
        	String newEMailLoadingInterval = sharedPrefs.getString("NEW_EMAIL_NOTIFICATION_SCHEDULER_INTERVAL", "NULL");
        	
        	boolean exitAppOnBackButtonPress = sharedPrefs.getBoolean("EXIT_APP_ON_BACK_BUTTON", false);
        	String defaultFolder = sharedPrefs.getString("DEFAULT_FOLDER", "");
        	
        	appProperties.updateSetting("NEW_EMAIL_NOTIFICATION_SCHEDULER", Boolean.toString(autoLoadNetEmails));
        	appProperties.updateSetting("NEW_EMAIL_NOTIFICATION_SCHEDULER_INTERVAL", newEMailLoadingInterval);
        	appProperties.updateSetting("EXIT_APP_ON_BACK_BUTTON", Boolean.toString(exitAppOnBackButtonPress));
        	appProperties.updateSetting("DEFAULT_FOLDER", defaultFolder);
        	// the screen shows A_U_A_C_E under this key
        	appProperties.updateSetting("A_U_A_C_E", Boolean.toString(sharedPrefs.getBoolean("ALWAYS_USE_ADVANCE_COMPOSE_EMAIL", false)));
        	
        	// The scheduler is either started or cancelled, so it always follows the saved choice.
        	if(autoLoadNetEmails) {
        		utils.scheduleNewEmailNotification(this);
        	} else {
        		utils.cancelNewEmailNotification(this);
        	}
        	
          break;
        }
      }

	
	@Override
	public void onBackPressed() 
	{
		// Back closes an open drawer first. Next, it cancels a load that is showing progress. Only
		// after that does it navigate.
		if(drawerLayout != null && drawerLayout.isDrawerOpen(findViewById(R.id.drawer_view))) {
			drawerLayout.closeDrawer(findViewById(R.id.drawer_view));
		} else if(progressDialog != null && progressDialog.isShowing()) {
			
			if(webView != null) {
				webView.stopLoading();
			}
			
			dismissProgress();
			
		} else {
			final String webViewUrl = webView == null ? null : webView.getUrl();
			
			boolean isHomePageUrl = WebmailUtils.isHomeViewUrl(webViewUrl);
			boolean isMailListingUrl = utils.isMailFolderListingUrl(webViewUrl);
			
			// The exit setting, a home or folder listing page, or a locked navigation asks to exit
			// instead of stepping back.
			if(appProperties.exitOnBackButton || isHomePageUrl || isMailListingUrl || navigationLocked) {
				utils.confirmExit(this);
			} else if(webView != null && webView.canGoBack()) {
				if(webView.canGoBack()) {
					
					// Never steps back from about:blank.
					if(webViewUrl != null && !webViewUrl.equalsIgnoreCase("about:blank")) {						
						webView.goBack();
					}
				}
				
			} else {
				utils.confirmExit(this);
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_mail_home);
	}
	
    
    @Override
	public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.mail_home, menu);
				
		// Reload is hidden for Downloads. A null folder leaves the menu's default visibility.
		if(currentMailFolder != null) {
			if(currentMailFolder.equalsIgnoreCase("Downloads")) {
				menu.findItem(R.id.menu_reload).setVisible(false);
			} else {
				menu.findItem(R.id.menu_reload).setVisible(true);
			}
		}
		
		// Native compose is offered as the setting says; send only while composing.
		menu.findItem(R.id.menu_compose).setVisible(appProperties.advancedComposeMenuEnabled && composeEmailFragment == null && webView != null);
		menu.findItem(R.id.menu_send).setVisible(composeEmailFragment != null);
		
		return true;
	}

	@Override
    public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
		    	TextView t = (TextView) view.findViewById(R.id.text1);
		    	String item = t.getText().toString();
		    	
		    	// Tapping the user name header leaves the drawer open. Any other entry closes it.
		    	if(item != null && !item.equalsIgnoreCase(appProperties.userName)) {
		    		drawerLayout.closeDrawer(findViewById(R.id.drawer_view));
		    	}
		    	
		    	if(item != null) {
		    		if(item.equals(appProperties.userName)) {
		    			if(currentMailFolder != null && !currentMailFolder.isEmpty()) {
		    				highlightCurrentFolder();
		    			}
		    		} else if(mailFolders.contains(item) || organizerFolders.contains(item)) {
		    			
		    			String folderUrl = utils.getMailFolderUrl(item);
		    			
		    			// From Downloads the web page fragment is shown again first, because the
		    			// file browser took its place.
		    			if(currentMailFolder != null && currentMailFolder.equalsIgnoreCase("Downloads")) {
		    				loadMainContent(folderUrl);
		    			} else {
		    				if(webView != null) {
			    				webView.loadUrl(folderUrl);
			    				
			    			} else {
			    				// Without a web view yet, the load is posted to run on a later
			    				// pass of the main thread.
			    				new Handler().post(new MailHomeOpenRunnable(this, folderUrl));
			    			}
		    			}
		    			
		    			currentMailFolder = item;
		    			
		    		} else if(appMenuItems.contains(item) || item.equalsIgnoreCase("Exit App")) {
		    			
		    			if(item.equalsIgnoreCase("Rate This App")) {
			    			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.example.webmailapp"));
		    				startActivity(intent);
						}
		    			else if(item.equalsIgnoreCase("Refer App to Friend")) {
		    				String applicationName = getResources().getString(R.string.app_name);
			                Intent sendIntent = new Intent(Intent.ACTION_SEND);
			                sendIntent.setType("text/plain");

			                String shareBody = "Hey, \nI am using "+applicationName+" to access connect account. \nI hope you would also like it. \nHave a look at it : https://play.google.com/store/apps/details?id=com.example.webmailapp";
			                sendIntent.putExtra(Intent.EXTRA_SUBJECT, "Android App to Check Lotus Emails");
			                sendIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
			                startActivity(Intent.createChooser(sendIntent, "Refer "+applicationName+" via"));
						}
		    			else if(item.equalsIgnoreCase("Exit App")) {
							finish();
						}
		    			else if(item.equalsIgnoreCase("Settings")) {
		    				openSettings();
						}
		    		} else if(item.equalsIgnoreCase("Downloads")) {
		    			currentMailFolder = item;
		    			
		    			if(downloadsFragment == null) {
		    				downloadsFragment = new FileBrowserFragment();
		    			}
		    			
		    			getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, downloadsFragment).commit();
		    			
		    			if(sdkVersion >= Build.VERSION_CODES.HONEYCOMB) {
		    				invalidateOptionsMenu();
		    			}
		    		}
		    	}
		    	
		    	// Every selection except the header schedules an update 500 ms later, once a
		    	// folder is set.
		    	if(item != null && !item.equals(appProperties.userName)
		    			&& currentMailFolder != null && !currentMailFolder.isEmpty()) {
		    		new Handler().postDelayed(new MailHomeUpdateRunnable(this), 500);
		    	}
    }

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The action bar home/up action should open or close the drawer.
        // ActionBarDrawerToggle will take care of this.
        if (drawerToggle != null && drawerToggle.onOptionsItemSelected(item)) {
          return true;
        }
		
		int itemId = item.getItemId();
		
		if (itemId == R.id.action_settings) {
			openSettings();
			return true;
		} else if(itemId == R.id.menu_compose) {
			openComposeEmail();
		} else if(itemId == R.id.menu_send) {
			composeEmailFragment.validateAndSend();
		} else if(itemId == R.id.menu_reload && webView != null) {
			
			String reloadUrl = webView.getUrl();
			
			// Version 10 and below reload by signing in again. A non-empty current url is kept as
			// the pending url.
			if(sdkVersion <= Build.VERSION_CODES.GINGERBREAD_MR1) {
				if(reloadUrl != null && !reloadUrl.isEmpty()) {
					loadNewEmailFlag = "true";
					newEmailUrl = reloadUrl;
				}
				loadNewEmail();
			} else {
				
				// Newer versions reload in place, or run the full load when nothing has been
				// loaded yet.
				if(reloadUrl != null && !reloadUrl.isEmpty()) {
					webView.reload();
				}
				else {
					loadNewEmail();
				}
			}
		    
		} else {
			return super.onOptionsItemSelected(item);
		}
		
		return true;
	}
	
	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		
		// Without all three credentials the method stops here, and the drawer, its lists and the
		// toggle are not set up.
		if(appProperties.userName == null || appProperties.userName.isEmpty() || 
				appProperties.password == null || appProperties.password.isEmpty() || 
				appProperties.serverHost == null || appProperties.serverHost.isEmpty()
		) {
			Toast.makeText(this, "Not loading webmail. Credentials not set.", Toast.LENGTH_LONG).show();
			return;
		}
		
		drawerLayout = (DrawerLayout) findViewById(R.id.layout_navigation_drawer);
		
		drawerList = (ListView) findViewById(R.id.left_drawer);
		
		drawerItems = new ArrayList<String>();
		
		// The user name comes first as a header. "-" entries are separators, so list positions
		// differ from the folder lists.
		if(appProperties.userName != null && !appProperties.userName.isEmpty()) {
			drawerItems.add(appProperties.userName);
			drawerItems.add("-");
		}
		
		mailFolders = new ArrayList<String>();
		mailFolders.add("Inbox");
		mailFolders.add("Sent");
		mailFolders.add("All Docs");
		mailFolders.add("Trash");
		
		drawerItems.addAll(mailFolders);
		drawerItems.add("-");
		
		organizerFolders = new ArrayList<String>();
		organizerFolders.add("Contacts");
		organizerFolders.add("Calendar");
		drawerItems.addAll(organizerFolders);
		
		drawerItems.add("-");
		drawerItems.add("Downloads");
		drawerItems.add("-");
		
		appMenuItems = new ArrayList<String>();
		appMenuItems.add("Refer App to Friend");
		appMenuItems.add("Rate This App");
		
		appMenuItems.add("Settings");
		
		drawerItems.addAll(appMenuItems);
		drawerItems.add("-");
		
		drawerItems.add("Exit App");

		ListView listView = drawerList;
		List<String> items = drawerItems;
		
		// Disable the list's scrolling cache before Ice Cream Sandwich
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			listView.setScrollingCacheEnabled(false);
		}

		listView.setAdapter(new DrawerListAdapter(this, this, items));
		
		listView.setOnItemClickListener(this);
		
		ActionBar ab = getSupportActionBar();
		ab.setDisplayShowHomeEnabled(true);
		ab.setDisplayHomeAsUpEnabled(true);
		ab.setHomeButtonEnabled(true);
		
		drawerToggle = new MailHomeDrawerToggle(this, this, drawerLayout);
		
		// The posted runnable runs only after this method returns, so the intent fields read below
		// are set by then.
		drawerLayout.post(new MailHomeLoadRunnable(this));
		drawerLayout.setDrawerListener(drawerToggle);
		
		getSupportActionBar().show();
		
		newEmailUrl = getIntent().getStringExtra("NEW_EMAIL_URL");
		loadNewEmailFlag = getIntent().getStringExtra("LOAD_NEW_EMAIL");
		
		if(AppConfig.loadEmails) {
			loadMainContent(null);
			loadNewEmail();
		}
	}
	
	@Override
	protected void onResume() 
	{
		super.onResume();
	}
	
}
