/*
 * Turns an action or trigger field into a JSON object and back. toJson writes the shared id, title
 * and description, then lets the subclass add its type tag and values through putValues. fromJson
 * reads the type tag and builds the matching concrete class. In both directions any failure
 * becomes a logged error and a null result, never a thrown exception.
 */
package datafields;

import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pluginfields.ActionField;

/**
 * A field of an action or trigger. toJson writes the field with its type, so that fromJson can
 * rebuild the same kind of field with the value the automation app chose.
 */
public abstract class PluginField
{
	private static final String LOG = "AutomateItPlugin";

	private final int id;
	private final String title;
	private final String description;

	protected PluginField(int id, String title, String description)
	{
		this.id = id;
		this.title = title;
		this.description = description;
	}

	public int getId()
	{
		return id;
	}

	/**
	 * Puts the field's type and its own values into json.
	 */
	protected abstract void putValues(JSONObject json) throws JSONException;

	/**
	 * Returns null when the field can't be written.
	 */
	public JSONObject toJson()
	{
		try
		{
			JSONObject json = new JSONObject();

			json.put("Id", id);
			json.put("Title", title);
			json.put("Description", description);
			// Runs after the shared keys, so a subclass that put one of their names again would
			// overwrite it.
			putValues(json);

			return json;
		}
		catch (Exception e)
		{
			Log.e(LOG, "Error serializing field (Id=" + id + ")", e);
			return null;
		}
	}

	/**
	 * Returns null when the JSON names no known type or lacks what that type needs.
	 */
	public static PluginField fromJson(JSONObject json)
	{
		try
		{
			// Type and Id are required and throw when absent, which ends in null; Title and
			// Description fall back to empty strings through optString.
			String type = json.getString("Type");
			int id = json.getInt("Id");
			String title = json.optString("Title");
			String description = json.optString("Description");

			if (ActionField.TYPE.equals(type))
			{
				JSONArray optionsArray = json.getJSONArray("Options");
				String[] options = new String[optionsArray.length()];
				for (int i = 0; i < options.length; i++)
				{
					options[i] = optionsArray.getString(i);
				}

				// A missing Value stays null, which ActionField.getValue reports as -1; every
				// option must be readable as a string or the whole field is dropped.
				return new ActionField(id, title, description, options, json.has("Value") ? Integer.valueOf(json.getInt("Value")) : null);
			}
			else if (PluginCustomField.TYPE.equals(type))
			{
				return new PluginCustomField(id, title, description, json.getString("ViewClassName"));
			}

			Log.e(LOG, "Unknown field type (" + type + ")");
		}
		catch (Exception e)
		{
			Log.e(LOG, "Error reading field", e);
		}

		return null;
	}
}
