/*
 * Shows one plugin action as a list row. The base row fills in the icon, title, description and
 * required apps once. refresh() later rebuilds the required-app rows and decides, from the stored
 * action, whether the setup button is shown and what its click runs.
 */
package com.lorlara.automateitplugin.ui;

import android.content.Context;
import android.view.View;
import android.widget.ImageButton;

import com.lorlara.automateitplugin.ViewIds;

import pluginapi.PluginAction;

/**
 * UI-representation of a {@link PluginAction} in the UI
 */
final class ActionItemView extends ListItemView {
    private PluginAction action;

    public ActionItemView(Context context, PluginAction action) {
        super(context, action.getActionIconResourceId(), action.getActionTitle(context), action.getActionDescription(context), action.getRequiredApps());
        this.action = action;
    }

    /**
     * The hosting list calls this on resume and after package changes. The constructor never
     * touches the setup button, so a row that is never refreshed keeps the button state from its
     * layout.
     */
    @Override
    public void refresh() {
        // Update required apps state as well
        addRequiredApps(action.getRequiredApps());

        // Update setup button
        ImageButton btnSetup = (ImageButton) findViewById(ViewIds.btnSetup);

        if (action == null) {
            btnSetup.setVisibility(GONE);
        } else {
            if (! action.requiresInitialSetup(getContext())) {
                btnSetup.setVisibility(View.GONE);
            } else {
                btnSetup.setVisibility(View.VISIBLE);
                btnSetup.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        action.performInitialSetup(getContext());
                    }
                });
            }
        }
    }
}
