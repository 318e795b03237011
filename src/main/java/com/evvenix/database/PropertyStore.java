/*
 * Keeps settings as key/value rows in mail_property, with an _snc column marking synced rows.
 * Writes look up the key and then insert or update. Each update resets _snc to 0, so
 * getUnsyncedProperties returns the row until markPropertiesSynced sets it to 1. Values are stored
 * as strings and getBooleanProperty parses them back. resetProperties empties the table and
 * refills it with AppConfig's defaults through saveProperties.
 */
package com.evvenix.database;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.util.Log;

import com.evvenix.webmail.AppConfig;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class PropertyStore extends DatabaseAccess {
    
    private static final String TAG = PropertyStore.class.getName();
    
    public PropertyStore(Context context) {
		super(context);
	}
	
	/**
	 * Returns null both when the key is missing and when its stored value is null, and setProperty
	 * takes that null as its cue to insert.
	 */
	private String getPropertyValue(String key) {
		
		final StringBuilder sb = new StringBuilder();
		sb.append("select _val from mail_property where _key = ");
		sb.append(quote(key));
		String sql = sb.toString();
		
		openDatabase();
		
		Cursor cursor = database.rawQuery(sql, null);
		cursor.moveToFirst();
		String ret = null;
        if(!cursor.isAfterLast()) {
        	ret = cursor.getString(0);
        }
        
        cursor.close();
        closeDatabase();
        
		return ret;
	}
	
	/**
	 * Gets all the properties.
	 * 
	 * @return key-value map of the properties
	 */
	public final Map<String, String> getAllProperties() {
		// A HashMap returns entries in no set order; rows with null values are kept with null.
		final Map<String, String> context = new HashMap<String, String>();
		
		openDatabase();
		
		String sql = "select _key, _val from mail_property";
		Cursor cursor = database.rawQuery(sql, null);
		
		cursor.moveToFirst();
		while(!cursor.isAfterLast()) {
			String key = cursor.getString(0);
			String value = cursor.getString(1);
			context.put(key, value);
			
			cursor.moveToNext();
		}
		
		cursor.close();
		closeDatabase();
		
		return context;
	}
	
	/**
	 * Sets the value for a particular property/key. If no value is set currently,
	 * a new record is inserted otherwise existing record is updated.
	 * 
	 * @param key the key of the property
	 * @param value the value of the property
	 */
	public final void setProperty(String key, String value) {
		
		// A null key or value writes nothing on either branch, though the lookup still runs. The
		// insert leaves _snc unset, so its value comes from the table definition.
		if(getPropertyValue(key) == null) {
			if(key != null && value != null) {
				final StringBuilder insertSqlBuilder = new StringBuilder();
				insertSqlBuilder.append("insert into mail_property (_key, _val) values (");
				insertSqlBuilder.append(quote(key));
				insertSqlBuilder.append(", ");
				insertSqlBuilder.append(quote(value));
				insertSqlBuilder.append(")");
				
				String sql = insertSqlBuilder.toString();
				
				openDatabase();
		    	
		    	database.execSQL(sql);
		    	
		    	closeDatabase();
			}
		} else {
			if(key != null && value != null) {
				
				final StringBuilder updateSqlBuilder = new StringBuilder();
				updateSqlBuilder.append("update mail_property set _val=");
				updateSqlBuilder.append(quote(value));
				updateSqlBuilder.append(", _snc=0");
				updateSqlBuilder.append(" where ");
				updateSqlBuilder.append("_key=");
				updateSqlBuilder.append(quote(key));
				
				String sql = updateSqlBuilder.toString();
			
				openDatabase();
				
				database.execSQL(sql);
				closeDatabase();
			}
		}
	}
	
	/**
	 * Saves the properties. 
	 * 
	 * @param propertiesMap properties/settings key-value map
	 */
	public final void saveProperties(Map<String, Object> propertiesMap) {
		// Keeps one open database for the whole loop and looks up each key inline. Calling
		// getPropertyValue here would close that database mid-loop, because it closes database
		// when it finishes.
		try {
			if(propertiesMap != null && propertiesMap.size() > 0) {
				Set<String> keys = propertiesMap.keySet();
				Cursor cursor = null;
				String sql = null;
				StringBuilder sqlBuilder = null;
				
				openDatabase();
				
				String key = null;
				String value = null;
				for(Iterator<String> itr = keys.iterator(); itr.hasNext();) {
					key = itr.next();
					
					// A null map value is stored as an empty string and other values as their
					// toString. For example, Boolean.TRUE becomes true, which getBooleanProperty
					// reads back as true.
					if(propertiesMap.get(key) != null) {
						value = propertiesMap.get(key).toString();
					} else {
						value = "";
					}
					
					sqlBuilder = new StringBuilder();
					sqlBuilder.append("select _val from mail_property where _key = ");
					sqlBuilder.append(quote(key));
					sql = sqlBuilder.toString();
					cursor = database.rawQuery(sql, null);
					cursor.moveToFirst();
					
					String existingVal = null;
			        if(!cursor.isAfterLast()) {
			        	existingVal = cursor.getString(0);
			        }
			        
			        cursor.close();
					
					if(existingVal == null) {
						sqlBuilder = new StringBuilder();
						sqlBuilder.append("insert into mail_property (_key, _val) values (");
						sqlBuilder.append(quote(key));
						sqlBuilder.append(", ");
						sqlBuilder.append(quote(value));
						sqlBuilder.append(")");
						
						sql = sqlBuilder.toString();
				    	
				    	database.execSQL(sql);
					} else {
						sqlBuilder = new StringBuilder();
						sqlBuilder.append("update mail_property set _val=");
						sqlBuilder.append(quote(value));
						sqlBuilder.append(", _snc=0");
						sqlBuilder.append(" where ");
						sqlBuilder.append("_key=");
						sqlBuilder.append(quote(key));
						
						sql = sqlBuilder.toString();
						
						database.execSQL(sql);
					}
				}
			}
		} catch(SQLException e) {
			// An SQLException ends the loop at the failing key. Keys written before it stay saved,
			// since no transaction wraps the loop, and the finally block closes the database on
			// both paths.
			Log.e(TAG, "error while saving properties", e);
		} finally {
			closeDatabase();
		}
	}
	
	/**
	 * Marks properties as synced
	 * 
	 * @param keys keys of the properties for which sync flag needs to be marked as 1
	 */
	public final void markPropertiesSynced(String[] keys) {
		// Opens and closes the database once per key. Null keys are skipped, and keys with no row
		// change nothing.
		if(keys != null && keys.length > 0) {
			
			for(String key : keys) {
				
				if(key != null) {
					final StringBuilder updateSqlBuilder = new StringBuilder();
					updateSqlBuilder.append("update mail_property set _snc=1");
					updateSqlBuilder.append(" where ");
					updateSqlBuilder.append("_key=");
					updateSqlBuilder.append(quote(key));
					
					String sql = updateSqlBuilder.toString();
				
					openDatabase();
					
					database.execSQL(sql);
					closeDatabase();
				}
			}
		}
	}
	
	/**
	 * Properties not yet synced to the server (_snc = 0).
	 */
	public final Map<String, String> getUnsyncedProperties() {
		final Map<String, String> unsynced = new HashMap<String, String>();
		
		openDatabase();
		
		// The flag is bound as a parameter. Rows whose _snc is NULL do not equal 0 and are not
		// returned. Starting from the cursor's initial position, moveToNext visits every row,
		// including the first.
		Cursor cursor = database.rawQuery("select _key, _val from mail_property where _snc = ?", new String[] { "0" });
		while(cursor.moveToNext()) {
			unsynced.put(cursor.getString(0), cursor.getString(1));
		}
		
		cursor.close();
		closeDatabase();
		
		return unsynced;
	}
	
	/**
	 * Returns a boolean property corresponding to the key.
	 * 
	 * @param key key of the property
	 * @return boolean value of the property
	 */
	public final boolean getBooleanProperty(String key) {
		// Boolean.valueOf gives true only for the text true in any case, so a missing key, an
		// empty value or any other text reads as false.
		String propVal = getPropertyValue(key);
		if(propVal != null && !propVal.isEmpty()) {
			return Boolean.valueOf(propVal); 
		} else {
			return false;
		}
	}
	
	/**
     * Get list of properties from local context store
     * 
     * @return Map properties map.
     */
    public final Map<String, String> listProperties() {
    	// Builds the same map as getAllProperties from the same query.
    	final Map<String, String> contextMap = new HashMap<String, String>();
    	
    	openDatabase();
    	
    	String sql = "select _key, _val from mail_property";
        Cursor cur = database.rawQuery(sql, null);
        
        String key = null;
        String value = null;
        
        cur.moveToFirst();
        while(!cur.isAfterLast()) {
            key = cur.getString(0);
            value = cur.getString(1);
            contextMap.put(key, value);
            
            cur.moveToNext();
        }
        
        cur.close();
        
        closeDatabase();
        
        return contextMap;
    }
    
    /**
     * Resets all the properties to the default settings
     */
    public final void resetProperties() {
    	openDatabase();
    	database.execSQL("delete from mail_property");
    	closeDatabase();
    	
    	// The table was just emptied, so every default goes through saveProperties' insert branch.
    	// Until this call finishes, the table holds no properties.
    	Map defaultSettingsMap = AppConfig.getDefaultSettings();
    	saveProperties(defaultSettingsMap);
    }
}
