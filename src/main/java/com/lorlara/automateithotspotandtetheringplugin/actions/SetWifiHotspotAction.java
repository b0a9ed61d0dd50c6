/*
 * Plugin action that turns the Wi-Fi hotspot on, turns it off, or switches it to the opposite
 * state, based on the one choice field it declares. getActionFields builds that field from the
 * hotspot_actions string array. getActionDescription(context, fields) shows the chosen entry of
 * the same array. doAction maps the stored index to a WifiHotspotHelper call, so the array order
 * and the switch cases must stay aligned.
 */
package com.lorlara.automateithotspotandtetheringplugin.actions;

import android.content.Context;
import android.util.Log;

import com.lorlara.automateithotspotandtetheringplugin.R;
import com.lorlara.hotspottoggle.WifiHotspotHelper;

import java.util.List;

import pluginapi.PluginAction;
import pluginapi.PluginFields;
import pluginapi.RequiredApp;
import pluginapi.ValidationResult;

import pluginfields.ActionField;

public class SetWifiHotspotAction extends PluginAction
{
    @Override
    public String getActionTitle(Context context) {
        return context.getString(R.string.action_title_set_hotspot_state);
    }

    @Override
    public String getActionDescription(Context context) {
        return context.getString(R.string.action_description_set_hotspot_state);
    }

    @Override
    public ValidationResult validateData(Context context, PluginFields data) {
        // Every field value is accepted, since the only field is a fixed choice list.
        return ValidationResult.getValidResult();
    }

    @Override
    public String getActionDescription(Context context, PluginFields fields)
    {
        try
        {
            // Create a description like say "ON", "OFF" or "TOGGLE".For this we first need to get the value selected for the first field which is the field for HotspotAction (OFF, ON, TOGGLE, etc..)
            ActionField field1 = (ActionField)fields.getFieldById(1);
            // The value is the index of the selected entry in hotspot_actions; for example, 1
            // picks statesText[1].
            int    field1Value = field1.getValue();

            // A negative value means nothing is chosen, and an index past the array end throws and
            // is caught below; both cases end in the generic description.
            if (field1Value >= 0)
            {
                String  statesText[] = context.getResources().getStringArray(R.array.hotspot_actions);

                return statesText[field1Value];
            }
        }
        catch (Exception exc)
        {
        }

        return getActionDescription(context);
    }

    @Override
    public PluginFields getActionFields(Context context) {
        PluginFields fields = new PluginFields();

        // The first field is the select state action field, which can be turned on, turned off or toggle
        String  statesText[] = context.getResources().getStringArray(R.array.hotspot_actions);
        // Id 1 is the id the other methods look up, and the last argument 0 preselects the first
        // entry, which doAction treats as toggle.
        fields.add(new ActionField(1, context.getString(R.string.action_field_title_hotspot_action), "", statesText, 0));

        return fields;
    }

    @Override
    public List<RequiredApp> getRequiredApps() {
        // This plugin requires no additional apps
        return null;
    }

    @Override
    public int getActionIconResourceId(){
        return R.drawable.ic_action_plugin_hotspot;
    }

    @Override
    public int getActionSmallIconResourceId(){
        return R.drawable.ic_action_plugin_hotspot_small;
    }

    @Override
    public void doAction(Context context, PluginFields fields) {
        try
        {
            ActionField       stateFld = (ActionField)fields.getFieldById(1);
            int             desiredState = stateFld.getValue();

            // A value other than 0, 1 or 2 matches no case and leaves the hotspot as it is.
            switch (desiredState)
            {
                case 0: // Toggle
                    // Reads the current state and writes its negation; for example, enabled true
                    // leads to setHotspotEnabled(context, false).
                    WifiHotspotHelper.setHotspotEnabled(context, WifiHotspotHelper.isHotspotEnabled(context) == false);
                    break;
                case 1: // Turn on
                    WifiHotspotHelper.setHotspotEnabled(context, true);
                    break;
                case 2: // Turn off
                    WifiHotspotHelper.setHotspotEnabled(context, false);
                    break;
            }
        }
        catch (Exception exc)
        {
            // Any exception thrown above is only logged.
            Log.e("AutomateItWifiHotspot", "Error setting hotspot state", exc);
        }
    }
}
