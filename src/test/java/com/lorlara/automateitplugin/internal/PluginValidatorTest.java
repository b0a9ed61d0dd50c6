/*
 * Checks PluginValidator's rules for actions and fields. An action needs a non-blank title and
 * description and a real icon resource of the expected size, so the small icon or id 0 fail.
 * Fields need unique ids, and a custom field's class must load and be a View that implements
 * PluginCustomView.
 */
package com.lorlara.automateitplugin.internal;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.lorlara.automateithotspotandtetheringplugin.R;
import com.lorlara.automateitplugin.TestPlugins;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import datafields.PluginCustomField;
import pluginapi.PluginCustomView;
import pluginapi.PluginFields;
import pluginfields.ActionField;

@RunWith(RobolectricTestRunner.class)
public class PluginValidatorTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Meets both checks a custom field's class faces: it is a View, and it implements
     * PluginCustomView.
     */
    public static class CustomView extends View implements PluginCustomView {
        public CustomView(Context context) {
            super(context);
        }
    }

    @Test
    public void actionNeedsTextsAndIconsOfTheRightSize() {
        TestPlugins.Action action = new TestPlugins.Action();
        // The default TestPlugins action passes, so each later change is by itself the cause of a
        // failure.
        assertTrue(PluginValidator.validateAction(context, action));

        // A title of only whitespace counts as blank.
        action.title = " ";
        assertFalse(PluginValidator.validateAction(context, action));
        action.title = "Title";
        action.description = null;
        assertFalse(PluginValidator.validateAction(context, action));
        action.description = "Description";
        // Using the small drawable as the main icon fails the size check.
        action.iconId = R.drawable.ic_action_plugin_hotspot_small;
        assertFalse(PluginValidator.validateAction(context, action));
        // Id 0 names no resource.
        action.iconId = 0;
        assertFalse(PluginValidator.validateAction(context, action));
    }

    @Test
    public void fieldsNeedUniqueIdsAndCustomViewsThatArePluginViews() {
        // A null list has nothing to break, so it passes.
        assertTrue(PluginValidator.validateFields(null));
        assertTrue(PluginValidator.validateFields(fields(new PluginCustomField(1, "", "", CustomView.class.getName()))));

        // Two fields sharing id 1 fail even though each is otherwise valid.
        assertFalse(PluginValidator.validateFields(fields(new ActionField(1, "", "", new String[0], 0), new ActionField(1, "", "", new String[0], 0))));
        // A class name that cannot be loaded fails.
        assertFalse(PluginValidator.validateFields(fields(new PluginCustomField(1, "", "", "no.such.View"))));
        // A loadable class that is not a View fails.
        assertFalse(PluginValidator.validateFields(fields(new PluginCustomField(1, "", "", String.class.getName()))));
        // TextView is a View but does not implement PluginCustomView, so it fails too.
        assertFalse(PluginValidator.validateFields(fields(new PluginCustomField(1, "", "", TextView.class.getName()))));
    }

    /**
     * Builds a PluginFields from varargs to keep each case on one line.
     */
    private static PluginFields fields(datafields.PluginField... fields) {
        PluginFields result = new PluginFields();
        for (datafields.PluginField field : fields) {
            result.add(field);
        }
        return result;
    }
}
