/*
 * Keeps a local SQLite cache of JSON documents in three key/value tables. One table holds general
 * entries such as the discover timeline and the user details under fixed keys, and the other two
 * hold beverages and restaurants under keys the caller supplies. Each getter reads the text stored
 * under a key and parses it into a JSONObject, returning null when the row is missing or the text
 * cannot be parsed. Each updater counts the rows for the key on a readable handle and closes it,
 * then opens a writable handle to update an existing row or insert a new one, and closes that too.
 * A version bump drops and recreates every table, so all cached data is lost on upgrade.
 */
package com.mineto.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import org.json.JSONObject;

public class DBUtils extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "hipcaskv2";
    /**
     * Column names shared by all three tables: index 0 holds the lookup key, index 1 the
     * serialized JSON.
     */
    private static final String[] CACHECOLS = {"cache_key", "cache_val"};
    /**
     * Fixed keys in the cache table: index 0 stores the discover timeline, index 1 the user
     * details.
     */
    private static final String[] CACHEKEYS = {"TIMELINE", "USERDATA"};
    /**
     * Raising this makes SQLiteOpenHelper call onUpgrade, which wipes and recreates all tables.
     */
    private static final int DATABASE_VERSION = 3;
    /**
     * Static, so every instance shares it; only onCreate assigns it, and the other methods open
     * their own handles.
     */
    private static SQLiteDatabase mDB;
    /**
     * Set by close; nothing in this class sets it back to false.
     */
    private boolean isClosed;

    public DBUtils(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * Builds the table name from the enum constant, e.g. Table.BEVDATA gives TABLE_BEVDATA.
     */
    public static String getTable(Table t) {
        return "TABLE_" + t;
    }

    // Creating Tables
    @Override
    public void onCreate(SQLiteDatabase db) {
        mDB = db;
        // All three tables share one layout: an auto-increment id plus TEXT key and value columns.
        // The key has no unique constraint, so the updaters' count check is what keeps one row per
        // key.
        String CREATE_CACHE_TABLE = "CREATE TABLE " + getTable(Table.CACHE) + "( "
                + "_id" + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                + CACHECOLS[0] + " TEXT , "
                + CACHECOLS[1] + " TEXT)";

        String CREATE_BEV_TABLE = "CREATE TABLE " + getTable(Table.BEVDATA) + "( "
                + "_id" + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                + CACHECOLS[0] + " TEXT , "
                + CACHECOLS[1] + " TEXT)";

        String CREATE_RES_TABLE = "CREATE TABLE " + getTable(Table.RESTAURANT) + "( "
                + "_id" + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                + CACHECOLS[0] + " TEXT , "
                + CACHECOLS[1] + " TEXT)";

        mDB.execSQL(CREATE_CACHE_TABLE);
        mDB.execSQL(CREATE_BEV_TABLE);
        mDB.execSQL(CREATE_RES_TABLE);


    }

    // Upgrading database
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Drop older table if existed
        db.execSQL("DROP TABLE IF EXISTS " + getTable(Table.CACHE));
        // oldVersion and newVersion are not read: every upgrade, whatever its step, drops all
        // three tables and onCreate rebuilds them empty.
        db.execSQL("DROP TABLE IF EXISTS " + getTable(Table.BEVDATA));
        db.execSQL("DROP TABLE IF EXISTS " + getTable(Table.RESTAURANT));

        // Create tables again
        onCreate(db);

    }

    /***
     * DISCOVER CODE STARTS
     ***/

    public JSONObject getDiscoverContent() {
        JSONObject jsonnObject = null;
        try {
            SQLiteDatabase db = this.getReadableDatabase();

            // The key is a fixed constant spliced into the selection, and it matches the row that
            // updateDiscoverContent writes.
            Cursor c = db.query(getTable(Table.CACHE), new String[]{CACHECOLS[1]},
                    CACHECOLS[0] + "='" + CACHEKEYS[0] + "'", null, null, null, null,
                    null);

            if (c != null) {
                c.moveToFirst();
            }

            // With no matching row, moveToFirst leaves the cursor before the first row and
            // getString throws. The catch logs it and the method returns null, as it also does
            // when the stored text is not valid JSON.
            String json = c.getString(0);
            jsonnObject = new JSONObject(json);
        } catch (Exception e) {
            Log.e(this.toString(), e.getMessage());
        }
        return jsonnObject;
    }

    public void updateDiscoverContent(JSONObject json) {
        try {
            SQLiteDatabase db = this.getReadableDatabase();

            String countQuery = "SELECT  * FROM " + getTable(Table.CACHE) + " WHERE "
                    + CACHECOLS[0] + "=?";
            // Only the row count is used: 0 leads to an insert, anything else to an update.
            Cursor cursor = db.rawQuery(countQuery, new String[]{CACHEKEYS[0]});
            int count = cursor.getCount();
            cursor.close();

            ContentValues values = new ContentValues();

            values.put(CACHECOLS[0], CACHEKEYS[0]);
            values.put(CACHECOLS[1], json.toString());

            // The count is already read and the cursor closed, so the readable handle can be
            // closed before a writable one is requested.
            db.close();
            db = this.getWritableDatabase();
            if (count != 0) {

                db.update(getTable(Table.CACHE), values, CACHECOLS[0] + "=?",
                        new String[]{CACHEKEYS[0]});
            } else {

                db.insert(getTable(Table.CACHE), null, values);
            }
            db.close();
        } catch (Exception e) {
            Log.e(this.toString(), e.getMessage());
        }
    }


    /***
     * BEVERAGE CODE STARTS
     ***/

    public JSONObject getBeverage(String key) {
        JSONObject jsonnObject = null;
        try {
            SQLiteDatabase db = this.getReadableDatabase();

            String countQuery = "SELECT  " + CACHECOLS[1] + " FROM " + getTable(Table.BEVDATA) + " WHERE "
                    + CACHECOLS[0] + "=?";
            // The key is bound as a selection argument, so any string, quotes included, is matched
            // literally.
            Cursor cursor = db.rawQuery(countQuery, new String[]{key});

            if (cursor != null) {
                cursor.moveToFirst();
            }
            // Same failure path as getDiscoverContent: an unknown key or bad JSON yields null.
            String json = cursor.getString(0);
            jsonnObject = new JSONObject(json);
        } catch (Exception e) {
            Log.e(this.toString(), e.getMessage());
        }
        return jsonnObject;
    }

    public void updateBeverage(String key, JSONObject json) {
        try {
            SQLiteDatabase db = this.getReadableDatabase();

            String countQuery = "SELECT  * FROM " + getTable(Table.BEVDATA) + " WHERE " + CACHECOLS[0] + "=?";
            Cursor cursor = db.rawQuery(countQuery, new String[]{key});
            int count = cursor.getCount();
            cursor.close();

            ContentValues values = new ContentValues();
            // The key column is also written on update, which leaves it unchanged because the
            // update matches on that same key.
            values.put(CACHECOLS[0], key);
            values.put(CACHECOLS[1], json.toString());

            db.close();
            db = this.getWritableDatabase();

            if (count != 0) {
                db.update(getTable(Table.BEVDATA), values, CACHECOLS[0] + "=?", new String[]{key});
            } else {
                db.insert(getTable(Table.BEVDATA), null, values);
            }

            db.close();
        } catch (Exception e) {
            Log.e(this.toString(), e.getMessage());
        }
    }


    /***
     * USERDATA CODE STARTS
     ***/

    public JSONObject getUserDetails() {
        JSONObject jsonnObject = null;
        try {
            SQLiteDatabase db = this.getReadableDatabase();

            // Reads the row stored under the user-details key, which updateUserDetails writes.
            Cursor c = db.rawQuery(
                    "SELECT  " + CACHECOLS[1] + " FROM " + getTable(Table.CACHE) + " WHERE " + CACHECOLS[0] + "=?",
                    new String[]{CACHEKEYS[1]});
            if (c != null) {
                c.moveToFirst();
            }
            String json = c.getString(0);
            jsonnObject = new JSONObject(json);
        } catch (Exception e) {
            Log.e(this.toString(), e.getMessage());
        }
        return jsonnObject;
    }

    public void updateUserDetails(JSONObject userDetails) {
        try {
            SQLiteDatabase db = this.getReadableDatabase();

            String countQuery = "SELECT  * FROM " + getTable(Table.CACHE) + " WHERE " + CACHECOLS[0] + "=?";
            Cursor cursor = db.rawQuery(countQuery, new String[]{CACHEKEYS[1]});
            int count = cursor.getCount();
            cursor.close();
            // The handle is closed before the values are built, a different order from the other
            // updaters with the same effect.
            db.close();

            ContentValues values = new ContentValues();
            values.put(CACHECOLS[0], CACHEKEYS[1]);
            values.put(CACHECOLS[1], userDetails.toString());

            db = this.getWritableDatabase();
            if (count != 0) {
                // updating row
                db.update(getTable(Table.CACHE), values, CACHECOLS[0] + "=?", new String[]{CACHEKEYS[1]});
            } else {

                // inserting row
                db.insert(getTable(Table.CACHE), null, values);
            }

            db.close(); // Closing database connection
        } catch (Exception e) {
            Log.e(this.toString(), e.getMessage());
        }
    }

    /***
     * RESTAURANT CODE STARTS
     ***/

    public JSONObject getRestaurantDetails(String key) {
        JSONObject jsonnObject = null;
        try {
            SQLiteDatabase db = this.getReadableDatabase();

            String countQuery = "SELECT  " + CACHECOLS[1] + " FROM " + getTable(Table.RESTAURANT) + " WHERE "
                    + CACHECOLS[0] + "=?";
            // Bound argument as in getBeverage; a missing restaurant key ends in the catch and a
            // null result.
            Cursor cursor = db.rawQuery(countQuery, new String[]{key});

            if (cursor != null) {
                cursor.moveToFirst();
            }
            String json = cursor.getString(0);
            jsonnObject = new JSONObject(json);
        } catch (Exception e) {
            Log.e(this.toString(), e.getMessage());
        }
        return jsonnObject;
    }

    /**
     * The JSON comes first and the key second, the reverse of updateBeverage.
     */
    public void updateRestaurantDetails(JSONObject restauDetails, String key) {
        try {
            SQLiteDatabase db = this.getReadableDatabase();

            String countQuery = "SELECT  * FROM " + getTable(Table.RESTAURANT) + " WHERE " + CACHECOLS[0] + "=?";
            Cursor cursor = db.rawQuery(countQuery, new String[]{key});
            int count = cursor.getCount();
            cursor.close();
            db.close();

            ContentValues values = new ContentValues();
            values.put(CACHECOLS[0], key);
            values.put(CACHECOLS[1], restauDetails.toString());

            db = this.getWritableDatabase();
            if (count != 0) {
                // updating row
                db.update(getTable(Table.RESTAURANT), values, CACHECOLS[0] + "=?", new String[]{key});
            } else {

                // inserting row
                db.insert(getTable(Table.RESTAURANT), null, values);
            }

            db.close(); // Closing database connection
        } catch (Exception e) {
            Log.e(this.toString(), e.getMessage());
        }
    }

    /**
     * CLEARING CODE STARTS
     **/

    public void clearUserDetails() {
        // Empties all three tables but keeps their schema; this handle is not closed here.
        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL("delete from " + getTable(Table.CACHE));
        db.execSQL("delete from " + getTable(Table.RESTAURANT));
        db.execSQL("delete from " + getTable(Table.BEVDATA));
    }

    @Override
    public synchronized void close() {
        // Lets SQLiteOpenHelper close its open handle before this helper is marked closed.
        super.close();
        isClosed = true;
    }

    /**
     * Reports only whether close was called on this instance; it does not query the database
     * itself.
     */
    public boolean isClosed() {
        return isClosed;
    }

    /**
     * Each constant names one table through getTable.
     */
    public enum Table {
        CACHE, BEVDATA, RESTAURANT
    }

}
