/*
 * Describes a field that holds no value of its own, only the class name of the View that edits it.
 * When written to JSON it adds just its type tag and that class name to the shared id, title and
 * description.
 */
package datafields;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A field that the automation app edits with a view of the plug-in's own: a View subclass that
 * implements PluginCustomView.
 */
public class PluginCustomField extends PluginField
{
	/**
	 * The tag that PluginField.fromJson matches to rebuild this kind.
	 */
	public static final String TYPE = "CustomField";

	private final String viewClassName;

	public PluginCustomField(int id, String title, String description, String viewClassName)
	{
		super(id, title, description);
		this.viewClassName = viewClassName;
	}

	public String getViewClassName()
	{
		return viewClassName;
	}

	@Override
	protected void putValues(JSONObject json) throws JSONException
	{
		json.put("Type", TYPE);
		json.put("ViewClassName", viewClassName);
	}
}
