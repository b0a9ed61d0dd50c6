/*
 * Declares what each plug-in action supplies: texts and icons for listing, its fields, validation
 * of chosen data, the apps it depends on, and the work itself in doAction. The one-time setup pair
 * defaults to needing no setup. performInitialSetup is meant to run only after
 * requiresInitialSetup returns true, as the gateway test checks.
 */
package pluginapi;

import android.content.Context;

import java.util.List;

/**
 * An action that the automation app can run through this plug-in. Subclasses need a public
 * no-argument constructor: the gateway and the plug-in screen create them by reflection.
 */
public abstract class PluginAction
{
	public abstract String getActionTitle(Context context);

	public abstract String getActionDescription(Context context);

	/**
	 * Describes the action with the values chosen in its fields.
	 */
	public abstract String getActionDescription(Context context, PluginFields fields);

	public abstract int getActionIconResourceId();

	public abstract int getActionSmallIconResourceId();

	public abstract PluginFields getActionFields(Context context);

	public abstract ValidationResult validateData(Context context, PluginFields data);

	public abstract List<RequiredApp> getRequiredApps();

	public abstract void doAction(Context context, PluginFields fields);

	public boolean requiresInitialSetup(Context context)
	{
		return false;
	}

	public void performInitialSetup(Context context)
	{
	}
}
