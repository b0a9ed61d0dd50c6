/*
 * Receives broadcasts from the host app and dispatches on the extra_msg_type string. The message
 * types cover listing this package's actions and triggers as JSON, running an action, starting or
 * stopping a trigger, running one-time setup, and dumping logcat into a report folder. Action and
 * trigger classes are named in the extras and created by reflection, and their configured data
 * arrives as JSON that FieldsSerializer turns into PluginFields. Trigger instances are kept in a
 * static map keyed by trigger id between a start message and its matching stop. Each handler
 * catches and logs its own exceptions, so failures do not propagate out of onReceive.
 */
package com.lorlara.automateitplugin;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;

import com.lorlara.automateitplugin.internal.ActionSerializer;
import com.lorlara.automateitplugin.internal.FieldsSerializer;
import com.lorlara.automateitplugin.internal.PluginScanner;
import com.lorlara.automateitplugin.internal.PluginValidator;
import com.lorlara.automateitplugin.internal.TriggerSerializer;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import pluginapi.PluginAction;
import pluginapi.PluginFields;
import pluginapi.PluginTrigger;

public final class AutomateItPluginGateway extends BroadcastReceiver
{
    /**
     * Static so that the trigger object created while handling one broadcast can be found by a
     * later stop broadcast handled by a different receiver instance.
     */
    private static  HashMap<Long, PluginTrigger> triggers = new HashMap<Long, PluginTrigger>();

    @Override
    public void onReceive(Context context, Intent intent)
    {
        String      msgType = intent.getStringExtra("extra_msg_type");

        Log.d("AutomateItPlugin", "AutomateItPluginGateway.onReceive {Intent=" + intent.getAction() + ", msg=" + msgType + ", Package=" + context.getPackageName() + "}");

        // Both metadata steps append to the same result bundle of the broadcast, actions under one
        // key and triggers under another.
        if ("msg_type_get_actions_and_triggers".equals(msgType))
        {
            addActionsMetadata(context);
            addTriggersMetadata(context);
        }
        else if ("msg_type_do_action".equals(msgType))
        {
            // The application context is passed on since plugin code, triggers in particular, may
            // keep it after onReceive returns.
            executeAction(context.getApplicationContext(), intent.getExtras());
        }
        else if ("msg_type_start_listening".equals(msgType))
        {
            startListening(context.getApplicationContext(), intent.getExtras());
        }
        else if ("msg_type_stop_listening".equals(msgType))
        {
            stopListening(context.getApplicationContext(), intent.getExtras());
        }
        else if ("msg_type_perform_setup".equals(msgType))
        {
            performSetup(context.getApplicationContext(), intent.getExtras());
        }
        else if ("msg_type_create_bug_report".equals(msgType))
        {
            createBugReport(context.getApplicationContext(), intent.getExtras());
        }
        else
        {
            Log.w("AutomateItPlugin", "Unrecognized message received by plugin (" + msgType + ")");
        }
    }

    private void createBugReport(Context ctx, Bundle extras)
    {
        // Without an output folder no report is written at all.
        String      reportFolderPath = extras.getString("extra_output_folder");

        if (reportFolderPath != null)
        {
            Log.i("AutomateItPlugin", "Creating bug report for plugin (" + ctx.getPackageName() + ")");
            try
            {
                PackageManager  pm = ctx.getPackageManager();
                PackageInfo     pi;

                // Flags 0 asks only for basic package info; the version lines are logged before
                // the dump below, so they appear in the written logcat file.
                pi = pm.getPackageInfo(ctx.getPackageName(), 0);

                Log.i("AutomateItPlugin", ctx.getPackageName() + " App Version Name: " + pi.versionName);
                Log.i("AutomateItPlugin", ctx.getPackageName() + " App Version Code: " + pi.versionCode);
            }
            catch (Exception exc)
            {
                Log.e("AutomateItPlugin", "Error getting package info for plugin " + ctx.getPackageName(), exc);
            }

            // Write the logcat
            try
            {
                String      logcatFilePath = reportFolderPath + File.separator + ctx.getPackageName() + ".logcat.txt";

                // Creates the target file before logcat runs; createNewFile leaves an existing
                // file in place.
                new File(logcatFilePath).createNewFile();

                // In the logcat call below, -d dumps the current buffer and exits instead of
                // following it, -v time prefixes each line with a timestamp, and -f writes to the
                // given path.
                Log.i("AutomateItPlugin", "createLogcatFile: Getting logcat to file " + logcatFilePath);

                // Pass the path as a single argument so it can't inject extra logcat options
                Process     logcat = Runtime.getRuntime().exec(new String[] {"logcat", "-v", "time", "-d", "-f", logcatFilePath});

                // Wait for the dump to finish, then release the process and its pipes
                logcat.waitFor();
                logcat.destroy();
            }
            catch (Exception exc)
            {
                Log.e("AutomateItPlugin", "Failed getting plugin logcat", exc);
            }
        }

    }

    private void executeAction(Context context, Bundle extras)
    {
        try
        {
            Class<?>    actionClass;
            PluginAction action;
            String      className;

            className = extras.getString("extra_class_name");

            // The class name comes from the message; forName plus newInstance need a public
            // no-argument constructor, and a class that is not a PluginAction fails the cast and
            // is logged below.
            actionClass = Class.forName(className);

            action = (PluginAction)actionClass.newInstance();

            if (action != null)
            {
                String      serializedData = null;

                serializedData = extras.getString("extra_action_data");

                Log.d("AutomateItPlugin", "DoAction {data=" + serializedData + "}");

                if (serializedData == null)
                {
                    // With no extra_action_data the action receives null fields.
                    action.doAction(context, null);
                }
                else
                {
                    // Rebuilds the configured fields from the JSON sent with the message.
                    PluginFields   data = FieldsSerializer.fromJson(serializedData);

                    action.doAction(context, data);
                }
            }

        }
        catch (Exception exc)
        {
            Log.e("AutomateItPlugin", "Error executing plugin action", exc);
        }
    }

    private void addActionsMetadata(Context context)
    {
        ArrayList<Class<PluginAction>>   actionClasses = null;

        // A null result skips the response entirely, leaving the result extras untouched.
        actionClasses = PluginScanner.findSubclasses(context, PluginAction.class);

        if (actionClasses != null)
        {
            PluginAction       action;
            // Passing true creates the result bundle if the broadcast has none yet.
            Bundle extras = getResultExtras(true);

            // Starts from any list already in the result, so entries placed there earlier in the
            // ordered broadcast are kept and this plugin's entries are appended after them.
            ArrayList<String>   pluginsResultData = extras.getStringArrayList("extra_plugins_actions_response");
            if (pluginsResultData == null)
            {
                pluginsResultData = new ArrayList<String>();
            }

            for (Class<PluginAction>  actionClass : actionClasses)
            {
                try
                {
                    action = actionClass.newInstance();

                    // Only actions passing PluginValidator are serialized, the rest are left out
                    // without a log; an exception skips just that one class.
                    if (PluginValidator.validateAction(context, action))
                    {
                        String    serializedPlugin;

                        serializedPlugin = ActionSerializer.toJson(context, action);

                        pluginsResultData.add(serializedPlugin);
                    }
                }
                catch (Exception exc)
                {
                    Log.e("AutomateItPlugin", "Error getting plugin action metadata", exc);
                }
            }

            // Writing the list back is needed when it was newly created above.
            extras.putStringArrayList("extra_plugins_actions_response", pluginsResultData);
        }
    }

    private void addTriggersMetadata(Context context)
    {
        ArrayList<Class<PluginTrigger>>   triggerClasses = null;

        // Same flow as addActionsMetadata, but for triggers under extra_plugins_triggers_response.
        triggerClasses = PluginScanner.findSubclasses(context, PluginTrigger.class);

        if (triggerClasses != null)
        {
            PluginTrigger       trigger;
            Bundle              extras = getResultExtras(true);

            ArrayList<String>   pluginsResultData = extras.getStringArrayList("extra_plugins_triggers_response");
            if (pluginsResultData == null)
            {
                pluginsResultData = new ArrayList<String>();
            }

            for (Class<PluginTrigger>  triggerClass : triggerClasses)
            {
                try
                {
                    trigger = triggerClass.newInstance();

                    if (PluginValidator.validateTrigger(context, trigger))
                    {
                        String    serializedPlugin;

                        serializedPlugin = TriggerSerializer.toJson(context, trigger);

                        pluginsResultData.add(serializedPlugin);
                    }
                }
                catch (Exception exc)
                {
                    Log.e("AutomateItPlugin", "Error getting plugin trigger metadata", exc);
                }
            }

            extras.putStringArrayList("extra_plugins_triggers_response", pluginsResultData);
        }
    }

    private void performSetup(Context context, Bundle extras)
    {
        try
        {
            Class<?>      pluginClass;
            String        className;
            Object        obj;

            // One message type serves both actions and triggers; the instance's type decides which
            // setup runs, and any other type is ignored.
            className = extras.getString("extra_class_name");

            pluginClass = Class.forName(className);
            obj = pluginClass.newInstance();

            if (PluginAction.class.isInstance(obj))
            {
                PluginAction  action = (PluginAction)obj;

                // Setup runs only when the item itself reports that it is required.
                if (action.requiresInitialSetup(context))
                {
                    action.performInitialSetup(context);
                }
            }
            else if (PluginTrigger.class.isInstance(obj))
            {
                PluginTrigger trigger = (PluginTrigger)obj;

                if (trigger.requiresInitialSetup(context))
                {
                    trigger.performInitialSetup(context);
                }
            }

        }
        catch (Exception exc)
        {
            Log.e("AutomateItPlugin", "Error performing setup for item " + extras, exc);
        }
    }

    private void startListening(Context context, Bundle extras)
    {
        try
        {
            Class<?>      triggerClass;
            PluginTrigger trigger;
            // getLong returns 0 when the extra is missing, so that id is then used for storing.
            long          triggerId = extras.getLong("extra_trigger_id");
            String        className;

            className = extras.getString("extra_class_name");
            triggerClass = Class.forName(className);

            trigger = (PluginTrigger)triggerClass.newInstance();

            if (trigger != null)
            {
                String  serializedData = null;

                serializedData = extras.getString("extra_trigger_data");

                Log.d("AutomateItPlugin", "StartListening {data=" + serializedData + "}");

                // Triggers with no configuration data use startListening, and configured ones use
                // startListeningWithData.
                if (serializedData == null)
                {
                    trigger.startListening(context, triggerId);
                }
                else
                {
                    PluginFields   triggerData = FieldsSerializer.fromJson(serializedData);

                    trigger.startListeningWithData(context, triggerId, triggerData);
                }

                // Stored only after starting returns, so an exception above leaves the map
                // unchanged; an entry already under this id is replaced.
                triggers.put(triggerId, trigger);
            }

        }
        catch (Exception exc)
        {
            // Only the exception message is logged, not the stack trace.
            Log.e("AutomateItPlugin", "Error start listening to trigger {" + exc.getMessage() + "}");
        }
    }

    private void stopListening(Context context, Bundle extras)
    {
        try
        {
            if (triggers != null)
            {
                long        triggerId = extras.getLong("extra_trigger_id");

                // Only an instance stored by startListening can be stopped here; an unknown id
                // finds null and is skipped.
                PluginTrigger  trigger = triggers.get(triggerId);

                if (trigger != null)
                {
                    trigger.stopListening(context);
                }

                // The id is removed even when no trigger was found, which is a no-op for HashMap.
                triggers.remove(triggerId);
            }
        }
        catch (Exception exc)
        {
            Log.e("AutomateItPlugin", "Error stop listening to trigger {" + exc.getMessage() + "}");
        }
    }
}
