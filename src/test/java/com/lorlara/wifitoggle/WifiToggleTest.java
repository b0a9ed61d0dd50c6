/*
 * Checks the wifi screen and the wifi broadcast receiver against a HotspotWifiManager installed as
 * the wifi service, with wifi on, before each test. Each click or broadcast is followed by idling
 * the main looper, because the screen's label, colour and icon and the receiver's effects are only
 * checked after queued work has run.
 */
package com.lorlara.wifitoggle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.widget.ImageButton;
import android.widget.TextView;

import com.lorlara.automateithotspotandtetheringplugin.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standins.HotspotWifiManager;

@RunWith(RobolectricTestRunner.class)
public class WifiToggleTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private WifiManager wifi;

    /**
     * Each test gets a new manager with wifi on, so no wifi state carries over between tests.
     */
    @Before
    public void installDevice() {
        wifi = new HotspotWifiManager(app);
        shadowOf(app).setSystemService(Context.WIFI_SERVICE, wifi);
        wifi.setWifiEnabled(true);
    }

    @Test
    public void screenShowsAndTogglesWifi() {
        ToggleWifiActivity activity = Robolectric.buildActivity(ToggleWifiActivity.class).setup().get();
        TextView state = activity.findViewById(R.id.txtWifiStateDesc);
        ImageButton indication = activity.findViewById(R.id.wifiStateIndication);
        assertEquals("Wifi is on", state.getText().toString());
        assertEquals(Color.GREEN, state.getCurrentTextColor());
        assertEquals(R.drawable.ic_wifi_on, shadowOf(indication.getDrawable()).getCreatedFromResId());

        indication.performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // One click changes all three together: the label, the colour from green to red and the
        // icon from ic_wifi_on to ic_wifi_off.
        assertFalse(wifi.isWifiEnabled());
        assertEquals("Wifi is off", state.getText().toString());
        assertEquals(Color.RED, state.getCurrentTextColor());
        assertEquals(R.drawable.ic_wifi_off, shadowOf(indication.getDrawable()).getCreatedFromResId());

        // The download button opens a market link whose referrer is this app's package name.
        activity.findViewById(R.id.btnDownloadAutomateItFree).performClick();
        assertEquals(Uri.parse("market://details?id=AutomateIt.mainPackage&referrer=utm_source=" + app.getPackageName()),
                shadowOf(activity).getNextStartedActivity().getData());
    }

    /**
     * A null state leaves out the targetWifiState extra, so the receiver's handling of a missing
     * extra is exercised.
     */
    private void send(Integer state) {
        Intent intent = new Intent("com.lorlara.automateit.WIFI_ACTION");
        if (state != null) {
            intent.putExtra("targetWifiState", state);
        }
        app.sendBroadcast(intent);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Traced from wifi on: 0 turns it off and 1 on; a missing extra and 7 leave it on; 2 turns it
     * off and the second 0 turns it back on. So 0 toggles, 1 sets on and 2 sets off.
     */
    @Test
    public void receiverSwitchesWifiByTargetState() {
        send(0);
        assertFalse(wifi.isWifiEnabled());
        send(1);
        assertTrue(wifi.isWifiEnabled());
        send(null);
        send(7);
        assertTrue(wifi.isWifiEnabled());
        send(2);
        assertFalse(wifi.isWifiEnabled());
        send(0);
        assertTrue(wifi.isWifiEnabled());
    }
}
