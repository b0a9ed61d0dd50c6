/*
 * Checks DummyActivity, which launches an intent handed to it for a result, relays that result as
 * a broadcast and then finishes. It also checks that the activity finishes without launching
 * anything when the intent is missing or carries a URI permission grant flag.
 */
package com.lorlara.automateitplugin.internal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DummyActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private DummyActivity start(Intent intentToLaunch) {
        // The intent to launch and its request code travel as extras of the activity's own intent.
        Intent intent = new Intent(app, DummyActivity.class).putExtra("extra_intent", intentToLaunch).putExtra("extra_request_code", 7);
        // setup() runs the lifecycle through resume, so the launch has happened before the test
        // inspects it.
        return Robolectric.buildActivity(DummyActivity.class, intent).setup().get();
    }

    @Test
    public void relaysTheLaunchedActivitysResult() {
        List<Intent> relayed = new ArrayList<>();
        // The relayed result arrives as a broadcast with this action, so a receiver registered on
        // the application collects it.
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                relayed.add(intent);
            }
        }, new IntentFilter("com.lorlara.automateitplugin.ACTIVITY_RESULT_READY"));
        Intent pick = new Intent(Intent.ACTION_PICK);

        DummyActivity activity = start(pick);
        // The nested intent must be started for a result with request code 7, not started plainly.
        ShadowActivity.IntentForResult launched = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(7, launched.requestCode);
        assertEquals(Intent.ACTION_PICK, launched.intent.getAction());

        // Feeding a result for the launched intent simulates the picker returning data.
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("picked", "x"));
        // The relay broadcast is queued on the main looper and is delivered only after idling.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, relayed.size());
        // The relay carries the request code, the result code and the returned intent under the
        // same extra names that were used to start the activity.
        assertEquals(7, relayed.get(0).getIntExtra("extra_request_code", 0));
        assertEquals(Activity.RESULT_OK, relayed.get(0).getIntExtra("extra_result_code", 0));
        assertEquals("x", ((Intent) relayed.get(0).getParcelableExtra("extra_intent")).getStringExtra("picked"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void refusesAMissingIntentAndUriGrants() {
        // A null extra_intent makes the activity finish at once.
        DummyActivity withoutIntent = start(null);
        assertTrue(withoutIntent.isFinishing());
        assertNull(shadowOf(withoutIntent).getNextStartedActivity());

        // FLAG_GRANT_READ_URI_PERMISSION alone is enough to have the intent refused, so nothing is
        // started.
        DummyActivity withGrant = start(new Intent(Intent.ACTION_VIEW).addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION));
        assertTrue(withGrant.isFinishing());
        assertNull(shadowOf(withGrant).getNextStartedActivity());
    }
}
