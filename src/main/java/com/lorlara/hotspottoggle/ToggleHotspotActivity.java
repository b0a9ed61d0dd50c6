/*
 * Screen that shows whether the Wi-Fi hotspot is on, lets the user toggle it by tapping the state
 * icon, and offers two buttons that open Play Store pages. Hotspot access goes through
 * WifiHotspotHelper, which calls hidden WifiManager methods by reflection. While the activity is
 * started, a receiver listens for hotspot state broadcasts and redraws the indicator. A tap
 * therefore only requests the change, and the display follows the broadcast.
 */
package com.lorlara.hotspottoggle;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.lorlara.automateithotspotandtetheringplugin.R;

import util.PlayStoreLauncher;

public class ToggleHotspotActivity extends AppCompatActivity {
    /**
     * Listener for hotspot state changed events
     */
    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            updateHotspotState();
        }
    };

    /**
     * Update the hotspot state indicator to show the user the current hotspot state
     */
    private void updateHotspotState() {
        TextView txtHotspotState = (TextView) findViewById(R.id.txtHotspotStateDesc);
        ImageButton imgHotspotState = (ImageButton) findViewById(R.id.hotspotStateIndication);

        // The helper throws when the hidden method is missing or fails; that case shows a gray
        // unknown state instead of crashing.
        try {
            // Set new state
            if (WifiHotspotHelper.isHotspotEnabled(ToggleHotspotActivity.this)) {
                txtHotspotState.setText(R.string.hotspot_is_on);
                txtHotspotState.setTextColor(Color.GREEN);
                imgHotspotState.setImageResource(R.drawable.ic_hotspot_on);
            } else {
                txtHotspotState.setText(R.string.hotspot_is_off);
                txtHotspotState.setTextColor(Color.RED);
                imgHotspotState.setImageResource(R.drawable.ic_hotspot_off);
            }
        } catch (Exception e) {
            e.printStackTrace();
            txtHotspotState.setText(R.string.hotspot_is_unknown);
            txtHotspotState.setTextColor(Color.GRAY);
            imgHotspotState.setImageResource(R.drawable.ic_hotspot_unknown);
        }
    }

    /**
     * On newer Android devices, manifest permissions don't get automatically allowed, we need to ask the user for them
     */
    private void requestWriteSettingsPermission() {
        // Settings.System.canWrite exists only from API 23, so older releases skip the check
        // entirely.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            // The settings screen opens only when toggling is possible and the permission is
            // missing; the package: URI takes the user to this app's own entry.
            if (WifiHotspotHelper.isHotspotSupported(this) && !Settings.System.canWrite(this)) {
                startActivity(new Intent(
                        Settings.ACTION_MANAGE_WRITE_SETTINGS,
                        Uri.parse("package:" + getPackageName())));
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_hotspot);

        final View imgHotspotState = findViewById(R.id.hotspotStateIndication);
        final View btnAutomateItFree = findViewById(R.id.btnDownloadAutomateItFree);
        final View btnAutomateItPro = findViewById(R.id.btnDownloadAutomateItPro);

        // Without the hidden setter the icon gets no click listener, and an explanatory text is
        // shown instead.
        if (WifiHotspotHelper.isHotspotSupported(getApplicationContext())) {
            this.findViewById(R.id.txtHotspotCantToggle).setVisibility(View.GONE);

            imgHotspotState.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Stays false if the call throws or the setter reports no change.
                    boolean hotspotStateChanged = false;
                    try {
                        // Reading the current state picks the opposite value: on becomes off and
                        // off becomes on. Turning the hotspot on may also switch Wi-Fi off inside
                        // the helper.
                        if (WifiHotspotHelper.isHotspotEnabled(getApplicationContext())) {
                            hotspotStateChanged = WifiHotspotHelper.setHotspotEnabled(getApplicationContext(), false);
                        } else {
                            hotspotStateChanged = WifiHotspotHelper.setHotspotEnabled(getApplicationContext(), true);
                        }
                    } catch (Exception e) {
                        Toast.makeText(ToggleHotspotActivity.this, R.string.failed_toggling_hotspot_state, Toast.LENGTH_LONG).show();
                        Log.e("AutomateItWifiHotspot", "Failed setting hotspot state", e);
                    }

                    Log.d("AutomateItWifiHotspot", "hotspotStateChanged=" + hotspotStateChanged);
                }
            });
        } else {
            this.findViewById(R.id.txtHotspotCantToggle).setVisibility(View.VISIBLE);
        }

        btnAutomateItFree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PlayStoreLauncher.openStorePage(ToggleHotspotActivity.this, "AutomateIt.mainPackage");
            }
        });

        btnAutomateItPro.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PlayStoreLauncher.openStorePage(ToggleHotspotActivity.this, "AutomateItPro.mainPackage");
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Listen for hotspot state changes
        registerReceiver(receiver, new IntentFilter("android.net.wifi.WIFI_AP_STATE_CHANGED"));

        // Runs on every start, so returning from the settings screen without granting the
        // permission sends the user there again.
        requestWriteSettingsPermission();

        // Update hotspot state
        updateHotspotState();
    }

    @Override
    protected void onStop() {
        // Pairs with the registration in onStart; the receiver field is final, so the same
        // instance is registered and removed each cycle.
        super.onStop();

        // Stop listening while not shown; onStart registers the receiver again
        unregisterReceiver(receiver);
    }
}
