/*
 * Checks the hotspot screen, the hotspot broadcast receiver and SetWifiHotspotAction against a
 * HotspotWifiManager, which sends state broadcasts and will not start the hotspot while wifi is
 * on. Tests that need the hotspot API call install before building the screen or sending anything,
 * so the code under test finds that manager as the wifi service. Tests that skip install get the
 * default wifi service, which these tests treat as a device without the API. Every click or
 * broadcast is followed by idling the main looper, because queued broadcasts and their effects
 * only show up after that.
 */
package com.lorlara.hotspottoggle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AppOpsManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.net.wifi.IWifiManager;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.lorlara.automateithotspotandtetheringplugin.R;
import com.lorlara.automateithotspotandtetheringplugin.actions.SetWifiHotspotAction;
import com.lorlara.automateitplugin.AutomateItPluginGatewayTest;
import com.lorlara.automateitplugin.internal.FieldsSerializer;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import standins.HotspotWifiManager;

@RunWith(RobolectricTestRunner.class)
public class HotspotToggleTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Returns the installed manager for chaining and switches wifi on, so every test that installs
     * one starts with wifi on and the hotspot off.
     */
    private WifiManager install(WifiManager wifi) {
        shadowOf(app).setSystemService(Context.WIFI_SERVICE, wifi);
        wifi.setWifiEnabled(true);
        return wifi;
    }

    /**
     * setup() runs create, start, postCreate, resume and visible, so the screen has shown its
     * first state and registered its receiver before this returns.
     */
    private ToggleHotspotActivity open() {
        return Robolectric.buildActivity(ToggleHotspotActivity.class).setup().get();
    }

    @Test
    public void screenTogglesTheHotspotOnADeviceWithTheApi() {
        WifiManager wifi = install(new HotspotWifiManager(app));
        ToggleHotspotActivity activity = open();
        TextView state = activity.findViewById(R.id.txtHotspotStateDesc);
        ImageButton indication = activity.findViewById(R.id.hotspotStateIndication);
        assertEquals("Hotspot is off", state.getText().toString());
        assertEquals(Color.RED, state.getCurrentTextColor());
        assertEquals(View.GONE, activity.findViewById(R.id.txtHotspotCantToggle).getVisibility());
        // With no app-op set, the screen starts no activity. Compare
        // screenAsksForWriteSettingsWhileTheAppCantWriteThem, where the denied op makes it open
        // the settings page.
        assertNull(shadowOf(activity).getNextStartedActivity());

        indication.performClick();
        // Idling delivers the broadcasts HotspotWifiManager queued, so the label, colour and icon
        // checks below see the screen after it has handled them.
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(wifi.isWifiApEnabled());
        // Hotspot on with wifi off proves the click switched wifi off first; with wifi still on,
        // HotspotWifiManager would have returned false and left the hotspot off.
        assertFalse(wifi.isWifiEnabled());
        assertEquals("Hotspot is on", state.getText().toString());
        assertEquals(Color.GREEN, state.getCurrentTextColor());
        assertEquals(R.drawable.ic_hotspot_on, shadowOf(indication.getDrawable()).getCreatedFromResId());

        activity.findViewById(R.id.btnDownloadAutomateItPro).performClick();
        // The referrer in the market link carries this app's package name.
        assertEquals(Uri.parse("market://details?id=AutomateItPro.mainPackage&referrer=utm_source=" + app.getPackageName()),
                shadowOf(activity).getNextStartedActivity().getData());
    }

    @Test
    public void screenListensForTheHotspotStateOnlyWhileStarted() {
        ActivityController<ToggleHotspotActivity> screen = Robolectric.buildActivity(ToggleHotspotActivity.class).setup();
        Intent stateChanged = new Intent("android.net.wifi.WIFI_AP_STATE_CHANGED");

        // stop then restart runs onStop, onRestart and onStart. One receiver after that, and none
        // after the next stop, shows the receiver is added in onStart and removed in onStop rather
        // than kept from onCreate.
        screen.stop().restart();
        assertEquals(1, shadowOf(app).getReceiversForIntent(stateChanged).size());
        screen.stop();
        assertEquals(0, shadowOf(app).getReceiversForIntent(stateChanged).size());
    }

    @Test
    public void screenAsksForWriteSettingsWhileTheAppCantWriteThem() {
        install(new HotspotWifiManager(app));
        // MODE_ERRORED for OP_WRITE_SETTINGS makes the app unable to write settings. The screen
        // then asks for the ACTION_MANAGE_WRITE_SETTINGS page for this package as soon as it is
        // set up.
        shadowOf((AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE))
                .setMode(AppOpsManager.OP_WRITE_SETTINGS, android.os.Process.myUid(), app.getPackageName(), AppOpsManager.MODE_ERRORED);

        Intent asked = shadowOf(open()).getNextStartedActivity();

        assertEquals(Settings.ACTION_MANAGE_WRITE_SETTINGS, asked.getAction());
        assertEquals(Uri.parse("package:" + app.getPackageName()), asked.getData());
    }

    @Test
    public void withoutTheApiTheScreenCantToggle() {
        ToggleHotspotActivity activity = open();

        assertEquals(View.VISIBLE, activity.findViewById(R.id.txtHotspotCantToggle).getVisibility());
        // performClick returns false when the view has no click listener, so on a device without
        // the API the indicator button has none.
        assertFalse(activity.findViewById(R.id.hotspotStateIndication).performClick());
        assertEquals("Hotspot is off", ((TextView) activity.findViewById(R.id.txtHotspotStateDesc)).getText().toString());
    }

    @Test
    public void stateIsUnknownWhenItCantBeRead() {
        // A WifiManager over a null proxy of IWifiManager: every service call returns a default
        // value, and the empty subclass adds no hotspot methods. The test expects that to leave
        // the hotspot state unreadable, which the screen shows as unknown in gray.
        install(new WifiManager(app, ReflectionHelpers.createNullProxy(IWifiManager.class), Looper.getMainLooper()) {});
        ToggleHotspotActivity activity = open();

        TextView state = activity.findViewById(R.id.txtHotspotStateDesc);
        assertEquals("Hotspot state is unknown", state.getText().toString());
        assertEquals(Color.GRAY, state.getCurrentTextColor());
    }

    /**
     * A null state leaves out the targetHotspotState extra entirely, so the receiver's handling of
     * a missing extra is exercised.
     */
    private void sendHotspotAction(Integer state) {
        Intent intent = new Intent("com.lorlara.automateit.HOTSPOT_ACTION");
        if (state != null) {
            intent.putExtra("targetHotspotState", state);
        }
        app.sendBroadcast(intent);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void receiverSwitchesTheHotspotAndLeavesWifiOnWhenTurningItOff() {
        WifiManager wifi = install(new HotspotWifiManager(app));
        // Traced from wifi on and hotspot off: 2, a missing extra and 7 leave wifi on and the
        // hotspot off. After that, 1 starts the hotspot only after switching wifi off, and 0 stops
        // it.
        sendHotspotAction(2);
        assertTrue(wifi.isWifiEnabled());
        sendHotspotAction(null);
        sendHotspotAction(7);
        assertFalse(wifi.isWifiApEnabled());

        sendHotspotAction(1);
        assertTrue(wifi.isWifiApEnabled());
        assertFalse(wifi.isWifiEnabled());
        sendHotspotAction(0);
        assertFalse(wifi.isWifiApEnabled());
    }

    /**
     * Builds the bundle the gateway receives. The action's own fields are serialized by
     * FieldsSerializer and field 0's Value is replaced; a null value sends no action data at all.
     */
    private void doAction(Integer value) throws Exception {
        Bundle extras = new Bundle();
        extras.putString("extra_class_name", SetWifiHotspotAction.class.getName());
        if (value != null) {
            JSONArray fields = FieldsSerializer.toJson(new SetWifiHotspotAction().getActionFields(app));
            fields.getJSONObject(0).put("Value", value);
            extras.putString("extra_action_data", fields.toString());
        }
        AutomateItPluginGatewayTest.send("msg_type_do_action", extras);
    }

    /**
     * Traced: 1 turns the hotspot on, no action data leaves it on, 0 turns it off and a second 0
     * turns it on again, so 0 toggles. 2 then turns it off.
     */
    @Test
    public void hotspotActionSwitchesTheHotspotByItsFieldValue() throws Exception {
        WifiManager wifi = install(new HotspotWifiManager(app));
        doAction(1);
        assertTrue(wifi.isWifiApEnabled());
        assertFalse(wifi.isWifiEnabled());
        doAction(null);
        assertTrue(wifi.isWifiApEnabled());
        doAction(0);
        assertFalse(wifi.isWifiApEnabled());
        doAction(0);
        assertTrue(wifi.isWifiApEnabled());
        doAction(2);
        assertFalse(wifi.isWifiApEnabled());
    }
}
