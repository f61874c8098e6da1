/*
 * Stores three kinds of text records (Wi-Fi, Wi-Fi P2P and geolocation) in a SQLite database named
 * "proximity", one table each, with an auto-increment id, a text payload and a creation timestamp
 * per row. The outer helper builds and rebuilds the schema from the CREATE_TABLE strings of the
 * three nested classes. For each table it offers insert, lookup by id, list-all newest first,
 * count, update and delete. The nested classes hold the table and column names and also serve as
 * the row objects that the read methods fill from cursors. Inserts, list-all and deletes close the
 * database before returning, while single-row reads, counts and updates leave it open.
 */
package com.drarevia;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * The framework calls onCreate when the database file has no schema yet and onUpgrade when
 * DATABASE_VERSION is higher than the version recorded in the file, so raising the version is what
 * triggers a rebuild.
 */
public class DBHelper extends SQLiteOpenHelper {

    // Database Version
    private static final int DATABASE_VERSION = 1;

    // Database Name
    private static final String DATABASE_NAME = "proximity";

    public DBHelper(Context context) {
        // The null argument selects the default cursor factory; SQLiteOpenHelper does not open or
        // create the file until getReadableDatabase or getWritableDatabase is first called.
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {

        // All three tables are created together, so a new record type needs its CREATE_TABLE
        // executed here and a matching DROP in onUpgrade.
        db.execSQL(WifiData.CREATE_TABLE);
        db.execSQL(WifiP2PData.CREATE_TABLE);
        db.execSQL(GeolocationData.CREATE_TABLE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // on upgrade drop older tables
        db.execSQL("DROP TABLE IF EXISTS " + WifiData.TABLE_NAME);
        db.execSQL("DROP TABLE IF EXISTS " + WifiP2PData.TABLE_NAME);
        db.execSQL("DROP TABLE IF EXISTS " + GeolocationData.TABLE_NAME);
        // Dropping before recreating means an upgrade discards every stored row of all three
        // tables rather than migrating them.
        onCreate(db);
    }

    /**
     * Only the payload column is supplied: ID comes from AUTOINCREMENT and TIMESTAMP from the
     * column default. The result is the new row id, or -1 when SQLite rejects the insert. A null
     * argument is stored as SQL NULL.
     */
    public long insertWifiData(String wifi) {
        // get writable database as we want to write data
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put(WifiData.COLUMN_WIFI, wifi);

        // insert row
        long id = db.insert(WifiData.TABLE_NAME, null, values);

        // close db connection
        db.close();

        // return newly inserted row id
        return id;
    }

    /**
     * Same steps as insertWifiData, against the P2P table and its payload column.
     */
    public long insertWifiP2PData(String wifiP2P) {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put(WifiP2PData.COLUMN_WIFIP2P, wifiP2P);

        long id = db.insert(WifiP2PData.TABLE_NAME, null, values);
        db.close();

        return id;
    }

    /**
     * Same steps as insertWifiData, against the geolocation table and its payload column.
     */
    public long insertGeolocation(String geolocation) {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put(GeolocationData.COLUMN_GEOLOCATION, geolocation);

        long id = db.insert(GeolocationData.TABLE_NAME, null, values);
        db.close();

        return id;
    }

    /**
     * Reads one row by primary key. Returns null if no row has this ID.
     */
    public WifiData getWifiData(long id) {
        SQLiteDatabase db = this.getReadableDatabase();

        // The id is bound through the "?" placeholder as text. SQLite applies the INTEGER affinity
        // of the ID column to it, so "5" matches the row whose key is 5.
        Cursor cursor = db.query(WifiData.TABLE_NAME,
                new String[]{WifiData.COLUMN_ID, WifiData.COLUMN_WIFI, WifiData.COLUMN_TIMESTAMP},
                WifiData.COLUMN_ID + "=?",
                new String[]{String.valueOf(id)}, null, null, null, null);

        // moveToFirst returns false when no row matched, which gives the null result. Because ID
        // is the primary key, at most one row can match.
        if (cursor != null && !cursor.moveToFirst()) {
            cursor.close();
            return null;
        }

        // Columns are looked up by name rather than position, and getInt narrows the stored id
        // into the int field of the row object.
        WifiData wifidata = new WifiData(
                cursor.getInt(cursor.getColumnIndex(WifiData.COLUMN_ID)),
                cursor.getString(cursor.getColumnIndex(WifiData.COLUMN_WIFI)),
                cursor.getString(cursor.getColumnIndex(WifiData.COLUMN_TIMESTAMP)));

        cursor.close();

        return wifidata;
    }

    /**
     * Same lookup as getWifiData against the P2P table: null when no row has this id, otherwise a
     * row object built from the single match.
     */
    public WifiP2PData getWifiP2PData(long id) {
        SQLiteDatabase db = this.getReadableDatabase();

        Cursor cursor = db.query(WifiP2PData.TABLE_NAME,
                new String[]{WifiP2PData.COLUMN_ID, WifiP2PData.COLUMN_WIFIP2P, WifiP2PData.COLUMN_TIMESTAMP},
                WifiP2PData.COLUMN_ID + "=?",
                new String[]{String.valueOf(id)}, null, null, null, null);

        if (cursor != null && !cursor.moveToFirst()) {
            cursor.close();
            return null;
        }

        WifiP2PData wifiP2Pdata = new WifiP2PData(
                cursor.getInt(cursor.getColumnIndex(WifiP2PData.COLUMN_ID)),
                cursor.getString(cursor.getColumnIndex(WifiP2PData.COLUMN_WIFIP2P)),
                cursor.getString(cursor.getColumnIndex(WifiP2PData.COLUMN_TIMESTAMP)));

        cursor.close();

        return wifiP2Pdata;
    }

    /**
     * Same lookup as getWifiData against the geolocation table, returning null for an unknown id.
     */
    public GeolocationData getGeolocationData(long id) {
        SQLiteDatabase db = this.getReadableDatabase();

        Cursor cursor = db.query(GeolocationData.TABLE_NAME,
                new String[]{GeolocationData.COLUMN_ID, GeolocationData.COLUMN_GEOLOCATION, GeolocationData.COLUMN_TIMESTAMP},
                GeolocationData.COLUMN_ID + "=?",
                new String[]{String.valueOf(id)}, null, null, null, null);

        if (cursor != null && !cursor.moveToFirst()) {
            cursor.close();
            return null;
        }

        GeolocationData geolocationdata = new GeolocationData(
                cursor.getInt(cursor.getColumnIndex(GeolocationData.COLUMN_ID)),
                cursor.getString(cursor.getColumnIndex(GeolocationData.COLUMN_GEOLOCATION)),
                cursor.getString(cursor.getColumnIndex(GeolocationData.COLUMN_TIMESTAMP)));

        // close the cursor
        cursor.close();

        return geolocationdata;
    }

    /**
     * Rows come back newest first. CURRENT_TIMESTAMP writes fixed-width year-month-day
     * hour:minute:second text, so descending string order is also descending time order. Rows
     * inserted within the same second have no defined order among themselves.
     */
    public List<WifiData> getAllWifiData() {
        List<WifiData> wifiDatas = new ArrayList<>();
        String selectQuery = "SELECT  * FROM " + WifiData.TABLE_NAME + " ORDER BY " +
                WifiData.COLUMN_TIMESTAMP + " DESC";

        // A writable handle is used even though this only reads; it is closed at the end like the
        // handles in the insert methods.
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);

        // looping through all rows and adding to list
        if (cursor.moveToFirst()) {
            // The do/while starts after moveToFirst has already placed the cursor on row one, so
            // that row is not skipped. An empty table skips the loop and yields an empty list,
            // never null.
            do {
                // Rows are built with the no-argument constructor and setters, unlike getWifiData,
                // which uses the three-argument constructor.
                WifiData wifiData = new WifiData();
                wifiData.setId(cursor.getInt(cursor.getColumnIndex(WifiData.COLUMN_ID)));
                wifiData.setWifiData(cursor.getString(cursor.getColumnIndex(WifiData.COLUMN_WIFI)));
                wifiData.setTimestamp(cursor.getString(cursor.getColumnIndex(WifiData.COLUMN_TIMESTAMP)));

                wifiDatas.add(wifiData);
            } while (cursor.moveToNext());
        }
        cursor.close();

        // close db connection
        db.close();

        // return wifi data list
        return wifiDatas;
    }

    public List<WifiP2PData> getAllWifiP2PData() {
        List<WifiP2PData> wifiP2PDatas = new ArrayList<>();
        // The ORDER BY column is "TIMESTAMP", the same name in all three tables, so this sorts the
        // P2P rows newest first just as getAllWifiData does.
        String selectQuery = "SELECT  * FROM " + WifiP2PData.TABLE_NAME + " ORDER BY " +
                WifiData.COLUMN_TIMESTAMP + " DESC";

        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);

        // looping through all rows and adding to list
        if (cursor.moveToFirst()) {
            do {
                WifiP2PData wifiP2PData = new WifiP2PData();
                wifiP2PData.setId(cursor.getInt(cursor.getColumnIndex(WifiP2PData.COLUMN_ID)));
                wifiP2PData.setWifiP2PData(cursor.getString(cursor.getColumnIndex(WifiP2PData.COLUMN_WIFIP2P)));
                wifiP2PData.setTimestamp(cursor.getString(cursor.getColumnIndex(WifiP2PData.COLUMN_TIMESTAMP)));

                wifiP2PDatas.add(wifiP2PData);
            } while (cursor.moveToNext());
        }
        cursor.close();

        // close db connection
        db.close();

        // return wifi p2p data list
        return wifiP2PDatas;
    }

    public List<GeolocationData> getAllGeolocationData() {
        List<GeolocationData> geolocationDatas = new ArrayList<>();
        // Same newest-first ordering on the geolocation table's TIMESTAMP column.
        String selectQuery = "SELECT  * FROM " + GeolocationData.TABLE_NAME + " ORDER BY " +
                WifiData.COLUMN_TIMESTAMP + " DESC";

        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);

        // looping through all rows and adding to list
        if (cursor.moveToFirst()) {
            do {
                GeolocationData geolocationData = new GeolocationData();
                geolocationData.setId(cursor.getInt(cursor.getColumnIndex(GeolocationData.COLUMN_ID)));
                geolocationData.setGeolocationData(cursor.getString(cursor.getColumnIndex(GeolocationData.COLUMN_GEOLOCATION)));
                geolocationData.setTimestamp(cursor.getString(cursor.getColumnIndex(GeolocationData.COLUMN_TIMESTAMP)));

                geolocationDatas.add(geolocationData);
            } while (cursor.moveToNext());
        }
        cursor.close();

        // close db connection
        db.close();

        // return geolocation data list
        return geolocationDatas;
    }

    /**
     * The count comes from running SELECT * and asking the cursor for its row count, so every row
     * of the table is read to get the number. An empty table gives 0.
     */
    public int getWifiCount() {
        String countQuery = "SELECT  * FROM " + WifiData.TABLE_NAME;
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(countQuery, null);

        int count = cursor.getCount();
        cursor.close();

        return count;
    }

    /**
     * Same counting approach as getWifiCount, applied to the P2P table.
     */
    public int getWifiP2PCount() {
        String countQuery = "SELECT  * FROM " + WifiP2PData.TABLE_NAME;
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(countQuery, null);

        int count = cursor.getCount();
        cursor.close();

        return count;
    }

    /**
     * Same counting approach as getWifiCount, applied to the geolocation table.
     */
    public int getGeolocationCount() {
        String countQuery = "SELECT  * FROM " + GeolocationData.TABLE_NAME;
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(countQuery, null);

        int count = cursor.getCount();
        cursor.close();

        return count;
    }

    /**
     * Only the payload column is rewritten, so TIMESTAMP keeps the insert time and the row's place
     * in getAllWifiData does not change. Returns the number of rows changed: 0 if no row has this
     * id, otherwise 1, since ID is unique.
     */
    public int updateWifiData(WifiData wifiData) {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put(WifiData.COLUMN_WIFI, wifiData.getWifiData());

        // updating row
        return db.update(WifiData.TABLE_NAME, values, WifiData.COLUMN_ID + " = ?",
                new String[]{String.valueOf(wifiData.getId())});
    }

    /**
     * Same single-column update as updateWifiData, keyed by the P2P object's id.
     */
    public int updateWifiP2PData(WifiP2PData wifiP2PData) {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put(WifiP2PData.COLUMN_WIFIP2P, wifiP2PData.getWifiP2PData());

        // updating row
        return db.update(WifiP2PData.TABLE_NAME, values, WifiP2PData.COLUMN_ID + " = ?",
                new String[]{String.valueOf(wifiP2PData.getId())});
    }

    /**
     * Same single-column update as updateWifiData, keyed by the geolocation object's id.
     */
    public int updateGeolocationData(GeolocationData geolocationData) {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put(GeolocationData.COLUMN_GEOLOCATION, geolocationData.getGeolocationData());

        // updating row
        return db.update(GeolocationData.TABLE_NAME, values, GeolocationData.COLUMN_ID + " = ?",
                new String[]{String.valueOf(geolocationData.getId())});
    }

    /**
     * Removes the row whose ID equals the object's id. An id that matches nothing deletes nothing,
     * and the deleted-row count SQLite returns is discarded.
     */
    public void deleteWifiData(WifiData wifiData) {
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete(WifiData.TABLE_NAME, WifiData.COLUMN_ID + " = ?",
                new String[]{String.valueOf(wifiData.getId())});

        // close db connection
        db.close();
    }

    public void deleteWifiP2PData(WifiP2PData wifiP2PData) {
        SQLiteDatabase db = this.getWritableDatabase();
        // WifiData.COLUMN_ID holds the same "ID" name as this table's key column, so the filter
        // targets the P2P table's primary key.
        db.delete(WifiP2PData.TABLE_NAME, WifiData.COLUMN_ID + " = ?",
                new String[]{String.valueOf(wifiP2PData.getId())});

        // close db connection
        db.close();
    }

    public void deleteGeolocationData(GeolocationData geolocationData) {
        SQLiteDatabase db = this.getWritableDatabase();
        // As in deleteWifiP2PData, the "ID" name taken from WifiData matches this table's primary
        // key column.
        db.delete(GeolocationData.TABLE_NAME, WifiData.COLUMN_ID + " = ?",
                new String[]{String.valueOf(geolocationData.getId())});

        // close db connection
        db.close();
    }

    public void deleteAllWifiData() {

        // get writable database
        SQLiteDatabase db = this.getWritableDatabase();

        // A null where clause deletes every row. Because of AUTOINCREMENT, ids of later inserts
        // continue above the highest id ever used instead of restarting at 1.
        db.delete(WifiData.TABLE_NAME, null, null);
        db.close();
    }

    public void deleteAllWifiP2PData() {

        // get writable database
        SQLiteDatabase db = this.getWritableDatabase();

        // Clears the whole P2P table; later ids keep counting upward for the same AUTOINCREMENT
        // reason.
        db.delete(WifiP2PData.TABLE_NAME, null, null);
        db.close();
    }

    public void deleteAllGeolocationData() {

        // get writable database
        SQLiteDatabase db = this.getWritableDatabase();

        // Clears the whole geolocation table; later ids keep counting upward as well.
        db.delete(GeolocationData.TABLE_NAME, null, null);
        db.close();
    }

    /**
     * Serves both as the schema holder for the WIFI table and as the in-memory form of one of its
     * rows.
     */
    public static class WifiData {
        // TABLE WIFI Table Columns names
        public static String TABLE_NAME = "WIFI";
        public static String COLUMN_WIFI = "WIFI_DATA";
        public static String COLUMN_ID = "ID";
        public static String COLUMN_TIMESTAMP = "TIMESTAMP";

        private int id;
        private String wifiData;
        private String timestamp;

        /**
         * Built once, when the class is initialised, from the name fields above. AUTOINCREMENT
         * stops ids of deleted rows from being handed out again, and the TIMESTAMP default fills
         * the creation time on insert.
         */
        public static final String CREATE_TABLE =
                "CREATE TABLE " + TABLE_NAME + "("
                        + COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
                        + COLUMN_WIFI + " TEXT,"
                        + COLUMN_TIMESTAMP + " DATETIME DEFAULT CURRENT_TIMESTAMP"
                        + ")";

        /**
         * Used by getAllWifiData, which fills the fields through the setters afterwards.
         */
        public WifiData() {
        }

        /**
         * Used by getWifiData to build the object in one step from a single cursor row.
         */
        public WifiData(int id, String wifiData, String timestamp) {
            this.id = id;
            this.wifiData = wifiData;
            this.timestamp = timestamp;
        }

        public void setId(int id) {
            this.id = id;
        }

        public void setWifiData(String wifiData) {
            this.wifiData = wifiData;
        }

        public void setTimestamp(String timestamp) {
            this.timestamp = timestamp;
        }

        public int getId() {
            return id;
        }

        public String getWifiData() {
            return wifiData;
        }
    }

    /**
     * Schema holder and row object for the WIFIP2P table, laid out the same way as WifiData.
     */
    public static class WifiP2PData {
        // TABLE WifiP2P Table Columns names
        public static String TABLE_NAME = "WIFIP2P";
        public static String COLUMN_WIFIP2P = "WIFIP2P_DATA";
        public static String COLUMN_ID = "ID";
        public static String COLUMN_TIMESTAMP = "TIMESTAMP";

        private int id;
        private String wifiP2PData;
        private String timestamp;

        /**
         * Same column layout as the WIFI table, so the timestamp ordering and id rules described
         * there apply here unchanged.
         */
        public static final String CREATE_TABLE =
                "CREATE TABLE " + TABLE_NAME + "("
                        + COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
                        + COLUMN_WIFIP2P + " TEXT,"
                        + COLUMN_TIMESTAMP + " DATETIME DEFAULT CURRENT_TIMESTAMP"
                        + ")";

        public WifiP2PData() {
        }

        public WifiP2PData(int id, String wifiP2PData, String timestamp) {
            this.id = id;
            this.wifiP2PData = wifiP2PData;
            this.timestamp = timestamp;
        }

        public void setId(int id) {
            this.id = id;
        }

        public void setWifiP2PData(String wifiP2PData) {
            this.wifiP2PData = wifiP2PData;
        }

        public void setTimestamp(String timestamp) {
            this.timestamp = timestamp;
        }

        public int getId() {
            return id;
        }

        public String getWifiP2PData() {
            return wifiP2PData;
        }
    }

    /**
     * Schema holder and row object for the GEOLOCATION table, laid out the same way as WifiData.
     */
    public static class GeolocationData {
        // TABLE Geolocation Table Columns names
        public static String TABLE_NAME = "GEOLOCATION";
        public static String COLUMN_GEOLOCATION = "GEOLOCATION_DATA";
        public static String COLUMN_ID = "ID";
        public static String COLUMN_TIMESTAMP = "TIMESTAMP";

        private int id;
        private String geolocationData;
        private String timestamp;

        /**
         * Same column layout as the WIFI table: auto-increment key, text payload, and a creation
         * time filled by the column default.
         */
        public static final String CREATE_TABLE =
                "CREATE TABLE " + TABLE_NAME + "("
                        + COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
                        + COLUMN_GEOLOCATION + " TEXT,"
                        + COLUMN_TIMESTAMP + " DATETIME DEFAULT CURRENT_TIMESTAMP"
                        + ")";

        public GeolocationData() {
        }

        public GeolocationData(int id, String geolocationData, String timestamp) {
            this.id = id;
            this.geolocationData = geolocationData;
            this.timestamp = timestamp;
        }

        public void setId(int id) {
            this.id = id;
        }

        public void setGeolocationData(String geolocationData) {
            this.geolocationData = geolocationData;
        }

        public void setTimestamp(String timestamp) {
            this.timestamp = timestamp;
        }

        public int getId() {
            return id;
        }

        public String getGeolocationData() {
            return geolocationData;
        }
    }
}
