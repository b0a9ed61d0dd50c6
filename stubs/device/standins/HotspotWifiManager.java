/*
 * Keeps the hotspot state in its own field, where the real WifiManager asks the wifi service, and
 * ignores the configuration argument.
 */
package standins;

import android.content.Context;
import android.content.Intent;
import android.net.wifi.IWifiManager;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.Looper;

import org.robolectric.util.ReflectionHelpers;

/**
 * Device-side stand-in, compiled with the tests: the WifiManager of a device that has the hidden
 * hotspot API, which Robolectric's lacks. Install it as the wifi service. It refuses to start the
 * hotspot while wifi is on and sends WIFI_AP_STATE_CHANGED and WIFI_STATE_CHANGED on changes;
 * wifi itself is switched by Robolectric's shadow.
 */
public class HotspotWifiManager extends WifiManager
{
	private final Context context;
	private boolean hotspotEnabled;

	public HotspotWifiManager(Context context)
	{
		super(context, ReflectionHelpers.createNullProxy(IWifiManager.class), Looper.getMainLooper());
		this.context = context;
	}

	public boolean setWifiApEnabled(WifiConfiguration configuration, boolean enabled)
	{
		if (enabled && isWifiEnabled())
		{
			return false;
		}
		if (hotspotEnabled != enabled)
		{
			hotspotEnabled = enabled;
			context.sendBroadcast(new Intent(WIFI_AP_STATE_CHANGED_ACTION).putExtra(EXTRA_WIFI_AP_STATE,
					enabled ? WIFI_AP_STATE_ENABLED : WIFI_AP_STATE_DISABLED));
		}
		return true;
	}

	@Override
	public boolean isWifiApEnabled()
	{
		return hotspotEnabled;
	}

	@Override
	public boolean setWifiEnabled(boolean enabled)
	{
		boolean changed = isWifiEnabled() != enabled;
		boolean result = super.setWifiEnabled(enabled);
		if (changed)
		{
			context.sendBroadcast(new Intent(WIFI_STATE_CHANGED_ACTION).putExtra(EXTRA_WIFI_STATE,
					enabled ? WIFI_STATE_ENABLED : WIFI_STATE_DISABLED));
		}
		return result;
	}
}
