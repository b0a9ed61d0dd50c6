package com.lorlara.automateitplugin.ui;

import android.content.Context;
import android.view.View;
import android.widget.ImageButton;

import com.lorlara.automateitplugin.ViewIds;

import pluginapi.PluginTrigger;

/**
 * Represents a trigger in the main UI activity
 */
final class TriggerItemView extends ListItemView {
    /**
     * Assigned only after super returns, so the base constructor sees just the values passed to
     * it.
     */
    private PluginTrigger trigger;

    /**
     * Initialize the view with default values from the given trigger
     *
     * @param context The context to use
     * @param trigger The trigger to use
     */
    public TriggerItemView(Context context, PluginTrigger trigger) {
        // The trigger must be non-null, since its getters are called while building the super
        // arguments.
        super(context, trigger.getTriggerIconResourceId(), trigger.getTriggerTitle(context), trigger.getTriggerDescription(context), trigger.getRequiredApps());
        this.trigger = trigger;
    }

    /**
     * Re-reads the required apps, then shows the setup button only while the trigger still needs
     * initial setup. The click listener is reattached each time the button is shown.
     */
    @Override
    public void refresh() {
        // Update required apps state as well
        addRequiredApps(trigger.getRequiredApps());

        // Update setup button
        ImageButton btnSetup = (ImageButton) findViewById(ViewIds.btnSetup);

        if (trigger == null) {
            btnSetup.setVisibility(GONE);
        } else {
            if (! trigger.requiresInitialSetup(getContext())) {
                btnSetup.setVisibility(View.GONE);
            } else {
                btnSetup.setVisibility(View.VISIBLE);
                btnSetup.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        trigger.performInitialSetup(getContext());
                    }
                });
            }
        }
    }
}
