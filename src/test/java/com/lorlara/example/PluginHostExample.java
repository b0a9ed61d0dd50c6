/*
 * Prints the view trees of the three screens, then drives the plug-in gateway through send as a
 * host would. It asks for the action and trigger descriptions, sets the "Turn on" option in the
 * first field of the first action, and sends that field list back as a do-action message. The last
 * printed line shows what the action did to the HotspotWifiManager. That manager is installed as
 * the wifi service before any screen or message runs, so everything here reads and changes the
 * same object.
 */
package com.lorlara.example;

import static com.lorlara.automateitplugin.AutomateItPluginGatewayTest.send;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.lorlara.automateitplugin.ui.MainActivity;
import com.lorlara.hotspottoggle.ToggleHotspotActivity;
import com.lorlara.wifitoggle.ToggleWifiActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standins.HotspotWifiManager;

/**
 * Starts the app under Robolectric on a device with the hotspot API (the stand-in HotspotWifiManager)
 * and plays the automation app's part. Run it with: mvn -q test -Dtest=PluginHostExample
 */
@RunWith(RobolectricTestRunner.class)
public class PluginHostExample {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void run() throws Exception {
        WifiManager wifi = new HotspotWifiManager(app);
        // Once this instance is registered, getSystemService(WIFI_SERVICE) returns it, so the
        // screens, the gateway's action and the final print all share its wifi and hotspot state.
        shadowOf(app).setSystemService(Context.WIFI_SERVICE, wifi);
        // Wifi starts on and HotspotWifiManager refuses to start the hotspot while wifi is on. The
        // final line therefore also shows whether the action switched wifi off before it started
        // the hotspot.
        wifi.setWifiEnabled(true);

        show("Plug-in screen", Robolectric.buildActivity(MainActivity.class).setup().get());
        show("Wifi screen", Robolectric.buildActivity(ToggleWifiActivity.class).setup().get());
        show("Hotspot screen", Robolectric.buildActivity(ToggleHotspotActivity.class).setup().get());

        Bundle metadata = send("msg_type_get_actions_and_triggers", new Bundle());
        System.out.println("== Actions: " + metadata.getStringArrayList("extra_plugins_actions_response"));
        System.out.println("== Triggers: " + metadata.getStringArrayList("extra_plugins_triggers_response"));

        // Only the first action and its first field are used. getJSONArray throws JSONException if
        // that field has no Options array.
        JSONObject action = new JSONObject(metadata.getStringArrayList("extra_plugins_actions_response").get(0));
        JSONArray fields = action.getJSONArray("Fields");
        JSONObject choice = fields.getJSONObject(0);
        // Value becomes the index of the matching option. With options ["Turn off", "Turn on"],
        // for example, the loop sets Value to 1. If no option matches, Value keeps whatever the
        // description already held.
        for (int i = 0; i < choice.getJSONArray("Options").length(); i++) {
            if (choice.getJSONArray("Options").getString(i).equals("Turn on")) {
                choice.put("Value", i);
            }
        }
        Bundle doAction = new Bundle();
        doAction.putString("extra_class_name", action.getString("ClassName"));
        // The action data is the whole edited Fields array as a string, not just the chosen index.
        doAction.putString("extra_action_data", fields.toString());
        send("msg_type_do_action", doAction);
        System.out.println("== After \"Turn on\": hotspot " + (wifi.isWifiApEnabled() ? "on" : "off") + ", wifi " + (wifi.isWifiEnabled() ? "on" : "off"));
    }

    private static void show(String screen, Activity activity) {
        System.out.println("== " + screen);
        // android.R.id.content is the frame that setContentView fills, so printing starts at the
        // screen's own layout, below the window decor.
        print(activity.findViewById(android.R.id.content), "  ");
    }

    /**
     * Prints one line per view, depth first, with two more spaces of indent per level. Each line
     * gives the class name, the resource entry name when an id is set, the text for any TextView
     * (Button included, as it extends TextView) and the enabled state for buttons. Anything not
     * VISIBLE, whether INVISIBLE or GONE, is marked (hidden).
     */
    private static void print(View view, String indent) {
        String line = indent + view.getClass().getSimpleName();
        if (view.getId() != View.NO_ID) {
            line += " " + view.getResources().getResourceEntryName(view.getId());
        }
        if (view instanceof TextView) {
            line += " \"" + ((TextView) view).getText() + "\"";
        }
        if (view instanceof Button || view instanceof ImageButton) {
            line += view.isEnabled() ? " enabled" : " disabled";
        }
        System.out.println(line + (view.getVisibility() == View.VISIBLE ? "" : " (hidden)"));
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }
}
