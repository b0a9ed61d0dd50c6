/*
 * Opens an app's store listing by formatting a market URL from string resources and starting a
 * view intent. When no app can handle the intent, it logs and shows a toast instead.
 */
package util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.widget.Toast;

import com.lorlara.automateithotspotandtetheringplugin.R;

/**
 * Opens an app's page in the app store, with this app's package as the referrer.
 */
public final class PlayStoreLauncher
{
	public static void openStorePage(Activity activity, String packageName)
	{
		// The referrer is formatted from this app's own package, then passed as the second
		// argument of the store URL pattern.
		String referrer = activity.getString(R.string.install_app_referrer, activity.getPackageName());
		String marketUrl = activity.getString(R.string.install_app_market_url, packageName, referrer);

		try
		{
			activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(marketUrl)));
		}
		catch (ActivityNotFoundException e)
		{
			Log.e("AutomateItWifiHotspot", "No activity found to open the store page of " + packageName);
			// ActivityNotFoundException is the only failure caught here; the toast tells the user
			// that no store was found.
			Toast.makeText(activity, R.string.play_store_app_not_found, Toast.LENGTH_LONG).show();
		}
	}
}
