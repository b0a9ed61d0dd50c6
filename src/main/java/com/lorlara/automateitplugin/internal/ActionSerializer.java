/*
 * Builds one JSON string describing a plugin action: the host package name, the action's runtime
 * class name, its two icon resource ids, title, description and, when present, a fields array from
 * FieldsSerializer. Any exception while building is logged and yields an empty string instead of
 * JSON.
 */
package com.lorlara.automateitplugin.internal;

import android.content.Context;
import android.util.Log;

import org.json.JSONObject;

import pluginapi.PluginAction;
import pluginapi.PluginFields;

public final class ActionSerializer
{
	private static final String LOG = "AutomateItPlugin";
	
	public static String toJson(Context context, PluginAction action)
	{
		try
    	{
    		JSONObject json = new JSONObject();
    		
    		json.put("PackageName", context.getPackageName());
    		json.put("ClassName", action.getClass().getName());
    		json.put("IconId", action.getActionIconResourceId());
    		json.put("SmallIconId", action.getActionSmallIconResourceId());
    		json.put("Title", action.getActionTitle(context));
    		json.put("Description", action.getActionDescription(context));
    		
    		// Get the fields
    		PluginFields fields = action.getActionFields(context);
    		// The Fields key is left out entirely when the action returns no fields, rather than
    		// written as null.
    		if (fields != null)
        	{
        		json.put("Fields", FieldsSerializer.toJson(fields));
        	}
    		
    		return json.toString();
    	}
		catch (Exception e)
		{
	        Log.e(LOG, "Error serializing action", e);
		}
		
		return "";
		
	}
}
