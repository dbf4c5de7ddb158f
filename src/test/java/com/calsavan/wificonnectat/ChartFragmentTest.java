/*
 * Robolectric tests of the signal chart. Each test starts from the four-network radio of
 * DeviceWifiManager.radio(), then starts the app. The test lays the chart's single child view out
 * at a fixed size and draws it onto a Recorder canvas. It then compares the recorded bar heights
 * and texts. setUp() runs before start() because the radio's scans and connection must be in place
 * before the activity first reads them.
 */
package com.calsavan.wificonnectat;

import static com.calsavan.wificonnectat.DeviceWifiManager.network;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.view.View;
import android.widget.FrameLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWifiManager;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = DeviceWifiManager.class)
public class ChartFragmentTest {
    private ShadowWifiManager wifi;
    private Activity activity;
    private FrameLayout chart;

    /** Records the bar heights and the text that the chart draws. */
    private static class Recorder extends Canvas {
        final List<Float> bars = new ArrayList<Float>();
        final List<String> texts = new ArrayList<String>();

        Recorder() {
            // The bitmap only gives the canvas a size; nothing is read back from it.
            super(Bitmap.createBitmap(400, 650, Bitmap.Config.ARGB_8888));
        }

        @Override
        public void drawRect(float left, float top, float right, float bottom, Paint paint) {
            // Only the height is kept, so the assertions hold whatever x position and width each
            // bar gets.
            bars.add(bottom - top);
        }

        @Override
        public void drawText(String text, float x, float y, Paint paint) {
            // Texts are kept in draw order: the title, then each bar's value, then the x labels.
            texts.add(text);
        }
    }

    @Before
    public void setUp() {
        wifi = DeviceWifiManager.radio();
    }

    private void start() {
        activity = DeviceWifiManager.startApp();
        chart = activity.findViewById(R.id.chart_fragment);
    }

    /** Draws the chart at 400 x 650 px: the margins leave a plot 400 px high. */
    private Recorder draw() {
        // The chart container must hold exactly one view; draw() fails otherwise.
        assertEquals(1, chart.getChildCount());
        View view = chart.getChildAt(0);
        view.layout(0, 0, 400, 650);
        Recorder canvas = new Recorder();
        view.draw(canvas);
        return canvas;
    }

    @Test
    public void chartShowsOneBarPerNetworkStrongestFirstShiftedBy100() {
        start();
        Recorder canvas = draw();
        // Each height is the level plus 100, over 100, times the 400 px plot. Home at -40 gives
        // 60, and 60/100 of 400 is 240. These four heights fit only a y range of 0 to 100.
        assertEquals(asList(240f, 180f, 120f, 60f), canvas.bars);
        // Labels follow the bars strongest first, so Office at -55 comes before cafe at -70 even
        // though the phone is on cafe.
        assertEquals(asList("WiFi Signal", "60", "45", "30", "15", "Home", "Office", "cafe", "attic"),
                canvas.texts);
    }

    @Test
    public void chartIsRedrawnFromEachScanThreeSecondsLater() {
        start();
        View first = chart.getChildAt(0);
        wifi.setScanResults(asList(network("Garden", -50)));
        // Three seconds of main-looper time let the next scan be read, and the chart then holds a
        // new view, not the old one redrawn. Garden at -50 gives 50/100 of 400, a 200 px bar.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertNotSame(first, chart.getChildAt(0));
        assertEquals(asList(200f), draw().bars);

        wifi.setScanResults(new ArrayList<ScanResult>());
        // A scan-results broadcast redraws without any wait, and an empty scan gives a chart with
        // no bars.
        activity.sendBroadcast(new Intent(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
        ShadowLooper.idleMainLooper();
        assertTrue(draw().bars.isEmpty());
    }

    @Test
    public void chartSwitchesWifiOnWhenItOpens() {
        WifiManager manager = (WifiManager) RuntimeEnvironment.getApplication()
                .getSystemService(Activity.WIFI_SERVICE);
        // Wi-Fi starts off, so the assertion shows that opening the app turned it on.
        manager.setWifiEnabled(false);
        start();
        assertTrue(manager.isWifiEnabled());
    }
}
