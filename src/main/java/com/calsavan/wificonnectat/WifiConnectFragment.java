/*
 * Lists nearby Wi-Fi networks with a search box, a sort toggle and an on/off switch, and hands a
 * tapped network to an external activity for connecting. While the fragment is resumed, one
 * receiver handles three events: scan results, Wi-Fi on/off changes and connection-state changes.
 * Each scan result replaces listWifiData, sorts it by the current mode and lifts the connected
 * network to the top. It then posts updateTask to push the list into the adapter and schedules
 * another scan five seconds later. updateTask applies the search text, and typing reruns it
 * through a 500 ms debounce.
 */
package com.calsavan.wificonnectat;

import android.app.Fragment;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class WifiConnectFragment extends Fragment implements AdapterView.OnItemClickListener, View.OnClickListener {

    private ListView listWifi;
    /**
     * Starts as an empty list so the clear calls in onClick work before the first scan; after
     * that, each scan result replaces it with the list from getScanResults.
     */
    private List<ScanResult> listWifiData = new ArrayList<ScanResult>();
    private WifiManager wifiManager;
    ListWifiAdapter listWifiAdapter;
    private ToggleButton toggleWifi;
    /**
     * Sort mode: 1 orders by signal level, strongest first, and 2 orders alphabetically by SSID.
     * Only the receiver applies it, and only onClick changes it.
     */
    private int sort = 1;
    private Button btnRefresh;
    private ImageView btnSort;
    public final static String TAG = "debugging";
    /**
     * Connection state shared through a static field: 0 until the first network event, 1 while
     * connecting, 2 once connected. The receiver only ever sets it to these values and never sets
     * it back to 0.
     */
    public static int WIFI_STATE_CONNECT;
    private WifiInfo wifiInfo;
    private AdView adView;
    private ImageView stateView;
    private EditText txt_search;
    /**
     * Holds the last filtered result, which the adapter shows while the search box has text.
     */
    private List<ScanResult> listSearch;
    private Handler guiThread;
    private Runnable updateTask;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.activity_main, container, false);
        listWifi = v.findViewById(R.id.list_wifi);
        toggleWifi = v.findViewById(R.id.wifi_toggle_btn);
        stateView = v.findViewById(R.id.state_view);
        btnRefresh = v.findViewById(R.id.button_wifi_refresh);
        btnSort = v.findViewById(R.id.sort_btn);
        // The ad request is built and loaded once for each created view.
        AdRequest adRequest = new AdRequest.Builder().build();
        adView = v.findViewById(R.id.adView);
        adView.loadAd(adRequest);

        listWifiAdapter = new ListWifiAdapter(getActivity());

        wifiManager = (WifiManager) getActivity().getSystemService(Context.WIFI_SERVICE);
        
        listWifi.setAdapter(listWifiAdapter);
        listWifi.setOnItemClickListener(this);
        // Both icons are set once here from the current state; later the receiver and onClick
        // refresh them.
        setSwitchWifi();
        setSwitchSort();
        toggleWifi.setOnClickListener(this);
        btnRefresh.setOnClickListener(this);
        btnSort.setOnClickListener(this);
        // Must run before the text watcher is added, because queueUpdate uses the guiThread
        // handler and updateTask created here.
        initThread();
        txt_search = v.findViewById(R.id.search_box);
        txt_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // Each keystroke restarts the 500 ms wait, so fast typing filters only once, after
                // the user pauses.
                queueUpdate(500);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        return v;
    }
    private void queueUpdate(final long delayMillisecond) {
        // Removing the pending run first keeps at most one updateTask queued. For example, three
        // keystrokes 200 ms apart give one run, 500 ms after the last.
        guiThread.removeCallbacks(updateTask);
        guiThread.postDelayed(updateTask, delayMillisecond);
    }

    private void initThread()
    {
        guiThread = new Handler();
        updateTask = new Runnable() {
            @Override
            public void run() {
                // Trimming makes a box that holds only spaces count as empty, so it shows the full
                // list instead of filtering on spaces.
                String word = txt_search.getText().toString().trim();
                if (word.isEmpty()){
                    listWifiAdapter.add(listWifiData);
                    listWifiAdapter.notifyDataSetChanged();
                }else {
                    listSearch = getDataByKeywords(word);
                    listWifiAdapter.add(listSearch); // Show only the networks matching the search text
                    listWifiAdapter.notifyDataSetChanged();
                }
            }
        };
    }
    /**
     * Matches by case-insensitive substring of the SSID and keeps the scan order. For example,
     * "home" matches "MyHome_5G". Only updateTask calls it, and only with a non-empty word.
     */
    public List<ScanResult> getDataByKeywords(String keyword) {

        List<ScanResult> listFilter = new ArrayList<ScanResult>();
        String s = keyword.toUpperCase();

        for (int i = 0; i < listWifiData.size(); i++) {
            String contain = listWifiData.get(i).SSID.toUpperCase();

            if (contain.contains(s))
                listFilter.add(listWifiData.get(i));
        }
        return listFilter;
    }
    private void setSwitchWifi() {
        if (wifiManager.isWifiEnabled()) {
            toggleWifi.setChecked(true);
            stateView.setImageResource(R.drawable.circle_on);
            
        }
        else {
            toggleWifi.setChecked(false);
            stateView.setImageResource(R.drawable.circle_off);
            
        }
    }
    private void setSwitchSort() {
        // The icon shows the current mode; any value other than 1 or 2 leaves it unchanged.
        switch (sort) {
            case 1:
                btnSort.setImageResource(R.mipmap.sort_signal);
                break;
            case 2:
                btnSort.setImageResource(R.mipmap.sort_alpha);
                break;
        }

    }
    
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            if (WifiManager.SCAN_RESULTS_AVAILABLE_ACTION.equals(action)) {
                // Replaces the list with the new scan results. The sort and the move of the
                // connected network below work on this list.
                listWifiData = wifiManager.getScanResults();

                    if (sort == 1) {
                        Collections.sort(listWifiData, new Comparator<ScanResult>() {
                            public int compare(ScanResult lhs, ScanResult rhs) {
                                return (lhs.level > rhs.level ? -1 : (lhs.level == rhs.level ? 0 : 1));
                            }
                        });
                    } else if (sort == 2) {
                        Collections.sort(listWifiData, new Comparator<ScanResult>() {
                            @Override
                            public int compare(ScanResult lhs, ScanResult rhs) {
                                // Sorts names case-insensitively, and names equal ignoring case
                                // fall back to a case-sensitive compare, so "wifi" and "WiFi" get
                                // a fixed order.
                                int res = String.CASE_INSENSITIVE_ORDER.compare(lhs.SSID, rhs.SSID);
                                if (res == 0) {
                                    res = lhs.SSID.compareTo(rhs.SSID);
                                }
                                return res;
                            }
                        });
                    }
                    // Move the currently connected network to the top of the list
                    wifiInfo = wifiManager.getConnectionInfo();
                    // getBSSID is null when no network is connected, so the move is skipped then.
                    // A match is removed from its place and put at index 0, and the networks
                    // before it shift down one while keeping their sorted order.
                    if (wifiInfo.getBSSID() != null){
                    for (int i = 0; i < listWifiData.size(); i++) {
                        if (wifiInfo.getBSSID().equals(listWifiData.get(i).BSSID)){
                            ScanResult itemToMove = listWifiData.get(i);
                            listWifiData.remove(i);
                            listWifiData.add(0, itemToMove);
                        }
                    }
                }
                    // Posting updateTask rather than updating the adapter directly means a scan
                    // also respects the current search text.
                    guiThread.post(updateTask);
                // Each scan result schedules the next scan five seconds later, which keeps the
                // list refreshing while the receiver is registered.
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    public void run() {
                        wifiManager.startScan();
                    }
                }, 5000);


            }
            if (WifiManager.WIFI_STATE_CHANGED_ACTION.equals(action)) {
                // If the extra is missing, the default of -1 matches no case, and so do
                // transitional states, which leaves the switch as it was.
                int wifi_state = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, -1);
                switch (wifi_state) {
                    case WifiManager.WIFI_STATE_DISABLED:
                        setSwitchWifi();
                        break;
                    case WifiManager.WIFI_STATE_ENABLED:
                        setSwitchWifi();

                        // Enabling Wi-Fi starts a scan right away because the list holds no
                        // results at that point.
                        wifiManager.startScan();
                        break;
                }
            }
            if (WifiManager.NETWORK_STATE_CHANGED_ACTION.equals(action)) {
                NetworkInfo nwInfo = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
                if (NetworkInfo.State.CONNECTING.equals(nwInfo.getState())) {
                    Log.d(TAG, "Wifi Connecting");
                    WIFI_STATE_CONNECT = 1;
                } else if (NetworkInfo.State.CONNECTED.equals(nwInfo.getState())) {
                    Log.d(TAG, "Wifi Connected");
                    WIFI_STATE_CONNECT = 2;
                }
                
                // Asks the list rows to redraw once the connection status changes.
                listWifiAdapter.notifyDataSetChanged();
            }

        }
    };

    @Override
    public void onResume() {
        Log.d(TAG,"onResume");
        super.onResume();
        // All three actions go to the same receiver, which checks the action itself.
        getActivity().registerReceiver(receiver, new IntentFilter(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
        getActivity().registerReceiver(receiver, new IntentFilter(WifiManager.NETWORK_STATE_CHANGED_ACTION));
        getActivity().registerReceiver(receiver, new IntentFilter(WifiManager.WIFI_STATE_CHANGED_ACTION));
        wifiManager.startScan();
    }

    @Override
    public void onPause() {
        Log.d(TAG, "onPause");
        super.onPause();
        getActivity().unregisterReceiver(receiver);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();

        switch (id) {
            case R.id.button_wifi_refresh:
                // The list is emptied at once, and the next scan result fills it again.
                listWifiData.clear();
                listWifiAdapter.notifyDataSetChanged();
                wifiManager.startScan();
                break;
            case R.id.sort_btn:
                // Toggles between modes 1 and 2. The list is cleared and a new scan started,
                // because sorting only happens when new scan results arrive.
                switch (sort) {
                    case 1:
                        listWifiData.clear();
                        listWifiAdapter.notifyDataSetChanged();
                        wifiManager.startScan();
                        sort++;
                        break;
                   default:
                        listWifiData.clear();
                        listWifiAdapter.notifyDataSetChanged();
                        wifiManager.startScan();
                        sort = 1;
                        break;
                }
                setSwitchSort();
                break;
            case R.id.wifi_toggle_btn:
                // The ToggleButton has already flipped when onClick runs, so isChecked gives the
                // state the user asked for. Turning Wi-Fi off also empties the list, since those
                // results would be stale.
                if (toggleWifi.isChecked()) {
                    if (!wifiManager.isWifiEnabled()) {
                        wifiManager.setWifiEnabled(true);
                    }
                }else {

                    if (wifiManager.isWifiEnabled()) {
                        wifiManager.setWifiEnabled(false);
                        listWifiData.clear();
                        listWifiAdapter.notifyDataSetChanged();
                    }
                }
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position indexes the adapter's current list, which may be filtered, so the result
        // matches the tapped row.
        ScanResult result = listWifiAdapter.getItem(position);
        launchWifiConnecter( this, result);
    }
    private void launchWifiConnecter(WifiConnectFragment fragment, ScanResult hotspot) {
        // Open the Wifi Connecter screen for the selected hotspot
        Intent intent = new Intent(Intent.ACTION_EDIT);
        // setAction replaces ACTION_EDIT, so this custom action string picks the receiving
        // activity, and the chosen ScanResult goes along as a Parcelable extra.
        intent.setAction("com.megaprosoft.wificonnect.action.CONNECT_OR_EDIT");
        intent.putExtra("com.megaprosoft.wificonnect.extra.HOTSPOT", hotspot);
        try {
            fragment.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(getActivity().getApplicationContext(), "Wifi Connecter is not installed.",  Toast.LENGTH_LONG).show();
        }

    }
}
