/*
 * Handles a broadcast that asks for the Wi-Fi hotspot to be toggled, turned on or turned off. It
 * reads the requested state from an int extra and passes the choice to WifiHotspotHelper, which
 * does the actual work. The outcome, or any failure, is only logged.
 */
package com.lorlara.hotspottoggle.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.lorlara.hotspottoggle.WifiHotspotHelper;

public class HotspotToggleReceiver extends BroadcastReceiver {
    private static final String _LOGTAG = "AutomateItWifiHotspot";

    @Override
    public void onReceive(Context context, Intent intent) {
        // Logs the whole incoming intent in URI form, extras included, for debugging.
        Log.d(_LOGTAG, intent.toUri(Intent.URI_INTENT_SCHEME));

        try
        {
            if (intent.getAction().equals("com.lorlara.automateit.HOTSPOT_ACTION"))
            {
                // -1 means the extra was absent; 0 toggles, 1 turns on and 2 turns off.
                int action = intent.getIntExtra("targetHotspotState", -1);
                if(action == -1) {
                    Log.e(_LOGTAG, "Unknown hotspot action requested [" + action +"]");
                    return;
                }

                boolean ret = false;
                // Values other than 0, 1 or 2 return before the success log, so a value of 5, for
                // example, produces only an error line.
                switch (action) {
                    case 0:
                        // Toggle
                        if(WifiHotspotHelper.isHotspotEnabled(context))
                        {
                            ret = WifiHotspotHelper.setHotspotEnabled(context, false); // Toggle hotspot Off
                        }
                        else
                        {
                            ret = WifiHotspotHelper.setHotspotEnabled(context, true); // Toggle hotspot On
                        }
                        break;
                    case 1:
                        ret = WifiHotspotHelper.setHotspotEnabled(context, true); // hotspot On
                        break;
                    case 2:
                        ret = WifiHotspotHelper.setHotspotEnabled(context, false); // hotspot Off
                        break;
                    default:
                        Log.e(_LOGTAG,"Unknown hotspot action requested [" + action + "]");
                        return;
                }

                Log.i(_LOGTAG, "Hotspot action executed [" + action +","+ret+"]");
            }
            else
            {
                Log.e(_LOGTAG, "Unknown action requested [" + intent.getAction() + "]");
            }
        }
        catch (Exception e)
        {
            // Any exception from the helper, or from a missing action, is logged here and not
            // rethrown, so the broadcast finishes quietly.
            Log.e(_LOGTAG, "Error setting hotspot state", e);
        }
    }
}
