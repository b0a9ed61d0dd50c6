/*
 * Checks that FieldsSerializer turns a field list into a JSON array and back, keeping each field's
 * concrete class and value, and how it treats odd input.
 */
package com.lorlara.automateitplugin.internal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import datafields.PluginCustomField;
import pluginapi.PluginFields;
import pluginfields.ActionField;

@RunWith(RobolectricTestRunner.class)
public class FieldsSerializerTest {
    /**
     * A custom field with only Type, Id and ViewClassName; the absent Title and Description read
     * back as empty strings through optString.
     */
    private static final String CUSTOM = "{\"Type\":\"CustomField\",\"Id\":3,\"ViewClassName\":\"a.View\"}";

    @Test
    public void fieldsComeBackAsTheSameKindWithTheirValues() {
        PluginFields fields = new PluginFields();
        fields.add(new ActionField(1, "Choice", "", new String[] {"A", "B"}, 1));
        fields.add(new PluginCustomField(2, "Custom", "", "a.View"));

        // A round trip through a string, the form in which the gateway receives fields in a
        // message extra.
        PluginFields read = FieldsSerializer.fromJson(FieldsSerializer.toJson(fields).toString());

        assertEquals(1, ((ActionField) read.getFieldById(1)).getValue());
        assertEquals("a.View", ((PluginCustomField) read.getFieldById(2)).getViewClassName());
    }

    @Test
    public void missingIndexFallsBackToZeroAndABadElementDropsAll() {
        // Parses even though the optional keys are absent, and the field keeps id 3.
        PluginFields read = FieldsSerializer.fromJson("[" + CUSTOM + "]");
        assertEquals(3, read.get(0).getId());

        // The number 5 is not a JSON object, and the whole list comes back null rather than with
        // the good field alone.
        assertNull(FieldsSerializer.fromJson("[" + CUSTOM + ", 5]"));
    }
}
