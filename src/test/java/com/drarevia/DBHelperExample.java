/*
 * Runs a DBHelper through the same cycle on each of its three tables and prints every result:
 * insert two text rows, read one back by id, list all rows, count them, change and update one,
 * delete one, then clear the table. Each section keeps the ids returned by its inserts in first
 * and second, and every later read, update and delete in that section uses them. The single helper
 * built at the start serves all three sections and is closed only after the last one.
 */
package com.drarevia;

import com.drarevia.DBHelper.GeolocationData;
import com.drarevia.DBHelper.WifiData;
import com.drarevia.DBHelper.WifiP2PData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * An app's use of DBHelper, run by Robolectric, which supplies the application Context:
 * mvn -q -B test -Dtest=DBHelperExample
 */
@RunWith(RobolectricTestRunner.class)
public class DBHelperExample {

    @Test
    public void run() {
        // Robolectric's application Context gives the helper somewhere to keep its database on the
        // test JVM, so no device or emulator is needed.
        DBHelper db = new DBHelper(RuntimeEnvironment.getApplication());

        System.out.println("== Wi-Fi ==");
        // Each insert returns the new row's id; these two ids are the only handles the rest of
        // this section uses.
        long first = db.insertWifiData("SSID=home BSSID=aa:bb:cc:dd:ee:01 RSSI=-48");
        long second = db.insertWifiData("SSID=cafe BSSID=aa:bb:cc:dd:ee:02 RSSI=-71");
        System.out.println("insertWifiData -> " + first + ", " + second);
        // The lookup returns a row object whose payload is read through its own getter; the tests
        // expect null for an id with no row, so this line depends on the insert above having
        // produced that id.
        System.out.println("getWifiData(" + first + ") -> " + db.getWifiData(first).getWifiData());
        for (WifiData row : db.getAllWifiData()) {
            System.out.println("getAllWifiData -> " + row.getId() + ": " + row.getWifiData());
        }
        System.out.println("getWifiCount -> " + db.getWifiCount());
        // An update goes through a fetched object: change its payload, then hand it back. The
        // helper writes to the row with the object's id and returns how many rows changed, which
        // is 1 here.
        WifiData wifi = db.getWifiData(second);
        wifi.setWifiData("SSID=cafe BSSID=aa:bb:cc:dd:ee:02 RSSI=-65");
        System.out.println("updateWifiData -> " + db.updateWifiData(wifi) + " row(s), now "
                + db.getWifiData(second).getWifiData());
        // Deletion takes a row object rather than an id, so the row is fetched first; the count
        // printed next drops from 2 to 1.
        db.deleteWifiData(db.getWifiData(first));
        System.out.println("deleteWifiData(" + first + ") -> count " + db.getWifiCount());
        // After this the table is empty. The tests expect later inserts not to reuse the cleared
        // ids.
        db.deleteAllWifiData();
        System.out.println("deleteAllWifiData -> count " + db.getWifiCount());

        System.out.println("== Wi-Fi P2P ==");
        // first and second are reassigned. Ids come from each table's own sequence, so these do
        // not follow on from the Wi-Fi ids.
        first = db.insertWifiP2PData("peer=Printer-1 address=02:00:00:00:00:01");
        second = db.insertWifiP2PData("peer=Phone-2 address=02:00:00:00:00:02");
        System.out.println("insertWifiP2PData -> " + first + ", " + second);
        System.out.println("getWifiP2PData(" + first + ") -> " + db.getWifiP2PData(first).getWifiP2PData());
        for (WifiP2PData row : db.getAllWifiP2PData()) {
            System.out.println("getAllWifiP2PData -> " + row.getId() + ": " + row.getWifiP2PData());
        }
        System.out.println("getWifiP2PCount -> " + db.getWifiP2PCount());
        WifiP2PData peer = db.getWifiP2PData(second);
        peer.setWifiP2PData("peer=Phone-2 address=02:00:00:00:00:02 status=connected");
        System.out.println("updateWifiP2PData -> " + db.updateWifiP2PData(peer) + " row(s), now "
                + db.getWifiP2PData(second).getWifiP2PData());
        db.deleteWifiP2PData(db.getWifiP2PData(first));
        System.out.println("deleteWifiP2PData(" + first + ") -> count " + db.getWifiP2PCount());
        db.deleteAllWifiP2PData();
        System.out.println("deleteAllWifiP2PData -> count " + db.getWifiP2PCount());

        System.out.println("== Geolocation ==");
        // The insert for this table is named insertGeolocation, while its other methods use the
        // GeolocationData form.
        first = db.insertGeolocation("lat=48.8584 lon=2.2945 accuracy=12");
        second = db.insertGeolocation("lat=48.8606 lon=2.3376 accuracy=30");
        System.out.println("insertGeolocation -> " + first + ", " + second);
        System.out.println("getGeolocationData(" + first + ") -> " + db.getGeolocationData(first).getGeolocationData());
        for (GeolocationData row : db.getAllGeolocationData()) {
            System.out.println("getAllGeolocationData -> " + row.getId() + ": " + row.getGeolocationData());
        }
        System.out.println("getGeolocationCount -> " + db.getGeolocationCount());
        GeolocationData place = db.getGeolocationData(second);
        place.setGeolocationData("lat=48.8606 lon=2.3376 accuracy=8");
        System.out.println("updateGeolocationData -> " + db.updateGeolocationData(place) + " row(s), now "
                + db.getGeolocationData(second).getGeolocationData());
        db.deleteGeolocationData(db.getGeolocationData(first));
        System.out.println("deleteGeolocationData(" + first + ") -> count " + db.getGeolocationCount());
        db.deleteAllGeolocationData();
        System.out.println("deleteAllGeolocationData -> count " + db.getGeolocationCount());
        // Closing comes last because every step above goes through this one helper.
        db.close();
    }
}
