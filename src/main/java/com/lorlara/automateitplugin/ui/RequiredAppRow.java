/*
 * Builds one table row for a required app, showing its name and icon. Its install button opens
 * that app's Play Store page. If the package is already present, the button switches to an
 * installed, disabled state. Install state is read only once, at construction, so callers rebuild
 * the rows to update it.
 */
package com.lorlara.automateitplugin.ui;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.lorlara.automateitplugin.LayoutIds;
import com.lorlara.automateitplugin.StringIds;
import com.lorlara.automateitplugin.ViewIds;

import pluginapi.RequiredApp;

/**
 * Representation of a {@link RequiredApp} in UI row
 */
class RequiredAppRow extends TableRow {
    /**
     * Default constuctor - just prepare the required app's UI
     *
     * @param context The context to use
     * @param requiredApp The required app to query and show to the user
     */
    public RequiredAppRow(Context context, RequiredApp requiredApp) {
        super(context);
        inflate(context, LayoutIds.view_plugin_required_app, this);

        ((TextView)findViewById(ViewIds.txtRequiredAppNameAndIcon)).setText(requiredApp.getName());
        ((ImageView)findViewById(ViewIds.imgAppIcon)).setImageResource(requiredApp.getIconResourceId());

        Button btnInstallRequiredApp = (Button) findViewById(ViewIds.btnInstallApp);
        // The package name travels on the button's tag so the click handler reads it back from the
        // clicked view.
        btnInstallRequiredApp.setTag(requiredApp.getPackageName());
        btnInstallRequiredApp.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                String appPackageName = view.getTag().toString();

                // The referrer carries this plugin's package name, while the URL targets the
                // required app's package.
                String referrer = getContext().getString(
                        StringIds.install_app_referrer,
                        getContext().getPackageName());
                String market_url = getContext().getString(
                        StringIds.install_app_market_url,
                        appPackageName,
                        referrer);
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(market_url));

                try {
                    getContext().startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    Log.e("AutomateItPlugin", "No activity found when trying to install required app. Play Store not installed?");
                    Toast.makeText(getContext(), StringIds.play_store_app_not_found, Toast.LENGTH_LONG).show();
                } catch (Exception e) {
                    Log.e("AutomateItPlugin", "Unexpected error when trying to install required app", e);
                }
            }
        });

        // Otherwise the button keeps the text and enabled state from the inflated layout.
        if (RequiredApp.isAppInstalled(getContext(), requiredApp.getPackageName())) {
            btnInstallRequiredApp.setText(StringIds.installed_app_button_text);
            btnInstallRequiredApp.setEnabled(false);
        }
    }
}
