/*
 * Lists nearby Wi-Fi networks as a bar chart of signal strength that keeps refreshing while the
 * fragment is resumed. onCreateView turns Wi-Fi on if needed, and onResume registers the
 * scan-result receiver and starts a scan. Each delivered result rebuilds the dataset and renderer,
 * swaps a new chart view into the layout and schedules another scan three seconds later.
 * getDataset also replaces the shared renderer field, which the receiver then passes to the chart
 * factory.
 */
package com.calsavan.wificonnectat;

import android.app.Fragment;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.achartengine.ChartFactory;
import org.achartengine.GraphicalView;
import org.achartengine.chart.BarChart;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

public class ChartFragment extends Fragment{
    /**
     * Replaced with a fresh renderer on every getDataset call, so SSID labels from earlier scans
     * never pile up on the axis.
     */
    private XYMultipleSeriesRenderer renderer;
    private FrameLayout chartLayout;
    private String TAG = "debugging";
    private GraphicalView chartView;
    private WifiManager wifiManager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(false);
    }
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater){
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.activity_chart, container, false);
        chartLayout = v.findViewById(R.id.chart);

        // Wi-Fi is switched on here so that the scans started in onResume and by the receiver can
        // return results.
        wifiManager = (WifiManager) getActivity().getSystemService(Context.WIFI_SERVICE);
        if (!wifiManager.isWifiEnabled()) {
            wifiManager.setWifiEnabled(true);

        }
        return v;
    }

    @Override
    public void onResume() {
        Log.d(TAG,"onResume");
        super.onResume();
        getActivity().registerReceiver(receiver, new IntentFilter(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
        wifiManager.startScan();
    }
    @Override
    public void onPause() {
        Log.d(TAG,"onPause");
        super.onPause();
        getActivity().unregisterReceiver(receiver);
    }
    public BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.d(TAG, "scanReceiver received!");

            // Java evaluates arguments left to right, so getDataset assigns the renderer field
            // before it is read and the chart gets the renderer built for this same scan; swapping
            // the argument order would pass the previous renderer, or null on the first scan.
            chartView = ChartFactory.getBarChartView(getActivity(), getDataset(), renderer, BarChart.Type.STACKED);
            if (chartView != null){
                
                chartView.repaint();

                // Clearing the layout first keeps exactly one chart in it instead of adding
                // another view on every scan.
                chartLayout.removeAllViews();
                chartLayout.addView(chartView);
            }

                // Scan again after a short pause so the chart keeps updating
                Handler handler = new Handler();
                // Each result schedules the next scan, so the chart redraws about every three
                // seconds plus scan time while the receiver is registered.
                handler.postDelayed(new Runnable() {
                    public void run() {
                        wifiManager.startScan();
                    }
                }, 3000);



        }
    };



    private XYMultipleSeriesDataset getDataset() {

        List<ScanResult> results = wifiManager.getScanResults();
        // Sorts by level, strongest first, so the strongest network becomes bar 1; for example,
        // -40 sorts ahead of -70.
        Collections.sort(results, new Comparator<ScanResult>() {
            public int compare(ScanResult lhs, ScanResult rhs) {
                return (lhs.level > rhs.level ? -1 : (lhs.level == rhs.level ? 0 : 1));
            }
        });

        renderer = getRenderer();

        XYSeries wifiSignal = new XYSeries("Wifi Signal");

        XYMultipleSeriesDataset dataset = new XYMultipleSeriesDataset();
        
        // Bars sit at x = 1..n so the first one clears the x-axis minimum of 0, and each SSID
        // becomes the text label at the same x. For example, a network at -65 dBm is drawn with
        // height 35 on the 0 to 100 axis.
        for (int i = 0; i < results.size(); i++) {
            // Shift the dBm level so that -100 dBm maps to 0
            wifiSignal.add(i + 1, results.get(i).level + 100);
            renderer.addXTextLabel(i + 1, results.get(i).SSID);
        }
        dataset.addSeries(wifiSignal);

        return dataset;
    }

    private XYMultipleSeriesRenderer getRenderer() {

        XYMultipleSeriesRenderer mRenderer = new XYMultipleSeriesRenderer();
        mRenderer.setChartTitle("WiFi Signal");

        mRenderer.setYTitle("Signal Strength(%)");
        mRenderer.setBackgroundColor(Color.WHITE);
        mRenderer.setApplyBackgroundColor(true);
        mRenderer.setAxesColor(Color.LTGRAY);
        mRenderer.setLabelsColor(Color.GRAY);
        mRenderer.setXLabelsColor(Color.GRAY);
        mRenderer.setYLabelsColor(0, Color.GRAY);
        mRenderer.setMarginsColor(Color.WHITE);

        mRenderer.setAxisTitleTextSize(20f);
        mRenderer.setChartTitleTextSize(20f);
        mRenderer.setLabelsTextSize(22f);
        // Vertical SSID labels need the 200-pixel bottom margin set below, since margins go top,
        // left, bottom, right.
        mRenderer.setXLabelsAngle(90f);
        mRenderer.setXLabelsAlign(Paint.Align.LEFT);

        mRenderer.setMargins(new int[]{50, 50, 200, 20});
        
        mRenderer.setXAxisMin(0);
        mRenderer.setYAxisMax(100);
        mRenderer.setYAxisMin(0);
        // A count of zero hides the numeric x labels, so only the SSID text labels appear.
        mRenderer.setXLabels(0);
        mRenderer.setYLabels(10);
        mRenderer.setShowAxes(true);
        mRenderer.setShowLegend(false);
        mRenderer.setShowGridX(true);
        mRenderer.setShowGridY(false);
        mRenderer.setClickEnabled(false);
        mRenderer.setExternalZoomEnabled(false);
        // Pan limits go x min, x max, y min, y max; with zoom allowed only on x, the user can
        // scale and scroll sideways across many bars while the 0 to 100 y-axis stays fixed.
        mRenderer.setPanLimits(new double[]{0, 100, 0, 100});
        mRenderer.setZoomEnabled(true, false);
        mRenderer.setBarSpacing(0.2);

        XYSeriesRenderer r = new XYSeriesRenderer();
        r.setDisplayChartValues(true);
        r.setChartValuesTextSize(20f);
        r.setColor(Color.BLUE);
        mRenderer.addSeriesRenderer(r);
        
        return mRenderer;
    }
}
