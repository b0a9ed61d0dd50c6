/*
 * Checks MainActivity, the plug-in's own screen. It lists each action as a row with title,
 * description, icon, setup button and required apps, shows placeholders for empty lists, and
 * offers the automation app through a store button. It also checks that a package-added broadcast
 * rebuilds the rows and the button, and that required-app rows and the setup button follow the
 * current state.
 */
package com.lorlara.automateitplugin.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TextView;

import com.lorlara.automateithotspotandtetheringplugin.R;
import com.lorlara.automateitplugin.TestPlugins;
import com.lorlara.automateitplugin.ViewIds;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import pluginapi.RequiredApp;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * The expected store URL pattern: the referrer is this plug-in's package, and %s takes the
     * listed app's package.
     */
    private static final String MARKET = "market://details?id=%s&referrer=utm_source=com.lorlara.automateithotspotandtetheringplugin";

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Registers a package with the shadow package manager, so lookups by that package name find
     * it.
     */
    private static void install(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    @Test
    public void screenListsTheHotspotActionAndOffersTheAutomationApp() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        // The real plug-in has exactly one action, the hotspot one, and no triggers.
        LinearLayout actions = activity.findViewById(ViewIds.listActions);
        assertEquals(1, actions.getChildCount());
        View row = actions.getChildAt(0);
        assertEquals("Set Wifi Hotspot State", ((TextView) row.findViewById(ViewIds.txtTitle)).getText().toString());
        assertEquals("Turns the wifi hotspot on or off, or toggles it", ((TextView) row.findViewById(ViewIds.txtDescription)).getText().toString());
        // getCreatedFromResId reports which resource the displayed drawable came from.
        assertEquals(R.drawable.ic_action_plugin_hotspot, shadowOf(((android.widget.ImageView) row.findViewById(ViewIds.imgIcon)).getDrawable()).getCreatedFromResId());
        // The hotspot action needs no setup and no other apps, so both parts stay hidden.
        assertEquals(View.GONE, row.findViewById(ViewIds.btnSetup).getVisibility());
        assertEquals(View.GONE, row.findViewById(ViewIds.layoutRequiredApps).getVisibility());
        // With no triggers the empty-triggers text shows; actions exist, so the empty-actions text
        // stays hidden.
        assertEquals(View.VISIBLE, activity.findViewById(ViewIds.txtNoTriggersAvailable).getVisibility());
        assertEquals(View.GONE, activity.findViewById(ViewIds.txtNoActionsAvailable).getVisibility());

        Button install = activity.findViewById(ViewIds.btnInstallAutomateIt);
        // With no automation app installed, the button is enabled.
        assertTrue(install.isEnabled());
        install.performClick();
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // The store page opened is the one for the automation app's main package name.
        assertEquals(Uri.parse(String.format(MARKET, "AutomateIt.mainPackage")), store.getData());

        // checkActivities(true) makes starting an unresolvable intent throw
        // ActivityNotFoundException, which exercises the toast fallback.
        shadowOf(app).checkActivities(true);
        install.performClick();
        assertEquals("No app store was found on this device", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void packageBroadcastRebuildsTheListAndTheInstallButton() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        LinearLayout actions = activity.findViewById(ViewIds.listActions);
        View before = actions.getChildAt(0);

        // Installing the pro package name counts as having the automation app.
        install("AutomateItPro.mainPackage");
        // The screen listens for this broadcast; the package URI names the package that was added.
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:AutomateItPro.mainPackage")));
        // Delivers the broadcast queued on the main looper.
        shadowOf(Looper.getMainLooper()).idle();

        Button button = activity.findViewById(ViewIds.btnInstallAutomateIt);
        assertEquals("Installed", button.getText().toString());
        assertFalse(button.isEnabled());
        assertEquals(1, actions.getChildCount());
        // A new row object shows that the list was rebuilt rather than updated in place.
        assertNotSame(before, actions.getChildAt(0));
    }

    @Test
    public void requiredAppRowsOfferTheMissingApps() {
        // Only the first required app is installed, so the two rows differ.
        install("com.example.installed");
        TestPlugins.Action action = new TestPlugins.Action();
        action.requiredApps = Arrays.asList(
                new RequiredApp("Installed app", "com.example.installed", R.drawable.ic_wifi_on),
                new RequiredApp("Missing app", "com.example.missing", R.drawable.ic_wifi_off));
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // An ActionItemView built directly for the test action, outside the activity's own list.
        ActionItemView item = new ActionItemView(activity, action);

        TableLayout rows = item.findViewById(ViewIds.listRequiredApps);
        assertEquals(View.VISIBLE, item.findViewById(ViewIds.layoutRequiredApps).getVisibility());
        assertEquals(2, rows.getChildCount());
        // Rows follow the order of getRequiredApps, so the second row names the missing app.
        assertEquals("Missing app", ((TextView) rows.getChildAt(1).findViewById(ViewIds.txtRequiredAppNameAndIcon)).getText().toString());
        Button installed = rows.getChildAt(0).findViewById(ViewIds.btnInstallApp);
        assertEquals("Installed", installed.getText().toString());
        // An installed app's button reads Installed and is disabled.
        assertFalse(installed.isEnabled());

        Button missing = rows.getChildAt(1).findViewById(ViewIds.btnInstallApp);
        assertTrue(missing.isEnabled());
        missing.performClick();
        // Clicking the missing app's button opens the store page for that app's package.
        assertEquals(Uri.parse(String.format(MARKET, "com.example.missing")), shadowOf(app).getNextStartedActivity().getData());
    }

    @Test
    public void setupButtonShowsWhileSetupIsNeededAndRunsIt() {
        // Clears calls and sets needsSetup by hand, because this class has no before-each reset.
        TestPlugins.calls.clear();
        TestPlugins.needsSetup = true;
        ActionItemView item = new ActionItemView(Robolectric.buildActivity(MainActivity.class).setup().get(), new TestPlugins.Action());
        // refresh reads requiresInitialSetup again and updates the setup button.
        item.refresh();

        View setup = item.findViewById(ViewIds.btnSetup);
        assertEquals(View.VISIBLE, setup.getVisibility());
        // Clicking runs performInitialSetup on the action.
        setup.performClick();
        assertEquals(Arrays.asList("setup"), TestPlugins.calls);

        // Once setup is no longer needed, the next refresh hides the button.
        TestPlugins.needsSetup = false;
        item.refresh();
        assertEquals(View.GONE, setup.getVisibility());
    }
}
