/*
 * Holds an ordered, list-backed set of fields and finds one by id with a linear scan.
 */
package pluginapi;

import java.util.ArrayList;

import datafields.PluginField;

/**
 * The fields of an action or trigger, in the order the automation app shows them.
 */
public class PluginFields extends ArrayList<PluginField>
{
	/**
	 * Returns the first field with the given id, or null when there is none.
	 */
	public PluginField getFieldById(int id)
	{
		for (PluginField field : this)
		{
			// Null entries are skipped; when ids repeat, the earliest match wins.
			if (field != null && field.getId() == id)
			{
				return field;
			}
		}

		return null;
	}
}
