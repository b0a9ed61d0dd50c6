/*
 * Drives the plug-in gateway end to end through ordered broadcasts, the way the automation app
 * sends its messages. It checks each message type: listing actions and triggers, running an
 * action, starting and stopping triggers, setup, bug reports and unknown types. The actions and
 * triggers in TestPlugins record their calls into a shared static list, which every test clears
 * first.
 */
package com.lorlara.automateitplugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import com.lorlara.automateithotspotandtetheringplugin.R;
import com.lorlara.automateithotspotandtetheringplugin.actions.SetWifiHotspotAction;
import com.lorlara.automateitplugin.internal.FieldsSerializer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class AutomateItPluginGatewayTest {
    @Rule public TemporaryFolder tmp = new TemporaryFolder();

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * TestPlugins keeps static state that outlives each test, so it is reset before every one.
     */
    @Before
    public void reset() {
        TestPlugins.calls.clear();
        TestPlugins.needsSetup = false;
    }

    /** Sends the gateway a message as the automation app does and returns the result extras. */
    public static Bundle send(String msgType, Bundle extras) {
        // The action and extra_msg_type route the message to the gateway; the other extras carry
        // its arguments.
        Intent intent = new Intent("com.lorlara.automateitplugin.PLUGIN_MESSAGE").putExtra("extra_msg_type", msgType).putExtras(extras);
        // A one-slot array lets the anonymous receiver hand back the result, because a captured
        // local must be effectively final.
        Bundle[] result = new Bundle[1];
        // The final receiver runs after all ordered receivers, so it sees the extras the gateway
        // set; getResultExtras(false) gives null when none were set.
        RuntimeEnvironment.getApplication().sendOrderedBroadcast(intent, null, new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                result[0] = getResultExtras(false);
            }
        }, null, 0, null, null);
        // Broadcasts are delivered on the main looper; idling it runs the gateway and the final
        // receiver before send returns.
        shadowOf(Looper.getMainLooper()).idle();
        return result[0];
    }

    static Bundle with(String key, String value) {
        Bundle bundle = new Bundle();
        bundle.putString(key, value);
        return bundle;
    }

    @Test
    public void metadataListsTheHotspotActionAndNoTriggers() throws Exception {
        Bundle result = send("msg_type_get_actions_and_triggers", new Bundle());

        // Exactly one action is advertised, and each entry is a JSON string.
        assertEquals(1, result.getStringArrayList("extra_plugins_actions_response").size());
        JSONObject action = new JSONObject(result.getStringArrayList("extra_plugins_actions_response").get(0));
        assertEquals(app.getPackageName(), action.getString("PackageName"));
        assertEquals(SetWifiHotspotAction.class.getName(), action.getString("ClassName"));
        assertEquals(R.drawable.ic_action_plugin_hotspot, action.getInt("IconId"));
        assertEquals(R.drawable.ic_action_plugin_hotspot_small, action.getInt("SmallIconId"));
        assertEquals("Set Wifi Hotspot State", action.getString("Title"));
        assertEquals("Turns the wifi hotspot on or off, or toggles it", action.getString("Description"));
        JSONObject field = action.getJSONArray("Fields").getJSONObject(0);
        assertEquals(1, field.getInt("Id"));
        // The hotspot field starts at option 0, Toggle.
        assertEquals(0, field.getInt("Value"));
        assertEquals("[\"Toggle\",\"Turn on\",\"Turn off\"]", field.getJSONArray("Options").toString());
        assertTrue(result.getStringArrayList("extra_plugins_triggers_response").isEmpty());
    }

    @Test
    public void doActionHandsTheChosenValueToTheAction() throws Exception {
        JSONArray fields = FieldsSerializer.toJson(new TestPlugins.Action().fields);
        // Replaces the serialized default index 0 with 2, so the logged call proves the gateway
        // parsed the data instead of using the action's own fields.
        fields.getJSONObject(0).put("Value", 2);
        Bundle extras = with("extra_class_name", TestPlugins.Action.class.getName());
        extras.putString("extra_action_data", fields.toString());

        send("msg_type_do_action", extras);

        assertEquals(Arrays.asList("doAction 2"), TestPlugins.calls);
    }

    @Test
    public void stopListeningReachesTheTriggerThatStarted() throws Exception {
        Bundle start = with("extra_class_name", TestPlugins.Trigger.class.getName());
        start.putLong("extra_trigger_id", 5);
        // The first start carries no trigger data, so startListening runs; the second adds data
        // and so reaches startListeningWithData.
        send("msg_type_start_listening", start);
        start.putLong("extra_trigger_id", 6);
        start.putString("extra_trigger_data", FieldsSerializer.toJson(new TestPlugins.Action().fields).toString());
        send("msg_type_start_listening", start);
        Bundle stop = new Bundle();
        stop.putLong("extra_trigger_id", 5);
        send("msg_type_stop_listening", stop);

        // Each call records the instance's hashCode; this cuts the first instance's hash out after
        // the "start 5 " prefix.
        String instance = TestPlugins.calls.get(0).substring("start 5 ".length());
        assertTrue(TestPlugins.calls.get(1).matches("start 6 \\d+ value 0"));
        // Stopping id 5 must reach the instance that started with id 5, not the later one started
        // with id 6.
        assertEquals(Arrays.asList("stop " + instance), TestPlugins.calls.subList(2, 3));
    }

    @Test
    public void setupRunsOnlyWhenTheItemNeedsIt() {
        Bundle extras = with("extra_class_name", TestPlugins.Action.class.getName());
        // With needsSetup false, the gateway does not call performInitialSetup.
        send("msg_type_perform_setup", extras);
        assertTrue(TestPlugins.calls.isEmpty());

        TestPlugins.needsSetup = true;
        send("msg_type_perform_setup", extras);
        assertEquals(Arrays.asList("setup"), TestPlugins.calls);
    }

    @Test
    public void bugReportWritesTheLogIntoTheFolder() throws Exception {
        File folder = tmp.newFolder("report");
        // The gateway writes a file named after the package with a logcat suffix into the given
        // folder.
        send("msg_type_create_bug_report", with("extra_output_folder", folder.getPath()));

        // The log is complete when the message returns
        String log = new String(Files.readAllBytes(new File(folder, app.getPackageName() + ".logcat.txt").toPath()));
        // The log must include the app's version name and code, each prefixed with the package
        // name.
        assertTrue(log, log.contains(app.getPackageName() + " App Version Name: 1.0"));
        assertTrue(log, log.contains(app.getPackageName() + " App Version Code: 1"));
    }

    @Test
    public void unknownMessageIsOnlyLogged() {
        // An unrecognized type sets no result extras, so send returns null, and the only effect is
        // a log entry under the AutomateItPlugin tag.
        assertNull(send("msg_type_unknown", new Bundle()));
        assertTrue(ShadowLog.getLogsForTag("AutomateItPlugin").stream()
                .anyMatch(log -> log.msg.equals("Unrecognized message received by plugin (msg_type_unknown)")));
    }
}
