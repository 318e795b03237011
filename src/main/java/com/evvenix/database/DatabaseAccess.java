/*
 * Base class for the stores. Each instance owns one MailConfigHelper; openDatabase points the
 * shared database field at a writable database, and closeDatabase closes it if open. Subclasses
 * must call openDatabase before each use, because after closeDatabase the field still refers to
 * the closed instance.
 */
package com.evvenix.database;

import android.content.Context;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

public class DatabaseAccess {
	private MailConfigHelper helper;
    protected SQLiteDatabase database;
    
    public DatabaseAccess(Context context) {
    	this.helper = new MailConfigHelper(context);
    }
    
    protected final void openDatabase() {
    	this.database = helper.getWritableDatabase();
    }
    
    protected final void closeDatabase() {
    	if(this.database != null && this.database.isOpen()) {
    		this.database.close();
    	}
    }
    
    // quotes a value as an SQL string literal with embedded quotes escaped; null becomes 'null'
    protected static String quote(String value) {
    	return DatabaseUtils.sqlEscapeString(String.valueOf(value));
    }
}
