package com.lorlara.automateitplugin.ui;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TextView;

import com.lorlara.automateitplugin.LayoutIds;
import com.lorlara.automateitplugin.ViewIds;

import java.util.List;

import pluginapi.RequiredApp;

/**
 * Base View-class for action/trigger items presented in the main activity list
 */
abstract class ListItemView extends LinearLayout {

    /**
     * Should be called to refresh the state of the View.
     * Should notably update the "setup" button based on whether the item requires initial setup
     */
    public abstract void refresh();

    /**
     * Fills icon, title, description and the required-apps table. The setup button is not touched
     * here; refresh sets it.
     */
    public ListItemView(Context context, int iconResourceId, String title, String description, List<RequiredApp> requiredApps) {
        super(context);
        setOrientation(VERTICAL);
        // Inflating with this as the root attaches the layout's views as children, so the
        // findViewById calls below resolve.
        inflate(context, LayoutIds.view_trigger_action_list_item, this);

        ((ImageView)findViewById(ViewIds.imgIcon)).setImageResource(iconResourceId);
        ((TextView)findViewById(ViewIds.txtTitle)).setText(title);
        ((TextView)findViewById(ViewIds.txtDescription)).setText(description);

        addRequiredApps(requiredApps);
    }

    /**
     * Add a list of {@link RequiredApp}s to the UI
     *
     * @param requiredApps List of apps the plugin requires
     */
    protected void addRequiredApps(List<RequiredApp> requiredApps) {
        View layoutRequiredApps = findViewById(ViewIds.layoutRequiredApps);

        // A null or empty list hides the whole required-apps section.
        if (requiredApps != null && requiredApps.size() > 0) {
            layoutRequiredApps.setVisibility(View.VISIBLE);

            TableLayout listRequiredApps = (TableLayout) findViewById(ViewIds.listRequiredApps);
            // Cleared first so refresh can call this again without duplicating rows.
            listRequiredApps.removeAllViews();

            for (RequiredApp app : requiredApps) {
                RequiredAppRow view = new RequiredAppRow(getContext(), app);
                listRequiredApps.addView(view);
            }
        } else {
            layoutRequiredApps.setVisibility(View.GONE);
        }
    }
}
