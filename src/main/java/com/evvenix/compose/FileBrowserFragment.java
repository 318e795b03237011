/*
 * Lists the app's download directory, newest first, and lets the user step into subdirectories or
 * open a file in another app. listDirectory rebuilds fileNames, which backs the list adapter, so a
 * clicked position maps straight to a name under currentDir. refresh lists currentDir again.
 */
package com.evvenix.compose;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.evvenix.activity.MailHomeActivity;
import com.evvenix.webmail.WebmailUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FileBrowserFragment extends ListFragment 
{
	/**
	 * rootDir stays the download directory; currentDir follows the user's taps into
	 * subdirectories.
	 */
	private File rootDir, currentDir;
	
	private List<String> fileNames;	
	
	private static final String TAG = FileBrowserFragment.class.getName();
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		Log.d(TAG, "in onCreateView() .. creating downloads view");
		
		this.fileNames = new ArrayList<String>();
		
		this.rootDir = WebmailUtils.getDownloadDir(getActivity());
			
		Log.d(TAG, "rootDir : "+this.rootDir);		
		
		this.currentDir = this.rootDir;
		
		listDirectory(this.currentDir);
		
		((MailHomeActivity)getActivity()).showTitle("Downloads");
		
		return super.onCreateView(inflater, container, savedInstanceState);
	}
	
	private void listDirectory(File dirFile)
    {
		Log.d(TAG, "listing directory.. dirFile = "+dirFile);
		
		// A path that is not a directory, including one that does not exist, leaves the list and
		// adapter as they were.
		if(dirFile.isDirectory())
        {
			Log.d(TAG, "this is a directory..."+dirFile);			
			
			File files[]  = dirFile.listFiles();
			
			Log.d(TAG, "total files found in directory : "+ (files != null ? files.length : "0"));
			
			// Clearing before refilling keeps names from the previous directory out of the list; a
			// null or empty listing shows an empty list.
			this.fileNames.clear();
			
			if(files != null && files.length > 0)
			{
				Arrays.sort(files, new FileDateComparator(this));
				
				for(int i=0;i<files.length; i++)
				{
					this.fileNames.add(files[i].getName());		
				}
			}
			
			ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(),
					android.R.layout.simple_list_item_1, this.fileNames);
			
			setListAdapter(adapter);
		}       
    }
	
	public void refresh()
	{
		listDirectory(this.currentDir);
	}
	
	@Override
	public void onListItemClick(ListView l, View v, int position, long id)
	{
		super.onListItemClick(l, v, position, id);
		
		String name = this.fileNames.get(position);		
		
		File file = new File(this.currentDir, name);
		
		// The list is rebuilt before currentDir moves, and later clicks resolve names against the
		// new directory.
		if(file.isDirectory())
		{
			Log.d(TAG, "selected file is directory");
			
			listDirectory(file);
			
			this.currentDir = file;
			
			return;
		}
		
		// The file opens through an ACTION_VIEW intent typed by WebmailUtils.mimeTypeOf;
		// setDataAndType replaces the data given to the constructor with Uri.fromFile.
		String contentType = WebmailUtils.mimeTypeOf(file);
		
		Log.d(TAG, "contentType based on file : "+contentType);
		
		Intent intent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse("file://" + file.getAbsolutePath()));
		
		intent.setDataAndType(Uri.fromFile(file), contentType); 
		
		startActivityForResult(intent, 10);
	}
}
