/*
 * Robolectric tests of the Wi-Fi list screen: sorting, live rescans, search, refresh, the Wi-Fi
 * switch, the state on the connected row, tapping a row and the ad banner. Each test starts from
 * the four-network radio of DeviceWifiManager.radio(), with the phone on cafe. It then starts the
 * app and drives it through clicks, broadcasts and set amounts of main-looper time, so that
 * delayed work runs at a known point. The helpers read the adapter's items rather than drawn rows,
 * so counts do not depend on how many rows fit on screen.
 */
package com.calsavan.wificonnectat;

import static com.calsavan.wificonnectat.DeviceWifiManager.network;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;
import org.robolectric.shadows.ShadowWifiManager;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = DeviceWifiManager.class)
public class WifiConnectFragmentTest {
    private ShadowWifiManager wifi;
    private Activity activity;
    private ListView list;

    @Before
    public void setUp() {
        wifi = DeviceWifiManager.radio();
    }

    private void start() {
        activity = DeviceWifiManager.startApp();
        list = activity.findViewById(R.id.list_wifi);
    }

    private List<String> rows() {
        List<String> ssids = new ArrayList<String>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            ssids.add(((ScanResult) list.getAdapter().getItem(i)).SSID);
        }
        return ssids;
    }

    /**
     * Setting the text counts as one keystroke. The main looper then runs for millis, which
     * decides whether the delayed filter has fired yet.
     */
    private void type(String text, long millis) {
        ((EditText) activity.findViewById(R.id.search_box)).setText(text);
        ShadowLooper.idleMainLooper(millis, TimeUnit.MILLISECONDS);
    }

    private int icon(int id) {
        // Gives the resource id the drawable was built from, so checks compare resources rather
        // than pixels.
        return shadowOf(((ImageView) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void listsNetworksWithTheConnectedOneOnTopAndStaysLive() {
        start();
        // The connected network comes first, then the rest by level, strongest first: Home -40,
        // Office -55, attic -85.
        assertEquals(asList("cafe", "Home", "Office", "attic"), rows());

        wifi.setScanResults(asList(network("Garden", -60), network("cafe", -70)));
        // Five seconds of looper time let a new scan in. cafe stays on top even though Garden, at
        // -60, is stronger.
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        assertEquals(asList("cafe", "Garden"), rows());
    }

    @Test
    public void sortButtonSwitchesBetweenNameAndSignal() {
        start();
        activity.findViewById(R.id.sort_btn).performClick();
        // The click empties the list and swaps the icon without waiting; the sorted rows appear
        // only when the looper runs.
        assertEquals(0, rows().size());
        assertEquals(R.mipmap.sort_alpha, icon(R.id.sort_btn));
        ShadowLooper.idleMainLooper();
        // After the connected cafe the rows go by name, ignoring case: attic, Home, Office.
        assertEquals(asList("cafe", "attic", "Home", "Office"), rows());

        activity.findViewById(R.id.sort_btn).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(R.mipmap.sort_signal, icon(R.id.sort_btn));
        assertEquals(asList("cafe", "Home", "Office", "attic"), rows());
    }

    @Test
    public void searchFiltersAfterTheLastKeyAndStaysOnLaterScans() {
        start();
        // 400 ms after the key the list is still unfiltered; 100 ms more, 500 in all, and the
        // filter applies.
        type("o", 400);
        assertEquals(4, rows().size());
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        // Matching ignores case, since Office matches o. The connected cafe is dropped because it
        // does not match.
        assertEquals(asList("Home", "Office"), rows());
        type("zzz", 500);
        assertEquals(0, rows().size());
        // A query of a single space shows all four networks again.
        type(" ", 500);
        assertEquals(4, rows().size());

        type("o", 500);
        wifi.setScanResults(asList(network("Lobby", -50), network("attic", -85)));
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        // The query stays in force across the rescan: of Lobby and attic, only Lobby contains o.
        assertEquals(asList("Lobby"), rows());
    }

    @Test
    public void refreshEmptiesTheListUntilTheScanLands() {
        start();
        activity.findViewById(R.id.button_wifi_refresh).performClick();
        // Refresh clears the rows at once, and the next looper run brings back the four scan
        // results.
        assertEquals(0, rows().size());
        ShadowLooper.idleMainLooper();
        assertEquals(4, rows().size());
    }

    @Test
    public void wifiSwitchTurnsWifiOffAndOnWithTheIconFollowing() {
        start();
        WifiManager manager = (WifiManager) activity.getSystemService(Activity.WIFI_SERVICE);
        activity.findViewById(R.id.wifi_toggle_btn).performClick();
        // The switch turns the radio off and empties the list before any broadcast arrives. The
        // icon changes only on the Wi-Fi state broadcast.
        assertFalse(manager.isWifiEnabled());
        assertEquals(0, rows().size());
        sendWifiState(WifiManager.WIFI_STATE_DISABLED);
        assertEquals(R.drawable.circle_off, icon(R.id.state_view));

        activity.findViewById(R.id.wifi_toggle_btn).performClick();
        assertTrue(manager.isWifiEnabled());
        sendWifiState(WifiManager.WIFI_STATE_ENABLED);
        assertEquals(R.drawable.circle_on, icon(R.id.state_view));
        assertEquals(4, rows().size());
    }

    private void sendWifiState(int state) {
        activity.sendBroadcast(new Intent(WifiManager.WIFI_STATE_CHANGED_ACTION)
                .putExtra(WifiManager.EXTRA_WIFI_STATE, state));
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void connectedRowShowsConnectingThenConnected() {
        start();
        sendNetworkState(NetworkInfo.DetailedState.CONNECTING, NetworkInfo.State.CONNECTING);
        // Row 0 is cafe, whose BSSID matches the connection info; row 1, Home, shows no state.
        assertEquals("Connecting…", rowState(0));
        assertEquals("", rowState(1));
        sendNetworkState(NetworkInfo.DetailedState.CONNECTED, NetworkInfo.State.CONNECTED);
        assertEquals("Connected", rowState(0));
    }

    private void sendNetworkState(NetworkInfo.DetailedState detail, NetworkInfo.State state) {
        activity.sendBroadcast(new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION).putExtra(
                WifiManager.EXTRA_NETWORK_INFO,
                ShadowNetworkInfo.newInstance(detail, ConnectivityManager.TYPE_WIFI, 0, true, state)));
        ShadowLooper.idleMainLooper();
    }

    private String rowState(int position) {
        // A null convertView makes the adapter inflate a new row, so the text reflects the state
        // at the time of the call.
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(R.id.wifi_state))
                .getText().toString();
    }

    @Test
    public void tappingARowHandsThatNetworkToTheConnecterEvenWhileSearching() {
        start();
        type("o", 500);
        // With the filter on o the rows are Home and Office, so position 1 is Office: the tap uses
        // the filtered list.
        list.performItemClick(null, 1, 1);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("com.megaprosoft.wificonnect.action.CONNECT_OR_EDIT", intent.getAction());
        assertEquals("Office", ((ScanResult) intent.getParcelableExtra("com.megaprosoft.wificonnect.extra.HOTSPOT")).SSID);

        // With activity checking on, Robolectric throws for an intent no activity can take. The
        // second tap therefore ends in the app's toast instead of a started activity.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        list.performItemClick(null, 0, 0);
        assertEquals("Wifi Connecter is not installed.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void adBannerStandsUnderTheList() {
        start();
        AdView ad = activity.findViewById(R.id.adView);
        // The banner must be laid out with some height and sit no higher than the list's bottom
        // edge.
        assertTrue(ad.getHeight() > 0 && ad.getTop() >= list.getBottom());
    }

    @Test
    public void withoutAConnectionNothingMovesAndNameTiesBreakByCase() {
        // A WifiInfo with no BSSID matches no row, so no network is moved to the top.
        wifi.setConnectionInfo(ShadowWifiInfo.newInstance());
        wifi.setScanResults(asList(network("home", -60), network("Office", -55), network("Home", -40),
                network("attic", -85)));
        start();
        // By signal: Home -40, Office -55, home -60, attic -85.
        assertEquals(asList("Home", "Office", "home", "attic"), rows());
        activity.findViewById(R.id.sort_btn).performClick();
        ShadowLooper.idleMainLooper();
        // By name, Home and home tie when case is ignored, and the capitalised one comes first.
        assertEquals(asList("attic", "Home", "home", "Office"), rows());
    }
}
