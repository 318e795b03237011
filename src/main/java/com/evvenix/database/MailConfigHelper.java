/*
 * SQLite helper for mail_config.db at schema version 4, holding a key/value property table plus
 * scan-history, URL and A_B tables. On creation it builds all four tables and seeds property rows
 * from AppConfig's default settings. On any version change it reads nine known properties, drops
 * and rebuilds the property and scan-history tables, reseeds the defaults, then writes the saved
 * values back through saveProperty. The URL and A_B statements use IF NOT EXISTS, so those tables
 * keep their rows across upgrades.
 */
package com.evvenix.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.evvenix.webmail.AppConfig;

import java.util.Map;
import java.util.Set;

public class MailConfigHelper extends SQLiteOpenHelper {

    private static String TAG = MailConfigHelper.class.getName();

    private static String CREATE_PROPERTY_TABLE = "";
    private static String CREATE_SCAN_HISTORY_TABLE = "";
    private static String CREATE_URL_TABLE = "";
    private static String CREATE_ACCOUNT_TABLE = "";
    

    static {
        // _key has no uniqueness constraint, so the table itself allows several rows per key, and
        // _snc starts at 0 on insert.
        String query = "create table mail_property (_key text not null, _val text, _snc integer default 0)";
        CREATE_PROPERTY_TABLE = query;
        
        query = "CREATE TABLE NEW_EMAIL_SCAN_HISTORY (_ID INTEGER PRIMARY KEY, _SENDER TEXT, _SUBJECT TEXT, _DATETIME TEXT)";
        CREATE_SCAN_HISTORY_TABLE = query;
        

        query = "CREATE TABLE IF NOT EXISTS IMP_CNT_E_URL (_ID INTEGER PRIMARY KEY, _URL TEXT)";
        CREATE_URL_TABLE = query;
        

        
        CREATE_ACCOUNT_TABLE = "CREATE TABLE IF NOT EXISTS A_B (_ID INTEGER PRIMARY KEY, _C_N TEXT, _C_E TEXT, _SNC INTEGER DEFAULT 0)";
        
        
    }

    public MailConfigHelper(Context context) {
        super(context, "mail_config.db", null, 4);
    }

    
    /**
     * Returns the _val of the first row the cursor yields for the key, or null when the key is
     * null or no row matches. A value stored as the text "null" comes back as that string, not as
     * null.
     */
    private static String queryProperty(String key, SQLiteDatabase db) {
        String val = null;
        if (key != null) {
            Cursor cursor = db.rawQuery("select _val from mail_property where _key = ?",
                    new String[] { key });
            // On an empty result moveToFirst leaves the cursor past the end, which the isAfterLast
            // check detects.
            cursor.moveToFirst();
            if (!cursor.isAfterLast()) {
                val = cursor.getString(0);
            }
            try {
                cursor.close();
            } catch (Exception e) {
                android.util.Log.e(TAG, "error while closing cursor", e);
            }
        }
        return val;
    }

    private static void createSchema(SQLiteDatabase db) {
        db.execSQL(CREATE_PROPERTY_TABLE);
        Map<String, String> defaultSettings = AppConfig.getDefaultSettings();
        if (defaultSettings != null) {
            Set<String> keySet = defaultSettings.keySet();
            for (String key : keySet) {
                String val = defaultSettings.get(key);
                if (key != null) {
                    db.execSQL("delete from mail_property where _key = ?", new Object[] { key });
                }
                insertProperty(key, val, db);
            }
        }
        // The property and history statements lack IF NOT EXISTS, so onUpgrade must drop those
        // tables before calling this again.
        db.execSQL(CREATE_SCAN_HISTORY_TABLE);
        db.execSQL(CREATE_URL_TABLE);
        db.execSQL(CREATE_ACCOUNT_TABLE);
    }

    private static void insertProperty(String key, String val, SQLiteDatabase db) {
        if (key != null) {
            // a null value is stored as the text "null"
            db.execSQL("insert into mail_property (_key, _val) values (?, ?)",
                    new Object[] { key, String.valueOf(val) });
        }
    }

    private static void dropTable(String tableName,  SQLiteDatabase db) {
        // The table name is concatenated into the SQL, so callers must pass a fixed name.
        db.execSQL("DROP TABLE IF EXISTS '" + tableName + "'");
    }
    
    /**
     * Inserts when the key is absent or its value is empty; otherwise updates it and resets _snc
     * to 0. A null val writes nothing.
     */
    private static void saveProperty(String key, String val, SQLiteDatabase db) {
        String existing = queryProperty(key, db);
        // Example: if defaults seeded a key with "10" and the old value was "20", existing is
        // non-empty, so the update branch sets _val to "20" and _snc to 0.
        if ((existing == null || existing.isEmpty()) && val != null) {
            insertProperty(key, val, db);
        } else {
            if (key != null && val != null) {
                db.execSQL("update mail_property set _val = ?, _snc=0 where _key = ?",
                        new Object[] { val, key });
            }
        }
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        createSchema(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // These values are read before the drop. Only these nine keys carry over; any other stored
        // property reverts to its default or disappears, and all scan-history rows are discarded.
        String userName = queryProperty("USER_NAME", db);
        String password = queryProperty("PASSWORD", db);
        String server = queryProperty("SERVER", db);
        String webmailHomeUrl = queryProperty("WEBMAIL_HOME_URL", db);
        String deviceDtlId = queryProperty("DEVICE_DTL_ID", db);
        String newEmailNotification = queryProperty("NEW_EMAIL_NOTIFICATION_SCHEDULER", db);
        String newEmailNotificationInterval = queryProperty("NEW_EMAIL_NOTIFICATION_SCHEDULER_INTERVAL", db);
        String totalEmailsSent = queryProperty("TOTAL_EMAILS_SENT_USING_ADVANCED_COMPOSE", db);
        String alwaysUseAdvancedComposeEmail = queryProperty("A_U_A_C_E", db);
        
        // IF EXISTS lets the upgrade run even when a table is absent.
        dropTable("mail_property", db);
        dropTable("NEW_EMAIL_SCAN_HISTORY", db);
        createSchema(db);
        // Restoring after createSchema lets the old values replace the defaults just seeded. If a
        // key was missing before, its default stays, or it stays unset.
        saveProperty("USER_NAME", userName, db);
        saveProperty("PASSWORD", password, db);
        saveProperty("SERVER", server, db);
        saveProperty("WEBMAIL_HOME_URL", webmailHomeUrl, db);
        saveProperty("TOTAL_EMAILS_SENT_USING_ADVANCED_COMPOSE", totalEmailsSent, db);
        saveProperty("A_U_A_C_E", alwaysUseAdvancedComposeEmail, db);
        saveProperty("DEVICE_DTL_ID", deviceDtlId, db);
        saveProperty("NEW_EMAIL_NOTIFICATION_SCHEDULER", newEmailNotification, db);
        saveProperty("NEW_EMAIL_NOTIFICATION_SCHEDULER_INTERVAL", newEmailNotificationInterval, db);
    }

}
