/*
 * Stores contacts in table A_B as name (_C_N) and email (_C_E) with a sync flag _SNC, and records
 * imported URLs in IMP_CNT_E_URL. Methods open the database, run string-built SQL with values
 * escaped by quote, and close it before returning. Searches fill up to five suggestions in three
 * passes: name prefix, then email prefix, then substring of either, with each later pass excluding
 * what was already found. Saving inserts a contact or renames the one matched by case-insensitive
 * email, clearing _SNC. getUnsyncedContacts reads that flag and markSynced sets it.
 */
package com.evvenix.database;

import android.content.Context;
import android.database.Cursor;

import com.evvenix.vo.ContactVO;
import com.evvenix.webmail.WebmailUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ContactStore extends DatabaseAccess implements ContactSearcher {
    
    private static String TAG = ContactStore.class.getName();
    
	public ContactStore(Context context) {
		super(context);
	}
	
	/**
	 * Builds the condition that drops contacts already found. For (Ann, a@x) and (Bob, b@y) it
	 * yields _C_N not in ('Ann','Bob') and _C_E not in ('a@x','b@y'). Both lists must miss, so a
	 * row sharing only a name with an excluded contact is dropped too. A null or empty list gives
	 * an empty string, which callers treat as no clause.
	 */
	private static String buildExcludeClause(List<ContactVO> excludeContacts) {
		String excludeClause = "";
		
		if(excludeContacts != null && excludeContacts.size() > 0) {
			String excludedNames = "";
			String excludedEmails = "";
			int ctr = 0;
			
			for(Iterator itr = excludeContacts.iterator(); itr.hasNext();) {
			    ContactVO contactVo = (ContactVO)itr.next();
			    
			    if(ctr == 0) {
			        excludedNames += quote(contactVo.getName());
	            	excludedEmails += quote(contactVo.getEmailAddress());
			    } else {
			        excludedNames += "," + quote(contactVo.getName());
	            	excludedEmails += "," + quote(contactVo.getEmailAddress());
			    }
			    
			    ctr++;
			}
			
			// By SQL rules a row whose _C_N or _C_E is NULL fails not in, so such rows are also
			// left out whenever this clause applies.
			excludeClause += " _C_N not in (" + excludedNames + ") and _C_E not in (" + excludedEmails + ")";
		}
		
		return excludeClause;
	}
	
    /**
     * Searches matching contacts. It searches on both the name and email fields
     * of contact table
     * 
     * @param str search keyword
     * @param count count of records to return
     * @param excludeContacts if there are contacts to exclude from result 
     * @return a list of ContactVO objects containing contact info
     */
	private List<ContactVO> searchContacts(String str, int count, List<ContactVO> excludeContacts) {
        List contacts = new ArrayList();
        
        // build the SQL query statement
        String sql = "";
        sql += "SELECT _C_E, _C_N FROM A_B";
        // Matches str anywhere in either column. % and _ inside str still act as LIKE wildcards,
        // because quote escapes only quote characters. A null str becomes the text null through
        // concatenation.
        sql += " WHERE (_C_E LIKE " + quote("%" + str + "%") + " OR _C_N LIKE " + quote("%" + str + "%") + ")";
        String excludeClause = buildExcludeClause(excludeContacts);
        if(excludeClause != null && !excludeClause.isEmpty()) {
        	sql += " and " + excludeClause;
        }
        sql += " ORDER BY _C_N ASC";
        // The LIMIT returns at most count rows. Rows dropped by the email filter below are not
        // replaced, so the list can come back shorter.
        sql += " LIMIT 0," + count;
        
        openDatabase();
        final Cursor cur = database.rawQuery(sql, null);
        
        if (cur.moveToFirst()) {
        	do {
                String emailAddr = cur.getString(0);
                String name = cur.getString(1);
                
                //emails longer than 60 chars will be of no use anyway
                if(emailAddr != null && !emailAddr.isEmpty() && emailAddr.trim().length() <= 60) {
                	final ContactVO contactVo = new ContactVO();
                    contactVo.setEmailAddress(emailAddr);
                    contactVo.setName(name);
                    contacts.add(contactVo);
                }
    		} while (cur.moveToNext() && !cur.isAfterLast());
        }
        
        cur.close();
        closeDatabase();
        
        return contacts;
    }
	
	/**
     * Searches matching contacts. It searches only on the email field
     * of contact table
     * 
     * @param str search keyword
     * @param count count of records to return
     * @param excludeContacts if there are contacts to exclude from result 
     * @return a list of ContactVO objects containing contact info
     */
	private List<ContactVO> searchContactsStartWithEmail(String str, int count, List<ContactVO> excludeContacts) {
        List<ContactVO> contacts = new ArrayList<ContactVO>();
        
        // build the SQL query statement
        String sql = "";
        sql += "SELECT _C_E, _C_N FROM A_B";
        // Only email prefixes match here: jo matches jo@x but not bjo@x.
        sql += " WHERE (_C_E LIKE " + quote(str + "%") + ")";
        String excludeClause = buildExcludeClause(excludeContacts);
        if(excludeClause != null && !excludeClause.isEmpty()) {
        	sql += " and " + excludeClause;
        }
        sql += " ORDER BY _C_N ASC";
        sql += " LIMIT 0," + count;
        
        openDatabase();
        final Cursor cur = database.rawQuery(sql, null);
        if (cur.moveToFirst()) {
        	do {
                String emailAddr = cur.getString(0);
                String name = cur.getString(1);
                
                //emails longer than 60 chars will be of no use anyway
                if(emailAddr != null && !emailAddr.isEmpty() && emailAddr.trim().length() <= 60) {
                	final ContactVO contactVo = new ContactVO();
                    contactVo.setEmailAddress(emailAddr);
                    contactVo.setName(name);
                    contacts.add(contactVo);
                }
    		} while (cur.moveToNext() && !cur.isAfterLast());
        }
        
        cur.close();
        closeDatabase();
        
        return contacts;
    }
	
	/**
	 * Trims surrounding whitespace but passes null through, unlike cleanName, which turns null
	 * into an empty string.
	 */
	private static String trimOrNull(String value) {
		String ret = value;
		
		if(ret != null) {
			ret = ret.trim();
		}
		
		return ret;
	}
	
	/**
	 * Removes every comma and then trims, so "Doe, John " becomes "Doe John".
	 */
	private static String cleanName(String value) {
		String ret = "";
		
		if(value != null) {
			ret = value.replaceAll(",", "").trim();
		}
		
		return ret;
	}
	
	/**
	 * Maps each stored email to its name in query order, and an empty table yields an empty map.
	 * When two rows share an email exactly, the later name wins and the key keeps its first
	 * position. Emails differing only in case stay separate keys.
	 */
	public final Map<String, String> getEmailToNameMap() {
		final Map<String, String> emailMap = new LinkedHashMap<String, String>();
		
		openDatabase();

		String sql = "select _C_N, _C_E from A_B";
		
		Cursor cursor = database.rawQuery(sql, null);

		cursor.moveToFirst();
        if(!cursor.isAfterLast()) {
        	do {
        		String name = cursor.getString(0);
        		String email = cursor.getString(1);
        		
        		emailMap.put(email, name);
        		
        		cursor.moveToNext();
        	} while(!cursor.isAfterLast());
        }
               
        cursor.close();
        
        closeDatabase();
       
        
        return emailMap;
	}
    
    /**
     * A null contact is ignored.
     */
    public final void saveContact(ContactVO contactInfo) {
    	if(contactInfo != null) {
    		saveContactByEmail(contactInfo.getName(), contactInfo.getEmailAddress());
    	}
    }
    
    public final void saveEmailUrl(String url) {
    	boolean flg = isUrlSaved(url);
    	
    	// a url that is already saved is ignored
    	if(!flg) {
	    	if(url != null) {
	    		// isUrlSaved strips the URL the same way before comparing, so the check and the
	    		// insert use the same form. A null url is never saved.
	    		url = WebmailUtils.stripOpenDocument(url);
	    		
		    	openDatabase();
		    	
		    	String sql = "insert into IMP_CNT_E_URL (_URL) values (" + quote(url) + ")";
		    	database.execSQL(sql);
		    	
		    	closeDatabase();
	    	}
    	}
    }
    
    public final void saveContactByEmail(String name, String email) {
    	//check if contact already exists based on email
    	if(email != null) {
    		if(name == null) name = "";
    		
	    	ContactVO existingContactInfo = null;
	    	
	    	// Only the first matching row is read.
	    	if(email != null && !email.isEmpty()) {
	    		 String lowerEmail = email.toLowerCase();
	    		 
		    	openDatabase();
		    	
		    	String sql = "select _C_N, _C_E from A_B where lower(_C_E) = " + quote(lowerEmail);
		    	Cursor cursor = database.rawQuery(sql, null);
		    	cursor.moveToFirst();
		    	if(!cursor.isAfterLast()) {
		    		String existName = cursor.getString(0);
		    		String existEmail = cursor.getString(1);
		    		
		    		existingContactInfo = new ContactVO();
		    		existingContactInfo.setName(existName);
		    		existingContactInfo.setEmailAddress(existEmail);
		    	}
		    	cursor.close();
		    	
		    	closeDatabase();
	    	}
	    	
	    	if(existingContactInfo == null) {
	    		//contact does not exist
    	
		    	if(email != null) {
		    		email = trimOrNull(email);
		    		// The email is stored trimmed, and the name is stored with commas removed and
		    		// trimmed.
		    		name = cleanName(name);
		    		
		    		openDatabase();
		    		
		    		String sql = "insert into A_B (_C_N, _C_E) values (" + quote(name) + ", " + quote(email) + ")";
			    	
			    	database.execSQL(sql);
			    	closeDatabase();
		    	}
	    	} else {
	    		//contact exists, update the contact name
	    		if(email != null && !email.isEmpty() && name != null && !name.isEmpty()) {
		    		email = trimOrNull(email);
		    		name = cleanName(name);
		    		// _SNC=0 makes getUnsyncedContacts return the renamed contact again.
		    		String sql = "update A_B set _C_N = " + quote(name) + ", _SNC=0 where lower(_C_E) = " + quote(email.toLowerCase());
		    		openDatabase();
		    		database.execSQL(sql);
		    		closeDatabase();
	    		}
	    	}
    	}
    }
    
    /**
     * Sets _SNC=1 for each email key; the map's values are not read. Matching is exact, so an
     * email whose case differs from the stored one stays unsynced.
     */
    public final void markSynced(Map<String, String> syncContactsMap) {
    	if(syncContactsMap != null && syncContactsMap.size() > 0) {
    		openDatabase();
    		String sql = null;
    		for(Iterator<String> itr = syncContactsMap.keySet().iterator(); itr.hasNext();) {
    			String email = itr.next();
    			sql = "update A_B set _SNC=1 where _C_E = " + quote(email);
    			database.execSQL(sql);
    		}
    		closeDatabase();
    	}
    }
    
    /**
     * Saves each element in order through saveContact, which skips null entries.
     */
    public final void saveContacts(ContactVO[] contacts) {
    	
    	if(contacts != null && contacts.length > 0) {
    		for(ContactVO contactVo : contacts) {
    			saveContact(contactVo);
    		}
    	}
    }

    /**
     * Deletes only the rows of A_B; saved URLs in IMP_CNT_E_URL remain.
     */
    public final void clearContacts() {
		openDatabase();
		database.execSQL("delete from A_B");
		closeDatabase();
	}
    
    /**
     * Returns true only when a row with the stripped URL exists and its _ID is nonzero. Null or
     * empty input returns false without opening the database.
     */
    public final boolean isUrlSaved(String url) {
    	boolean flg = false;
    	
    	if(url != null && !url.isEmpty()) {
    		url = WebmailUtils.stripOpenDocument(url);
	    	openDatabase();
			String sql = "select _ID from IMP_CNT_E_URL where _URL = " + quote(url);
			Cursor cursor = database.rawQuery(sql, null);
			cursor.moveToFirst();
			int id = 0;
	        if(!cursor.isAfterLast()) {
	        	id = cursor.getInt(0);
	        	if(id != 0) {
	        		flg = true;
	        	}
	        }
	        cursor.close();
	        closeDatabase();
    	}
    	
    	return flg;
    }
    
	/**
	 * Collects up to five contacts. With 2 name hits, the email pass asks for 3 more while
	 * excluding those 2; if it finds 1, the final pass asks for 2 while excluding all 3.
	 */
	@Override
	public final List searchContactsStartWithName(String str) {
		List contacts = new ArrayList();
		
		// build the SQL query statement
		String sql = "";
		sql += "SELECT _C_E, _C_N FROM A_B";
		sql += " WHERE (_C_N LIKE " + quote(str + "%") + ") ";
		// Passing null always yields an empty clause, so this first pass excludes nothing.
		String excludeClause = buildExcludeClause(null);
		if(excludeClause != null && !excludeClause.isEmpty()) {
			sql += " and " + excludeClause;
		}
		sql += " ORDER BY _C_N ASC";
		sql += " LIMIT 0,5";
		
		openDatabase();
		final Cursor cur = database.rawQuery(sql, null);
		
		if (cur.moveToFirst()) {
			do {
				String emailAddr = cur.getString(0);
				String name = cur.getString(1);
				
				//emails longer than 60 chars will be of no use anyway
				if(emailAddr != null && !emailAddr.isEmpty() && emailAddr.trim().length() <= 60) {
					final ContactVO contactVo = new ContactVO();
					contactVo.setEmailAddress(emailAddr);
					contactVo.setName(name);
					contacts.add(contactVo);
				}
			} while (cur.moveToNext() && !cur.isAfterLast());
		}
		
		cur.close();
		
		closeDatabase();
		
		//if search results less than 5, search contacts that start with email
		if(contacts.size() < 5) {
			// The contacts found so far form the exclusion list, so later passes never return a
			// row whose name or email is already listed.
			final List<ContactVO> restresults = searchContactsStartWithEmail(str, 5-contacts.size(), contacts);
			
			if(restresults != null && restresults.size() > 0) {
        		contacts.addAll(restresults);
            }
			
			//if still results below 5, search generic
			if(contacts.size() < 5) {
				final List<ContactVO> restresults1 = searchContacts(str, 5-contacts.size(), contacts);
				
				if(restresults1 != null && restresults1.size() > 0) {
            		contacts.addAll(restresults1);
                }
			}
		}
		
		return contacts;
	}
	
	/**
	 * Returns email-to-name pairs for rows with _SNC = 0 in query order, skipping blank emails.
	 * Its keys are emails, as markSynced reads them.
	 */
	public final Map<String, String> getUnsyncedContacts() {
		final Map<String, String> contacts = new LinkedHashMap<String, String>();
		
		openDatabase();

		String sql = "select _C_N, _C_E from A_B WHERE _SNC = 0";
		
		Cursor cursor = database.rawQuery(sql, null);

		cursor.moveToFirst();
        if(!cursor.isAfterLast()) {
        	do {
        		final String name = cursor.getString(0);
        		final String email = cursor.getString(1);
        		if(email != null && !email.trim().isEmpty()) {
        			contacts.put(email, name);
        		}
        		
        		cursor.moveToNext();
        	} while(!cursor.isAfterLast());
        }
        cursor.close();
        
        closeDatabase();
        
        return contacts;
	}
}
