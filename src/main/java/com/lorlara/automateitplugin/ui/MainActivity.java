/*
 * Main screen that lists the trigger and action classes found by the plugin scanner, each as a row
 * with its required apps and setup button, plus a button that opens a Play Store install page.
 * onCreate fills both lists once. onResume refreshes each row and registers a receiver for
 * packages being added or removed, which rebuilds everything; onPause unregisters it. The shared
 * receiver field is null whenever no receiver is registered, which keeps registration and removal
 * paired across pause and resume.
 */
package com.lorlara.automateitplugin.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.lorlara.automateitplugin.LayoutIds;
import com.lorlara.automateitplugin.StringIds;
import com.lorlara.automateitplugin.ViewIds;
import com.lorlara.automateitplugin.internal.PluginScanner;
import com.lorlara.automateitplugin.internal.PluginValidator;

import java.util.ArrayList;

import pluginapi.PluginAction;
import pluginapi.PluginTrigger;
import pluginapi.RequiredApp;

public final class MainActivity extends AppCompatActivity {
    /**
     * Non-null only between onResume and onPause; onResume checks it so a second resume does not
     * register another receiver.
     */
    private BroadcastReceiver receiver;

    /**
     * Find the available triggers and populate the UI list
     */
    private void populateTriggers() {
        // Each found class is created through its no-argument constructor below, so a class
        // without one throws and is skipped by the catch rather than stopping the scan.
        ArrayList<Class<? extends PluginTrigger>> triggers = PluginScanner.findSubclasses(this, PluginTrigger.class);

        LinearLayout layout = (LinearLayout) findViewById(ViewIds.listTriggers);
        layout.removeAllViews();

        if (triggers != null && triggers.size() > 0) {
            for (Class<? extends PluginTrigger> triggerClass : triggers) {
                try {
                    PluginTrigger trigger = triggerClass.newInstance();
                    // Only triggers that pass validation get a row; a rejected trigger is dropped
                    // silently, like one that fails to construct.
                    if (PluginValidator.validateTrigger(this, trigger)) {
                        TriggerItemView view = new TriggerItemView(this, trigger);
                        layout.addView(view);
                    }
                } catch (Exception e) {
                    // Skip triggers that can't be created or shown
                }
            }
        }

        View txtNoTriggersAvailable = findViewById(ViewIds.txtNoTriggersAvailable);
        // The empty message depends on rows actually added, not on the scan result: if three
        // classes are found but none validates, the count is zero and the message is shown.
        if (layout.getChildCount() > 0) {
            txtNoTriggersAvailable.setVisibility(View.GONE);
        } else {
            txtNoTriggersAvailable.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Find the available actions and populate the UI list
     */
    private void populateActions() {
        ArrayList<Class<? extends PluginAction>> actions = PluginScanner.findSubclasses(this, PluginAction.class);

        LinearLayout layout = (LinearLayout) findViewById(ViewIds.listActions);
        layout.removeAllViews();

        if (actions != null && actions.size() > 0) {
            for (Class<? extends PluginAction> actionClass : actions) {
                try {
                    PluginAction action = actionClass.newInstance();
                    if (PluginValidator.validateAction(this, action)) {
                        ActionItemView view = new ActionItemView(this, action);
                        layout.addView(view);
                    }
                } catch (Exception e) {
                    // Skip actions that can't be created or shown
                }
            }
        }

        View txtNoActionsAvailable = findViewById(ViewIds.txtNoActionsAvailable);
        if (layout.getChildCount() > 0) {
            txtNoActionsAvailable.setVisibility(View.GONE);
        } else {
            txtNoActionsAvailable.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Go over the list of triggers/actions and refresh each item's required apps and setup button state
     */
    private void refreshList(int listId) {
        LinearLayout layout = (LinearLayout) findViewById(listId);

        // Children that are not ListItemView are skipped, so the list can hold other views without
        // breaking the loop.
        for (int i = 0; i < layout.getChildCount(); i++) {
            if (ListItemView.class.isInstance(layout.getChildAt(i))) {
                ListItemView itemView = (ListItemView) layout.getChildAt(i);
                itemView.refresh();
            }
        }
    }

    /**
     * Check if AutomateIt or AutomateItPro is installed, and updated the "Install" button accordingly.
     *
     * If both apps are uninstalled, a generic "please install AutomateIt" will be used
     * If one of them is installed (or both) the install button will display "AutomateIt installed" and be disabled
     */
    private void updateInstallButton() {
        Button btnInstallAutomateIt = (Button) findViewById(ViewIds.btnInstallAutomateIt);
        // Either package counts as installed; the button is then disabled so it no longer opens
        // the store page.
        if (RequiredApp.isAppInstalled(this, "AutomateIt.mainPackage") ||
            RequiredApp.isAppInstalled(this, "AutomateItPro.mainPackage")) {

            btnInstallAutomateIt.setText(StringIds.installed_app_button_text);
            btnInstallAutomateIt.setEnabled(false);
        } else {
            btnInstallAutomateIt.setText(StringIds.install_app_button_text);
            btnInstallAutomateIt.setEnabled(true);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.plugin_main_activity);

        Button btnInstallAutomateIt = (Button) findViewById(ViewIds.btnInstallAutomateIt);
        btnInstallAutomateIt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // Preparing a Play Store install intent
                    String appPackageName = getPackageName();
                    // The referrer is formatted from this plugin's own package name and then
                    // placed in the store URL along with the target package string.
                    String referrer = getString(StringIds.install_app_referrer, appPackageName);
                    String market_url = getString(StringIds.install_app_market_url, "AutomateIt.mainPackage", referrer);
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(market_url));

                    // Starting the activity throws when nothing can open the URL, for example
                    // without the Play Store; the catch logs it and shows a toast instead.
                    startActivity(intent);
                } catch (Exception e) {
                    Log.e("AutomateItPlugin", "Error launching Play Store to install AutomateIt", e);
                    Toast.makeText(MainActivity.this, StringIds.play_store_app_not_found, Toast.LENGTH_LONG).show();
                }
            }
        });

        // Rows built here still lack their setup button state; onResume, which follows onCreate,
        // calls refreshList to set it.
        updateInstallButton();
        populateTriggers();
        populateActions();
    }

    @Override
    protected void onPause() {
        super.onPause();

        // pause package added/removed listener
        if (receiver != null) {
            try {
                // Unregistering a receiver that isn't registered throws, so that failure is
                // ignored and the field is still cleared.
                unregisterReceiver(receiver);
            } catch (Exception e) {
                // Receiver was not registered
            }
            receiver = null;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Refresh required apps
        refreshList(ViewIds.listActions);
        refreshList(ViewIds.listTriggers);

        // Behave properly when packages are added or removed
        if (receiver == null) {
            receiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    updateInstallButton();
                    // Rebuilding discards the old rows, so the new ones are refreshed right after
                    // to set their setup buttons.
                    populateActions();
                    populateTriggers();
                    refreshList(ViewIds.listActions);
                    refreshList(ViewIds.listTriggers);
                }
            };

            IntentFilter filter = new IntentFilter();
            filter.addAction(Intent.ACTION_PACKAGE_ADDED);
            filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
            // Package broadcasts carry a package: URI, so without this data scheme the filter
            // would match none of them.
            filter.addDataScheme("package");
            registerReceiver(receiver, filter);
        }
    }
}
