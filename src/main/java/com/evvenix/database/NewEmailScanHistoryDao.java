/*
 * Reads and writes NEW_EMAIL_SCAN_HISTORY rows as MessageVO objects through the database handle
 * inherited from DatabaseAccess. Each public method opens the database, does its work and closes
 * it again. saveMessages first trims the oldest rows by _ID when the row count exceeds
 * AppConfig.defaultPageSize. It then inserts the given list in reverse, so the list's first
 * element receives the highest new _ID.
 */
package com.evvenix.database;

import android.content.Context;
import android.database.Cursor;

import com.evvenix.vo.MessageVO;
import com.evvenix.webmail.AppConfig;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class NewEmailScanHistoryDao extends DatabaseAccess {


    public NewEmailScanHistoryDao(Context context) {
        super(context);
    }

    /**
     * Columns are read by position, so queries must select _ID, _SENDER, _SUBJECT and _DATETIME in
     * that order.
     */
    private static MessageVO readMessage(Cursor cursor) {
        int id = cursor.getInt(0);
        String sender = cursor.getString(1);
        String subject = cursor.getString(2);
        String dateTime = cursor.getString(3);

        MessageVO vo = new MessageVO();
        vo.setId(id);
        vo.setSender(sender);
        vo.setSubject(subject);
        vo.setDateTime(dateTime);

        return vo;
    }
    
    private static String escapeSql(String sqlString) {
        return (sqlString != null)?sqlString.replaceAll("'", "''").replaceAll("\"", "\"\"") : sqlString;
    }
    
    /**
     * This neither opens nor closes the database, so the caller must already have it open, as
     * saveMessages does.
     */
    private void deleteOldest(int messagesTobeDeleted) {
        if (messagesTobeDeleted > 0) {
            String sql = "SELECT _ID, _SENDER, _SUBJECT, _DATETIME FROM NEW_EMAIL_SCAN_HISTORY ORDER BY _ID LIMIT "
                    + messagesTobeDeleted;
            Cursor cursor = database.rawQuery(sql, null);
            // Seeding with -1 keeps the IN list valid SQL even when no rows come back. Example:
            // ids 1 and 2 give "-1,1,2".
            String idStr = "-1";
            while (cursor.moveToNext()) {
                MessageVO vo = readMessage(cursor);
                idStr = idStr + "," + vo.getId();
            }
            cursor.close();


            String deleteQr = "DELETE FROM NEW_EMAIL_SCAN_HISTORY WHERE _ID IN (" + idStr + ")";
            database.execSQL(deleteQr);
        }
    }

    public final List<MessageVO> loadMessages() {
        // There is no ORDER BY, so rows come back in whatever order SQLite scans them.
        openDatabase();
        Cursor cursor = database.rawQuery("SELECT _ID, _SENDER, _SUBJECT, _DATETIME FROM NEW_EMAIL_SCAN_HISTORY", null);
        List<MessageVO> voList = new ArrayList<MessageVO>();
        while (cursor.moveToNext()) {
            MessageVO vo = readMessage(cursor);
            voList.add(vo);
        }
        cursor.close();
        closeDatabase();
        return voList;
    }

    public final void saveMessages(List<MessageVO> messageList) {
        // A null or empty list returns without opening the database.
        if (messageList != null && messageList.size() > 0) {
            openDatabase();
            String countSql = "SELECT COUNT (*) FROM NEW_EMAIL_SCAN_HISTORY";
            Cursor countCursor = database.rawQuery(countSql, null);
            countCursor.moveToFirst();
            int count = countCursor.getInt(0);
            countCursor.close();
            MessageVO vo = null;
            String insertQr = null;
            int pageSize = AppConfig.defaultPageSize;
            // Example: pageSize 20 and count 25 delete the 5 lowest _IDs. The trim runs before
            // inserting, so after adding n messages the table holds 20 + n rows.
            if (count > pageSize) {
                int messagesTobeDeleted = count - pageSize;
                deleteOldest(messagesTobeDeleted);
            }
            // Collections.reverse reorders the caller's list in place.
            Collections.reverse(messageList);
            for (MessageVO u_vo : messageList) {
                vo = u_vo;
                if (vo != null) {
                    String sender = vo.getSender();
                    String subject = vo.getSubject();
                    insertQr = "INSERT INTO NEW_EMAIL_SCAN_HISTORY (_SENDER, _SUBJECT, _DATETIME) VALUES (?, ?, ?)";

                    // _ID is omitted, so SQLite assigns the next row id. The values are bound as
                    // parameters rather than concatenated.
                    database.execSQL(insertQr, new Object[] { sender, subject, vo.getDateTime() });
                }
            }
            closeDatabase();
        }

    }

}
