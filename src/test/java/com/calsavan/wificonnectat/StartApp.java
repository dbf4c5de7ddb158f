package com.calsavan.wificonnectat;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.FileOutputStream;

/**
 * Starts the app as a launcher would, with four networks in range and the phone connected to
 * "cafe", prints the rows of the list and writes a picture of the screen to target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = DeviceWifiManager.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        // Set before the app starts, so its first scan finds the four networks.
        DeviceWifiManager.radio();
        // As on a device, the network state is a sticky broadcast that a new receiver gets at once.
        NetworkInfo connected = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        RuntimeEnvironment.getApplication().sendStickyBroadcast(new Intent(
                WifiManager.NETWORK_STATE_CHANGED_ACTION).putExtra(WifiManager.EXTRA_NETWORK_INFO, connected));

        Activity activity = DeviceWifiManager.startApp();

        View screen = activity.getWindow().getDecorView();
        // Views need measured sizes before layout. EXACTLY fixes the screen at 720 x 1280 px,
        // whatever the content asks for.
        screen.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        screen.layout(0, 0, 720, 1280);
        Bitmap bitmap = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
        // Real pixels reach the bitmap only under the NATIVE graphics mode set on the class.
        screen.draw(new Canvas(bitmap));
        // FileOutputStream throws if the target folder does not exist.
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        ListView list = activity.findViewById(R.id.list_wifi);
        // A ListView holds views only for rows laid out on screen, so rows that do not fit are not
        // printed.
        for (int i = 0; i < list.getChildCount(); i++) {
            StringBuilder row = new StringBuilder();
            ViewGroup rowView = (ViewGroup) list.getChildAt(i);
            for (int j = 0; j < rowView.getChildCount(); j++) {
                // Every child of a row is taken to be a TextView; any other view makes this cast
                // throw.
                row.append(((TextView) rowView.getChildAt(j)).getText()).append("  ");
            }
            System.out.println(row.toString().trim());
        }
        System.out.println("Screen written to target/screen.png");
    }
}
