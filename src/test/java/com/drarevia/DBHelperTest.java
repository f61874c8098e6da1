/*
 * Checks what DBHelper stores and returns. Each test works on a newly built helper and repeats its
 * checks on all three tables named in TABLES. Most tests use only the helper's public methods. The
 * private timestamp and setTimestamp helpers read or overwrite the TIMESTAMP column with raw SQL,
 * because the tests never read that column through the row objects. The areas covered are table
 * creation, id numbering, the default timestamp, reads of one row, list order, counts, updates,
 * deletes, schema upgrade, and unknown ids and null payloads.
 */
package com.drarevia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.drarevia.DBHelper.GeolocationData;
import com.drarevia.DBHelper.WifiData;
import com.drarevia.DBHelper.WifiP2PData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DBHelperTest {

    /**
     * These are the table names the helper creates. They are used both to check the schema and to
     * build the raw SQL in the timestamp helpers.
     */
    private static final String[] TABLES = {"WIFI", "WIFIP2P", "GEOLOCATION"};

    private DBHelper helper;

    /**
     * A new helper is built before each test. The exact-id assertions below assume every test
     * starts with empty tables whose ids begin at 1.
     */
    @Before
    public void setUp() {
        helper = new DBHelper(RuntimeEnvironment.getApplication());
    }

    /**
     * Returns one row's raw TIMESTAMP text. The table name is joined into the SQL because a bound
     * parameter can only stand for a value, while the id is bound. Callers pass only ids they have
     * just inserted.
     */
    private String timestamp(String table, long id) {
        try (Cursor c = helper.getReadableDatabase().rawQuery(
                "SELECT TIMESTAMP FROM " + table + " WHERE ID = ?", new String[]{String.valueOf(id)})) {
            c.moveToFirst();
            return c.getString(0);
        }
    }

    /**
     * Forces one row's TIMESTAMP so a test can fix the list order or later see whether an update
     * touched the column.
     */
    private void setTimestamp(String table, long id, String value) {
        helper.getWritableDatabase().execSQL("UPDATE " + table + " SET TIMESTAMP = ? WHERE ID = ?",
                new Object[]{value, id});
    }

    /**
     * Adds one row with payload w, p or g to each table; after n calls, each table holds ids 1 to
     * n.
     */
    private void insertOneOfEach() {
        helper.insertWifiData("w");
        helper.insertWifiP2PData("p");
        helper.insertGeolocation("g");
    }

    /**
     * The first request for the readable database makes the helper create the tables.
     * sqlite_master must list all three, and a database file named proximity must exist at the
     * app's database path.
     */
    @Test
    public void firstOpenCreatesTheThreeTables() {
        SQLiteDatabase db = helper.getReadableDatabase();
        List<String> names = new ArrayList<>();
        try (Cursor c = db.rawQuery("SELECT name FROM sqlite_master WHERE type = 'table'", null)) {
            while (c.moveToNext()) names.add(c.getString(0));
        }
        for (String table : TABLES) assertTrue(table, names.contains(table));
        assertTrue(RuntimeEnvironment.getApplication().getDatabasePath("proximity").exists());
    }

    /**
     * Ids are kept per table: the second Wi-Fi insert gets 2, while the first P2P and geolocation
     * inserts still get 1. The default timestamp must have the form four-digit year, then
     * two-digit month, day, hour, minute and second.
     */
    @Test
    public void insertReturnsNewIdAndFillsDefaults() {
        assertEquals(1, helper.insertWifiData("w1"));
        assertEquals(2, helper.insertWifiData("w2"));
        assertEquals(1, helper.insertWifiP2PData("p1"));
        assertEquals(1, helper.insertGeolocation("g1"));
        for (String table : TABLES) {
            assertTrue(timestamp(table, 1).matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
        }
    }

    @Test
    public void readOneReturnsThatRow() {
        helper.insertWifiData("w1");
        long w = helper.insertWifiData("w2");
        long p = helper.insertWifiP2PData("p1");
        long g = helper.insertGeolocation("g1");
        WifiData wifi = helper.getWifiData(w);
        assertEquals(w, wifi.getId());
        assertEquals("w2", wifi.getWifiData());
        assertEquals("p1", helper.getWifiP2PData(p).getWifiP2PData());
        assertEquals("g1", helper.getGeolocationData(g).getGeolocationData());
    }

    @Test
    public void listReturnsNewestFirstAndEmptyForEmptyTable() {
        // An empty table gives an empty list rather than null.
        assertTrue(helper.getAllWifiData().isEmpty());
        assertTrue(helper.getAllWifiP2PData().isEmpty());
        assertTrue(helper.getAllGeolocationData().isEmpty());
        for (int i = 0; i < 3; i++) insertOneOfEach();
        // Row 2 newest, then row 3, then row 1.
        String[] times = {"2026-01-01 00:00:00", "2026-03-01 00:00:00", "2026-02-01 00:00:00"};
        // Timestamps are forced because rows inserted within one second would tie. With row 2
        // newest, the expected order 2, 3, 1 differs from id order, so it shows that the sorting
        // uses TIMESTAMP, newest first.
        for (String table : TABLES) {
            for (int id = 1; id <= 3; id++) setTimestamp(table, id, times[id - 1]);
        }
        int[] expected = {2, 3, 1};
        List<WifiData> wifi = helper.getAllWifiData();
        List<WifiP2PData> p2p = helper.getAllWifiP2PData();
        List<GeolocationData> geo = helper.getAllGeolocationData();
        assertEquals(3, wifi.size());
        assertEquals(3, p2p.size());
        assertEquals(3, geo.size());
        for (int i = 0; i < 3; i++) {
            assertEquals(expected[i], wifi.get(i).getId());
            assertEquals("w", wifi.get(i).getWifiData());
            assertEquals(expected[i], p2p.get(i).getId());
            assertEquals("p", p2p.get(i).getWifiP2PData());
            assertEquals(expected[i], geo.get(i).getId());
            assertEquals("g", geo.get(i).getGeolocationData());
        }
    }

    /**
     * Counts are kept per table: two rounds give 2 everywhere, and only Wi-Fi reaches 3 from its
     * extra insert.
     */
    @Test
    public void countReturnsRowsPerTable() {
        assertEquals(0, helper.getWifiCount());
        insertOneOfEach();
        insertOneOfEach();
        helper.insertWifiData("w");
        assertEquals(3, helper.getWifiCount());
        assertEquals(2, helper.getWifiP2PCount());
        assertEquals(2, helper.getGeolocationCount());
    }

    @Test
    public void updateChangesPayloadAndKeepsTimestamp() {
        insertOneOfEach();
        // A known older value is set first so the final check catches any update that rewrote the
        // column. The objects passed carry a null timestamp, yet the stored timestamp must
        // survive.
        for (String table : TABLES) setTimestamp(table, 1, "2020-05-05 10:00:00");
        assertEquals(1, helper.updateWifiData(new WifiData(1, "w2", null)));
        assertEquals(1, helper.updateWifiP2PData(new WifiP2PData(1, "p2", null)));
        assertEquals(1, helper.updateGeolocationData(new GeolocationData(1, "g2", null)));
        assertEquals("w2", helper.getWifiData(1).getWifiData());
        assertEquals("p2", helper.getWifiP2PData(1).getWifiP2PData());
        assertEquals("g2", helper.getGeolocationData(1).getGeolocationData());
        for (String table : TABLES) assertEquals("2020-05-05 10:00:00", timestamp(table, 1));
    }

    @Test
    public void deleteOneRemovesThatRowAlone() {
        insertOneOfEach();
        insertOneOfEach();
        // Each delete is given the row fetched by id 1, so afterwards every list must start with,
        // and hold only, id 2.
        helper.deleteWifiData(helper.getWifiData(1));
        helper.deleteWifiP2PData(helper.getWifiP2PData(1));
        helper.deleteGeolocationData(helper.getGeolocationData(1));
        assertEquals(2, helper.getAllWifiData().get(0).getId());
        assertEquals(2, helper.getAllWifiP2PData().get(0).getId());
        assertEquals(2, helper.getAllGeolocationData().get(0).getId());
        assertEquals(1, helper.getWifiCount());
        assertEquals(1, helper.getWifiP2PCount());
        assertEquals(1, helper.getGeolocationCount());
    }

    @Test
    public void deleteAllEmptiesTablesAndIdsAreNotReused() {
        insertOneOfEach();
        insertOneOfEach();
        helper.deleteAllWifiData();
        helper.deleteAllWifiP2PData();
        helper.deleteAllGeolocationData();
        assertEquals(0, helper.getWifiCount());
        assertEquals(0, helper.getWifiP2PCount());
        assertEquals(0, helper.getGeolocationCount());
        // The tables held ids 1 and 2 before clearing, so the next insert must get 3: deleting
        // every row does not reset AUTOINCREMENT.
        assertEquals(3, helper.insertWifiData("w"));
        assertEquals(3, helper.insertWifiP2PData("p"));
        assertEquals(3, helper.insertGeolocation("g"));
    }

    @Test
    public void upgradeRecreatesEmptyTables() {
        insertOneOfEach();
        // Calling onUpgrade directly, from version 1 to 2, must leave all three tables empty, with
        // rows from before the call gone.
        helper.onUpgrade(helper.getWritableDatabase(), 1, 2);
        assertEquals(0, helper.getWifiCount());
        assertEquals(0, helper.getWifiP2PCount());
        assertEquals(0, helper.getGeolocationCount());
        // The AUTOINCREMENT counter went with the dropped tables.
        assertEquals(1, helper.insertWifiData("w"));
    }

    @Test
    public void unknownIdReadsNullAndUpdatesNothing() {
        insertOneOfEach();
        // Id 99 matches no row, so each read returns null and each update reports 0 rows changed.
        assertNull(helper.getWifiData(99));
        assertNull(helper.getWifiP2PData(99));
        assertNull(helper.getGeolocationData(99));
        assertEquals(0, helper.updateWifiData(new WifiData(99, "x", null)));
        assertEquals(0, helper.updateWifiP2PData(new WifiP2PData(99, "x", null)));
        assertEquals(0, helper.updateGeolocationData(new GeolocationData(99, "x", null)));
    }

    @Test
    public void nullPayloadIsStoredAsNull() {
        // A null payload must come back as null, not as an empty string or a failure.
        long w = helper.insertWifiData(null);
        long p = helper.insertWifiP2PData(null);
        long g = helper.insertGeolocation(null);
        assertNull(helper.getWifiData(w).getWifiData());
        assertNull(helper.getWifiP2PData(p).getWifiP2PData());
        assertNull(helper.getGeolocationData(g).getGeolocationData());
    }
}
