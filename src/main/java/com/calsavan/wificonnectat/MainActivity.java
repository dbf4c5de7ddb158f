package com.calsavan.wificonnectat;

import android.app.Activity;
import android.os.Bundle;

/**
 * The launcher screen: the Wi-Fi list above and the signal chart below, both declared in
 * R.layout.main.
 */
public class MainActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fragments are declared in this layout, so this call creates them.
        setContentView(R.layout.main);
    }
}
