/*
 * Converts plugin field collections to and from a JSON array of field objects, each tagged with an
 * integer index key. toJson numbers the serialized fields 0, 1, 2 in iteration order, and fromJson
 * reads each index back and passes it, with the parsed field, to PluginFields.add.
 */
package com.lorlara.automateitplugin.internal;

import android.util.Log;

import org.json.JSONArray;
import org.json.JSONObject;

import pluginapi.PluginFields;
import datafields.PluginField;

public final class FieldsSerializer
{
	private static final String LOG = "AutomateItPlugin";

	public static PluginFields fromJson(String jsonString)
	{
		if (jsonString == null)
		{
			return null;
		}
		
		try
    	{            
            PluginFields fields = new PluginFields();
   	
            JSONArray array = new JSONArray(jsonString);
            for (int i = 0; i < array.length(); i++)
        	{
            	int fieldIndex = 0;
	        	JSONObject fieldObj = array.getJSONObject(i);
	        	
	        	// get field index
	        	try
	        	{
	        		// A missing or non-integer index falls back to 0, so one bad entry does not
	        		// abort the whole parse.
	        		fieldIndex = fieldObj.getInt("index");
	        	}
	        	catch (Exception e)
	        	{
	        		fieldIndex = 0;
	        		Log.w(LOG, "Error getting field index. using 0");
	        	}
	        	
	        	PluginField field = PluginField.fromJson(fieldObj);
	        	// Entries that PluginField.fromJson cannot rebuild are skipped without failing the
	        	// collection.
	        	if (field != null)
        		{
	        		fields.add(fieldIndex, field);
        		}
        	}
    		
    		return fields;
    	}
		catch (Exception e)
		{
            Log.e(LOG, "Error creating plugin data fields collection", e);
            
            // Malformed JSON yields null, the same result as null input.
            return null;
		}	
	}
	
	public static JSONArray toJson(PluginFields fields)
	{
		if (fields == null)
    	{
    		return null;
    	}
        	
        	JSONArray arr = new JSONArray();
        	// index counts only fields that produced JSON: for fields A, B and C where B gives
        	// null, A gets 0 and C gets 1.
        	int index = 0;
        	for (PluginField field : fields)
    		{
	        	JSONObject fieldObj = field.toJson();
	        	if (fieldObj != null)
	        	{
	        		try
	        		{
	        			fieldObj.put("index", index++);
	        		}
	        		catch (Exception e)
	        		{
	        			Log.e(LOG, "Error setting field index");
	        		}
	        		
	        		arr.put(fieldObj);
	        	}
    		}
        		
	    return arr;
	}
}
