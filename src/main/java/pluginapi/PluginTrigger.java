/*
 * Declares what each plug-in trigger supplies: texts, icons, fields and required apps, plus the
 * listening lifecycle. The gateway test starts listening with or without data and expects
 * stopListening to reach the same instance that began. An implementation can therefore keep its
 * listening state in instance fields.
 */
package pluginapi;

import android.content.Context;

import java.util.List;

/**
 * A trigger that the automation app listens to through this plug-in. Subclasses need a public
 * no-argument constructor: the gateway and the plug-in screen create them by reflection.
 */
public abstract class PluginTrigger
{
	public abstract String getTriggerTitle(Context context);

	public abstract String getTriggerDescription(Context context);

	public abstract int getTriggerIconResourceId();

	public abstract int getTriggerSmallIconResourceId();

	public abstract PluginFields getTriggerFields(Context context);

	public abstract List<RequiredApp> getRequiredApps();

	public abstract void startListening(Context context, long triggerId);

	public abstract void startListeningWithData(Context context, long triggerId, PluginFields data);

	public abstract void stopListening(Context context);

	public boolean requiresInitialSetup(Context context)
	{
		return false;
	}

	public void performInitialSetup(Context context)
	{
	}
}
