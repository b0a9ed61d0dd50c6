/*
 * A field holding option labels and the index of the chosen one, written to JSON as an options
 * array and a value.
 */
package pluginfields;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import datafields.PluginField;

/**
 * A field whose value is the index of one of its options.
 */
public class ActionField extends PluginField
{
	public static final String TYPE = "ActionField";

	private final String[] options;
	private final Integer value;

	public ActionField(int id, String title, String description, String[] options, Integer value)
	{
		super(id, title, description);
		this.options = options;
		this.value = value;
	}

	/**
	 * The chosen option's index, or -1 when none is chosen.
	 */
	public int getValue()
	{
		// Unboxes a set index and maps null to -1.
		return value == null ? -1 : value;
	}

	@Override
	protected void putValues(JSONObject json) throws JSONException
	{
		json.put("Type", TYPE);
		json.put("Options", new JSONArray(options));
		// The Integer argument selects put(String, Object); there a null value removes the Value
		// key, so fromJson reads it back as null.
		json.put("Value", value);
	}
}
