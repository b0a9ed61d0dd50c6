/*
 * Names an app that an action or trigger depends on, with its package and icon. It checks whether
 * a package is installed by asking the package manager for that package's info.
 */
package pluginapi;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * An app that a plug-in's action or trigger needs on the device.
 */
public class RequiredApp
{
	private final String name;
	private final String packageName;
	private final int iconResourceId;

	public RequiredApp(String name, String packageName, int iconResourceId)
	{
		this.name = name;
		this.packageName = packageName;
		this.iconResourceId = iconResourceId;
	}

	public String getName()
	{
		return name;
	}

	public String getPackageName()
	{
		return packageName;
	}

	public int getIconResourceId()
	{
		return iconResourceId;
	}

	public static boolean isAppInstalled(Context context, String packageName)
	{
		try
		{
			// Flag 0 asks for no extra details because only existence matters; an unknown package
			// throws NameNotFoundException, which is reported as false.
			context.getPackageManager().getPackageInfo(packageName, 0);
			return true;
		}
		catch (PackageManager.NameNotFoundException e)
		{
			return false;
		}
	}
}
