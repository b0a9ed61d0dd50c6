/*
 * Shows whether Wi-Fi is on, lets the user flip it by tapping the indicator, and offers two
 * buttons that open store pages. A broadcast receiver listens for Wi-Fi state changes only between
 * onStart and onStop and redraws the text and icon each time. The tap handler therefore only
 * changes the radio, and the display follows from the resulting broadcast.
 */
package com.lorlara.wifitoggle;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.lorlara.automateithotspotandtetheringplugin.R;

import util.PlayStoreLauncher;

public class ToggleWifiActivity extends AppCompatActivity {

  /**
   * Refreshes the display on every WIFI_STATE_CHANGED broadcast; it is registered in onStart and
   * unregistered in onStop.
   */
  private final BroadcastReceiver wifiStateReceiver = new BroadcastReceiver() {
    @Override
    public void onReceive(Context context, Intent intent) {
      updateWifiState();
    }
  };
  
  /**
   * If the WifiManager is unavailable the views are left as they are; otherwise any state where
   * isWifiEnabled is false, including enabling, shows as off in red.
   */
  private void updateWifiState() {
    WifiManager wifiMgr = (WifiManager)getApplicationContext().getSystemService(Context.WIFI_SERVICE);
    if(wifiMgr != null) {
  		TextView tv = (TextView)findViewById(R.id.txtWifiStateDesc);
  		ImageButton ib = (ImageButton)findViewById(R.id.wifiStateIndication);
  		
  		if(wifiMgr.isWifiEnabled()) {
  			tv.setText(R.string.wifi_is_on);
  			tv.setTextColor(Color.GREEN);
  			ib.setImageResource(R.drawable.ic_wifi_on);
  		} else {
  			tv.setText(R.string.wifi_is_off);
  			tv.setTextColor(Color.RED);
  			ib.setImageResource(R.drawable.ic_wifi_off);
  		}
    }
  }
  
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main_wifi);

		final View wifiStateIndication = findViewById(R.id.wifiStateIndication);
		final View btnDownloadAutomateItFree = findViewById(R.id.btnDownloadAutomateItFree);
		final View btnDownloadAutomateItPro = findViewById(R.id.btnDownloadAutomateItPro);
		
		wifiStateIndication.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// This result is only used for the log line; the display is updated by the
				// receiver, not here.
				boolean wifiStateChanged = false;
				
				WifiManager wifiMgr = (WifiManager)getApplicationContext().getSystemService(Context.WIFI_SERVICE);
				if(wifiMgr != null) {
				    // Toggle State
		    				wifiStateChanged = wifiMgr.isWifiEnabled() ? 
		    						wifiMgr.setWifiEnabled(false) : 
		    							wifiMgr.setWifiEnabled(true);
				    
		    				Log.d("AutomateItWifiHotspot", "wifiStateChanged=" + wifiStateChanged);
				}
			}
		});
		
		btnDownloadAutomateItFree.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				PlayStoreLauncher.openStorePage(ToggleWifiActivity.this, "AutomateIt.mainPackage");
		    }
		});
		
		btnDownloadAutomateItPro.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				PlayStoreLauncher.openStorePage(ToggleWifiActivity.this, "AutomateItPro.mainPackage");
		    }
		});
	}

	@Override
	protected void onStart() {
		super.onStart();
		
	   	// Calling updateWifiState right after registering catches up on any change made while the
	   	// activity was stopped and no receiver was listening.
	   	registerReceiver(wifiStateReceiver, new IntentFilter("android.net.wifi.WIFI_STATE_CHANGED"));
	    updateWifiState();
	}

	@Override
	protected void onStop() {
		super.onStop();
		
	   	// This must match the registration in onStart, because unregistering a receiver that is
	   	// not registered throws.
	   	unregisterReceiver(wifiStateReceiver);
	}
}
