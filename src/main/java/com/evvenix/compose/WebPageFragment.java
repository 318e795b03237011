/*
 * Builds a ComposeWebView whose page events go to the host activity and registers it as the
 * MailHomeActivity's webView. It adds the view to a RelativeLayout root along with a banner ad,
 * preloads an interstitial and loads the URL given to the constructor. The URL is used only once:
 * it is cleared after the first onCreateView, so a recreated view starts with no page loaded.
 */
package com.evvenix.compose;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import com.evvenix.R;
import com.evvenix.activity.BaseActivity;
import com.evvenix.activity.MailHomeActivity;
import com.evvenix.webmail.WebViewCallback;
import com.evvenix.widget.ComposeWebView;

public class WebPageFragment extends Fragment
{
	private String TAG = WebPageFragment.class.getName();
	
	private View rootView = null;
	
	private String url = null;
	
	private MailHomeActivity activity = null;

	/**
	 * Used when the framework recreates the fragment; url is then null and no page is loaded.
	 */
	public WebPageFragment(){}
	
	public WebPageFragment(String url)
	{
		this.url = url;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
		Log.d(TAG, "savedInstanceState : "+savedInstanceState);
	    	
		rootView = inflater.inflate(R.layout.activity_mail_home_content_frame, container, false);
			
		// The host must be a MailHomeActivity, or this cast throws.
		this.activity = (MailHomeActivity)getActivity();
		
		WebView webView = null;
		
		// These casts throw ClassCastException unless the types match. Page events go to the
		// activity, not to this fragment.
		webView = new ComposeWebView((BaseActivity) getActivity(), (WebViewCallback) getActivity());
		// The activity's webView now refers to this new instance, replacing any earlier one.
		activity.webView = (ComposeWebView) webView;
	    
	    // The web view fills the root and is pinned to its top.
	    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT); 
	    
	    layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
	    
	    webView.setLayoutParams(layoutParams);
		
	    
	    ((RelativeLayout)rootView).addView(webView);
	    
	    // The banner goes into the same RelativeLayout root as the web view.
	    activity.addBannerAd("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX", (RelativeLayout) rootView);
	    
	    activity.loadInterstitialAd();
    
	    if(url != null)
	    {
	    	webView.loadUrl(this.url);
	    }
	    
		// Clearing the URL keeps a later onCreateView on this instance from loading it again.
		this.url = null;
		
		activity.showTitle(activity.resolveString(R.string.app_name));
			
		return rootView;
    }
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) 
	{
	    Log.d(TAG, "savedInstanceState : "+savedInstanceState);
	    
	    super.onActivityCreated(savedInstanceState);
	}
	
	@Override
	public void onResume()
	{
		Log.d(TAG, "in onResume..");
		super.onResume();
	}
}
