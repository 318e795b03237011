/*
 * Orders File objects by last-modified time, newest first, for FileBrowserFragment's listing.
 * compare swaps its operands, so a file at 2000 against one at 1000 gives a negative result and
 * the 2000 file comes first.
 */
package com.evvenix.compose;

import java.io.File;
import java.util.Comparator;

final class FileDateComparator implements Comparator
{
	final FileBrowserFragment fragment;
	
	FileDateComparator(FileBrowserFragment fragment)
	{
		this.fragment = fragment;
	}
	
	// newest files first
	@Override
	public int compare(Object lhs, Object rhs)
	{
		File f1 = (File)lhs;
		File f2 = (File)rhs;
		
		Long date1, date2;
		
		date1 = Long.valueOf(f1.lastModified());
		date2 = Long.valueOf(f2.lastModified());
		
		return date2.compareTo(date1);
	}
}
