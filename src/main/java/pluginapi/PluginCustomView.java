package pluginapi;

/**
 * Implemented by the View that a custom field names to edit its value.
 */
public interface PluginCustomView
{
}
