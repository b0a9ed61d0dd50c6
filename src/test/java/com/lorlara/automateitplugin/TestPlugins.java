/*
 * Supplies a minimal action and trigger for the gateway, validator and screen tests. The action's
 * texts, icon, fields and required apps are public mutable fields, so a test can break one of them
 * at a time. Both classes append to the shared calls list, so tests can assert which plug-in
 * methods ran and in what order.
 */
package com.lorlara.automateitplugin;

import android.content.Context;

import com.lorlara.automateithotspotandtetheringplugin.R;

import java.util.ArrayList;
import java.util.List;

import pluginapi.PluginAction;
import pluginapi.PluginFields;
import pluginapi.PluginTrigger;
import pluginapi.RequiredApp;
import pluginapi.ValidationResult;
import pluginfields.ActionField;

/** An action and a trigger as a plug-in's author writes them; they record what the plug-in calls. */
public final class TestPlugins {
    /**
     * Shared by all tests and instances, and never cleared here; each test clears it itself.
     */
    public static final List<String> calls = new ArrayList<>();
    /**
     * Sets the requiresInitialSetup answer of every Action at once.
     */
    public static boolean needsSetup;

    public static class Action extends PluginAction {
        public String title = "Test action";
        public String description = "Does a test thing";
        public int iconId = R.drawable.ic_action_plugin_hotspot;
        /**
         * getActionFields returns this same list, so a caller's edits reach this instance.
         */
        public PluginFields fields = new PluginFields();
        /**
         * Left null unless a test sets it; getRequiredApps returns it unchanged.
         */
        public List<RequiredApp> requiredApps;

        public Action() {
            // One option field with id 1 at index 0; doAction and startListeningWithData look up
            // id 1 and cast it to ActionField, so their data must contain such a field.
            fields.add(new ActionField(1, "Choice", "", new String[] {"A", "B", "C"}, 0));
        }

        @Override public String getActionTitle(Context context) { return title; }
        @Override public String getActionDescription(Context context) { return description; }
        @Override public String getActionDescription(Context context, PluginFields fields) { return description; }
        @Override public int getActionIconResourceId() { return iconId; }
        @Override public int getActionSmallIconResourceId() { return R.drawable.ic_action_plugin_hotspot_small; }
        @Override public PluginFields getActionFields(Context context) { return fields; }
        @Override public ValidationResult validateData(Context context, PluginFields data) { return ValidationResult.getValidResult(); }
        @Override public List<RequiredApp> getRequiredApps() { return requiredApps; }
        @Override public boolean requiresInitialSetup(Context context) { return needsSetup; }
        @Override public void performInitialSetup(Context context) { calls.add("setup"); }

        @Override public void doAction(Context context, PluginFields fields) {
            // Records the chosen index, or -1 when unset, so tests can see what the gateway
            // parsed.
            calls.add("doAction " + ((ActionField) fields.getFieldById(1)).getValue());
        }
    }

    public static class Trigger extends PluginTrigger {
        @Override public String getTriggerTitle(Context context) { return "Test trigger"; }
        @Override public String getTriggerDescription(Context context) { return "Fires in tests"; }
        @Override public int getTriggerIconResourceId() { return R.drawable.ic_action_plugin_hotspot; }
        @Override public int getTriggerSmallIconResourceId() { return R.drawable.ic_action_plugin_hotspot_small; }
        /**
         * This trigger has no fields and no required apps; both getters return null.
         */
        @Override public PluginFields getTriggerFields(Context context) { return null; }
        @Override public List<RequiredApp> getRequiredApps() { return null; }

        @Override public void startListening(Context context, long triggerId) {
            // hashCode identifies the instance, which lets a test match a later stop to this
            // start.
            calls.add("start " + triggerId + " " + hashCode());
        }

        @Override public void startListeningWithData(Context context, long triggerId, PluginFields data) {
            // The same record as startListening, plus the index of field 1 from the data the
            // gateway passed.
            calls.add("start " + triggerId + " " + hashCode() + " value " + ((ActionField) data.getFieldById(1)).getValue());
        }

        @Override public void stopListening(Context context) {
            calls.add("stop " + hashCode());
        }
    }
}
