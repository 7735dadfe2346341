/*
 * Stores push notifications in a single SQLite table and serves them back to the app.
 * SQLiteOpenHelper runs onCreate to build the table on first open, and onUpgrade drops and
 * rebuilds it whenever DATABASE_VERSION rises, losing every stored row. addNotification inserts
 * one row per model and getAllNotifications reads the newest twenty back into models. The read
 * flag is plain text: updateisRead and updateisReadSingle write "1", and getallunread counts rows
 * holding "0". Each data method gets the database from getWritableDatabase on every call instead
 * of keeping it in a field.
 */
package com.mineto.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.mineto.model.NotificationCenterModel;

import java.util.ArrayList;
import java.util.List;

public class DatabaseHandler extends SQLiteOpenHelper {

    // All Static variables
    // Database Version
    private static final int DATABASE_VERSION = 1;
    // Database Name
    private static final String DATABASE_NAME = "Mineto";

    // Notification table name
    private static final String TABLE_NOTIFICATION = "NotificationCenter";

    // Notification Table Columns names
    private static final String KEY_ID = "id";
    private static final String KEY_TITLE = "title";
    /**
     * The constant names give each column's role in the model, while the strings are the real
     * column names in the table, so the message body lives in phone_number and the read flag in
     * incoming_outgoing.
     */
    private static final String KEY_BODY = "phone_number";
    private static final String KEY_ISREAD = "incoming_outgoing";
    private static final String KEY_DATETIME = "date_time";
    private static final String KEY_IMAGElINK = "imagelink";
    private static final String KEY_DEEPLINK = "duration";
    private static final String KEY_PASSPORTID = "isImportant";
    private static final String KEY_BEVERAGEID = "isMessage";


    /**
     * Building the helper does not open the file; onCreate or onUpgrade only run on the first
     * getWritableDatabase call.
     */
    public DatabaseHandler(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    // Creating Tables
    @Override
    public void onCreate(SQLiteDatabase db) {

        // id is INTEGER PRIMARY KEY, so SQLite fills it on insert when no value is given, and the
        // order of columns here fixes the cursor indexes read in getAllNotifications.
        String CREATE_NOTIFICATION_TABLE = "CREATE TABLE " + TABLE_NOTIFICATION + "("
                + KEY_ID + " INTEGER PRIMARY KEY," + KEY_TITLE + " TEXT,"
                + KEY_BODY + " TEXT," + KEY_ISREAD + " TEXT,"
                + KEY_DATETIME + " TEXT," + KEY_DEEPLINK + " TEXT,"
                + KEY_PASSPORTID + " TEXT," + KEY_IMAGElINK + " TEXT," + KEY_BEVERAGEID + " TEXT" + ")";
        db.execSQL(CREATE_NOTIFICATION_TABLE);
    }

    // Upgrading database
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        // Drop older table if existed
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_NOTIFICATION);

        // Creating tables again
        onCreate(db);
    }

    // Getting All Data
    public List<NotificationCenterModel> getAllNotifications() {

        // Stays empty and is still returned when the table has no rows.
        List<NotificationCenterModel> notificationCenterModelList = new ArrayList<>();
        // Select the 20 most recent notifications
        String selectQuery = "SELECT * FROM " + TABLE_NOTIFICATION + " ORDER BY id DESC LIMIT 20 OFFSET 0";

        SQLiteDatabase db = this.getWritableDatabase();
        // Highest ids come first and at most twenty rows return, so with 25 stored rows ids 25
        // down to 6 come back.
        Cursor cursor = db.rawQuery(selectQuery, null);

        // looping through all rows and adding to list
        if (cursor.moveToFirst()) {
            do {
                NotificationCenterModel notification = new NotificationCenterModel();
                // getString on the integer id yields its decimal text, which parseInt turns back;
                // indexes 0 to 8 follow the onCreate column order, so adding or moving a column
                // there shifts every read below.
                notification.setId(Integer.parseInt(cursor.getString(0)));
                notification.setTitle(cursor.getString(1));
                notification.setMessage(cursor.getString(2));
                notification.setIsread(cursor.getString(3));
                notification.setDatetime(cursor.getString(4));
                // Index 5 is the duration column, where addNotification stores the deeplink.
                notification.setDeeplink(cursor.getString(5));
                notification.setPassportId(cursor.getString(6));
                notification.setImgLink(cursor.getString(7));
                notification.setBeverageId(cursor.getString(8));

                // Adding notification to list
                notificationCenterModelList.add(notification);
            } while (cursor.moveToNext());
        }

        // return data list
        return notificationCenterModelList;
    }

    /**
     * Runs one UPDATE per model, matched on its id; an empty list changes nothing, and an id with
     * no row simply updates zero rows.
     */
    public void updateisRead(List<NotificationCenterModel> notificationCenterModelArrayList) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(KEY_ISREAD, "1");
        for (int i=0;i<notificationCenterModelArrayList.size();i++) {
            db.update(TABLE_NOTIFICATION, values, KEY_ID + " = ?",
                    new String[] { String.valueOf(notificationCenterModelArrayList.get(i).getId()) });
        }
    }

    /**
     * Marks read the notifications with this message text: a tapped push hands Splash its message,
     * not the row id, which SQLite assigns on insert.
     */
    public void updateisReadSingle(String message){
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(KEY_ISREAD, "1");
        // Every row whose body equals message is marked, so duplicate messages are all marked
        // together; a null message becomes the text "null" through String.valueOf and matches only
        // that literal.
        db.update(TABLE_NOTIFICATION, values, KEY_BODY + " = ?",
                    new String[]{String.valueOf(message)});
    }

    public long getallunread(){
        SQLiteDatabase db = this.getWritableDatabase();
        // Rows whose read column is null or anything other than "0" are not counted.
        return DatabaseUtils.queryNumEntries(db,TABLE_NOTIFICATION,KEY_ISREAD + " = ?",new String[]{"0"});
    }

    // Adding new data
    public void addNotification(NotificationCenterModel notificationCenterModel) {

        // id is left out of the values, so SQLite assigns the next rowid, which is the order
        // getAllNotifications sorts by.
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put(KEY_TITLE, notificationCenterModel.getTitle());
        values.put(KEY_BODY, notificationCenterModel.getMessage());
        // The flag is stored exactly as the model holds it; getallunread only counts it if it is
        // "0".
        values.put(KEY_ISREAD, notificationCenterModel.getIsread());
        values.put(KEY_DATETIME, notificationCenterModel.getDatetime());
        values.put(KEY_IMAGElINK,notificationCenterModel.getImgLink());
        values.put(KEY_DEEPLINK, notificationCenterModel.getDeeplink());
        values.put(KEY_PASSPORTID,notificationCenterModel.getPassportId());
        values.put(KEY_BEVERAGEID,notificationCenterModel.getBeverageId());

        // Inserting Row
        db.insert(TABLE_NOTIFICATION, null, values);
        // Closes the helper's connection; the next data call reopens it through
        // getWritableDatabase.
        db.close(); // Closing database connection
    }
}
