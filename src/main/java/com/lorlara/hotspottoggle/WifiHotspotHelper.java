package com.lorlara.hotspottoggle;

import android.content.Context;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.util.Log;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Helper functions for controlling wifi-hotspot
 */
public class WifiHotspotHelper {
    /**
     * Check if the device supports WiFi hotspot by querying the internal
     * WifiManager's "setWifiApEnabled" method for existence. If it exists,
     * we're good to go
     *
     * @param context App's context
     * @return true if the device supports WiFi hotspot; false otherwise
     */
    public static boolean isHotspotSupported(Context context) {
        // Looks only for the method's presence; it is not invoked here.
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);

        /**
         * Checking if the device supports changing hotspot state is as easy
         * as checking if the WifiManager has a setWifiApEnabled method
         */
        try {
            // getDeclaredMethod finds only methods declared on the runtime class itself, not
            // inherited ones.
            wifiManager.getClass().getDeclaredMethod("setWifiApEnabled", WifiConfiguration.class, boolean.class);
            return true;
        } catch (NoSuchMethodException e) {
            // Seems like hotspot is not supported.
            return false;
        }
    }

    /**
     * Check if the WiFi hotspot is turned on
     *
     * @param context App's context
     * @return true if the hotspot is on; false otherwise
     * @throws NoSuchMethodException If the hidden WifiManager method is missing; failures should be handled by the caller
     * @throws IllegalAccessException If the hidden WifiManager method can't be accessed
     * @throws InvocationTargetException If the hidden WifiManager method fails
     */
    public static boolean isHotspotEnabled(Context context) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);

        // Looked up by name on every call; the result is not cached.
        Method isWifiApEnabledMethod = wifiManager.getClass().getDeclaredMethod("isWifiApEnabled");
        // Unboxes the reflected result, so the hidden method must return a Boolean.
        boolean value = (Boolean) isWifiApEnabledMethod.invoke(wifiManager);
        Log.d("AutomateItWifiHotspot", "isWifiApEnabled=" + value);

        return value;
    }

    /**
     * Set the hotspot state (on or off)
     *
     * @param context App's context
     * @param enabled New hotspot state
     * @return true if the hotspot was changed to the the requested state
     * @throws NoSuchMethodException If the hidden WifiManager method is missing
     * @throws IllegalAccessException If the hidden WifiManager method can't be accessed
     * @throws InvocationTargetException If the hidden WifiManager method fails
     */
    public static boolean setHotspotEnabled(Context context, boolean enabled) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);

        // Looked up before wifi is touched, so a missing method throws without turning wifi off.
        Method setWifiApEnabledMethod = wifiManager.getClass().getDeclaredMethod("setWifiApEnabled", WifiConfiguration.class, boolean.class);

        // WifiManager won't allow turning on hotspot when wifi is still on
        if (enabled && wifiManager.isWifiEnabled()) {
            wifiManager.setWifiEnabled(false);
        }

        // Passes a null configuration. The hidden method's own result is returned, and the
        // activity only logs it.
        return (Boolean) setWifiApEnabledMethod.invoke(wifiManager, null, enabled);
    }
}
