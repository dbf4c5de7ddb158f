package com.calsavan.wificonnectat;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowScanResult;
import org.robolectric.shadows.ShadowWifiInfo;
import org.robolectric.shadows.ShadowWifiManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The radio as a device has it: every getScanResults() call hands out a fresh list. */
@Implements(WifiManager.class)
public class DeviceWifiManager extends ShadowWifiManager {

    @Implementation
    @Override
    protected List<ScanResult> getScanResults() {
        // A copy per call, so a caller that sorts or empties its list leaves the stored scan as it
        // was set. A list set with Arrays.asList, which cannot grow or shrink, also becomes one
        // that can.
        return new ArrayList<ScanResult>(super.getScanResults());
    }

    /** The app's radio with Home at -40 dBm, cafe -70, Office -55 and attic -85, the phone on cafe. */
    static ShadowWifiManager radio() {
        ShadowWifiManager wifi = shadowOf((WifiManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.WIFI_SERVICE));
        // Out of both signal and name order, so the sorting shows in the tests.
        wifi.setScanResults(Arrays.asList(network("Home", -40), network("cafe", -70),
                network("Office", -55), network("attic", -85)));
        WifiInfo info = ShadowWifiInfo.newInstance();
        // Matches network("cafe"), whose BSSID is "bssid-" plus the SSID.
        shadowOf(info).setBSSID("bssid-cafe");
        wifi.setConnectionInfo(info);
        return wifi;
    }

    /** Starts MainActivity as a launcher would and lets the first scan land. */
    static Activity startApp() {
        Activity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Runs what onCreate posted, so the first scan is in the list before a test looks.
        ShadowLooper.idleMainLooper();
        return activity;
    }

    static ScanResult network(String ssid, int level) {
        return ShadowScanResult.newInstance(ssid, "bssid-" + ssid, "", level, 2412);
    }
}
