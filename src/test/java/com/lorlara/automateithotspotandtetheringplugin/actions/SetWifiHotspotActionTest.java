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
    private final Context context = RuntimeEnvironment.getApplication();
    private final SetWifiHotspotAction action = new SetWifiHotspotAction();

    @Test
    public void textsAndFieldsDescribeTheChoice() throws Exception {
        assertEquals("Set Wifi Hotspot State", action.getActionTitle(context));
        PluginFields fields = action.getActionFields(context);
        assertEquals(1, fields.size());
        ActionField field = (ActionField) fields.getFieldById(1);
        assertEquals(0, field.getValue());
        assertEquals("[\"Toggle\",\"Turn on\",\"Turn off\"]", field.toJson().getJSONArray("Options").toString());

        PluginFields chosen = new PluginFields();
        chosen.add(new ActionField(1, "", "", new String[0], 1));
        assertEquals("Turn on", action.getActionDescription(context, chosen));
        assertEquals(action.getActionDescription(context), action.getActionDescription(context, null));
    }
}
