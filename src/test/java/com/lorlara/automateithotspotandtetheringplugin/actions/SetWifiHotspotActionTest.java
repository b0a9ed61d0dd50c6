/*
 * Checks how SetWifiHotspotAction describes itself with and without chosen field values.
 */
package com.lorlara.automateithotspotandtetheringplugin.actions;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import pluginapi.PluginFields;
import pluginfields.ActionField;

@RunWith(RobolectricTestRunner.class)
public class SetWifiHotspotActionTest {
    @Test
    public void descriptionNamesTheChosenValue() {
        Context context = RuntimeEnvironment.getApplication();
        SetWifiHotspotAction action = new SetWifiHotspotAction();
        PluginFields fields = action.getActionFields(context);
        // The default fields come back at index 0, which reads as Toggle.
        assertEquals("Toggle", action.getActionDescription(context, fields));

        // The replacement field has value 1 and an empty options array, so the text Turn on comes
        // from the index, not from this field's labels.
        fields.set(0, new ActionField(1, "", "", new String[0], 1));
        assertEquals("Turn on", action.getActionDescription(context, fields));
        // With null fields the general description is returned.
        assertEquals("Turns the wifi hotspot on or off, or toggles it", action.getActionDescription(context, null));
    }
}
