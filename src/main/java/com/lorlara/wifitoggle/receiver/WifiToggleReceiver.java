/*
 * Handles a broadcast asking to toggle, enable or disable Wi-Fi. It reads the target from an int
 * extra and calls WifiManager directly; results and failures are only logged.
 */
package com.lorlara.wifitoggle.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.util.Log;

public class WifiToggleReceiver extends BroadcastReceiver {
	private static final String _LOGTAG = "AutomateItWifiHotspot";
	
	@Override
	public void onReceive(Context context, Intent intent) {
		Log.d(_LOGTAG, intent.toUri(Intent.URI_INTENT_SCHEME));
		
		try {
			if(intent.getAction().equals("com.lorlara.automateit.WIFI_ACTION")) {
				// -1 means the extra was absent; 0 toggles, 1 turns on, 2 turns off, and any other
				// value is rejected by the default case.
				int action = intent.getIntExtra("targetWifiState", -1);
				if(action == -1) {
					Log.e(_LOGTAG,"Unknown wifi action requested [" + action + "]");
					return;
				}
				
				boolean ret = false;
				final WifiManager wifiMgr = (WifiManager)context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
				
				switch (action) {
				case 0:
					// Toggle
			        if(wifiMgr.isWifiEnabled()) {
			            // Toggle Off
			            ret = wifiMgr.setWifiEnabled(false);
			        } else {
			            // Toggle On
			            ret = wifiMgr.setWifiEnabled(true);
			        }
			        break;
				case 1: 
					ret = wifiMgr.setWifiEnabled(true); 
					break; // On
				case 2: ret = wifiMgr.setWifiEnabled(false); break;	// Off
				default:
					Log.e(_LOGTAG,"Unknown wifi action requested [" + action + "]");
					return;
				}
				
				// ret is the boolean that setWifiEnabled returned for the chosen state.
				Log.i(_LOGTAG,"Wifi action executed [" + action +","+ret+"]");
			} else {
			    Log.e(_LOGTAG,"Unknown action requested [" + intent.getAction() + "]");
			}
		}
		catch (Exception e)
		{
			// Any exception, including one from a missing action, ends here and is not rethrown.
			Log.e(_LOGTAG,"Error setting wifi state", e);
		}
	}
}
