package com.lorlara.automateitplugin.internal;

import android.content.Context;
import android.util.Log;

import org.json.JSONObject;

import pluginapi.PluginFields;
import pluginapi.PluginTrigger;

public final class TriggerSerializer
{
	private static final String LOG = "AutomateItPlugin";

	public static String toJson(Context context, PluginTrigger trigger)
	{
		try
    	{		
    		JSONObject json = new JSONObject();
    		
    		json.put("PackageName", context.getPackageName());
    		json.put("ClassName", trigger.getClass().getName());
    		json.put("IconId", trigger.getTriggerIconResourceId());
    		json.put("SmallIconId", trigger.getTriggerSmallIconResourceId());
    		json.put("Title", trigger.getTriggerTitle(context));
    		json.put("Description", trigger.getTriggerDescription(context));
    		
    		// Get the fields
    		PluginFields fields = trigger.getTriggerFields(context);
    		// Without fields, the Fields key is left out rather than written as null.
    		if (fields != null)
        	{
        		json.put("Fields", FieldsSerializer.toJson(fields));
        	}
    		
    		return json.toString();    		
    	}
    	catch(Exception e)
    	{
            Log.e(LOG, "Error serializing trigger", e);
    	}
		
		return "";
	}
}
