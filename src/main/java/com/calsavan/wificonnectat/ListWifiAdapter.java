package com.calsavan.wificonnectat;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows one row per network: its SSID, its level in dBm and, on the row of the network the phone
 * is on, the state that WifiConnectFragment.WIFI_STATE_CONNECT holds.
 */
public class ListWifiAdapter extends BaseAdapter {

    private Context context;
    private WifiManager wifiManager;
    private List<ScanResult> listData = new ArrayList<ScanResult>();

    public ListWifiAdapter(Context context) {
        this.context = context;
        wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
    }

    /**
     * Shows the given list itself, not a copy, so later changes to it show after
     * notifyDataSetChanged().
     */
    public void add(List<ScanResult> listData) {
        this.listData = listData;
    }

    @Override
    public int getCount() {
        return listData.size();
    }

    @Override
    public ScanResult getItem(int position) {
        return listData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;
        // Rows are reused when the list scrolls and only a missing row is inflated, so every field
        // below must be set on each call.
        if (v == null) {
            v = LayoutInflater.from(context).inflate(R.layout.row_wifi, parent, false);
        }
        ScanResult result = getItem(position);
        ((TextView) v.findViewById(R.id.wifi_ssid)).setText(result.SSID);
        ((TextView) v.findViewById(R.id.wifi_level)).setText(result.level + " dBm");

        // Reset on each call so that a reused row that showed a state for another network does not
        // keep it.
        String state = "";
        // String.equals(null) is false, so while getConnectionInfo() has no BSSID, no row shows a
        // state.
        if (result.BSSID.equals(wifiManager.getConnectionInfo().getBSSID())) {
            // Any value other than 1 or 2 leaves the state empty.
            switch (WifiConnectFragment.WIFI_STATE_CONNECT) {
                case 1:
                    state = context.getString(R.string.connecting);
                    break;
                case 2:
                    state = context.getString(R.string.connected);
                    break;
            }
        }
        ((TextView) v.findViewById(R.id.wifi_state)).setText(state);
        return v;
    }
}
