/*
 * Starts another activity for a result on a caller's behalf. The caller starts this activity with
 * the target intent under extra_intent and a request code under extra_request_code. onCreate
 * launches the target, and this activity stays open until onActivityResult fires. That callback
 * sends the returned data, request code and result code as an ACTIVITY_RESULT_READY broadcast
 * under matching extra names, then closes the activity, so a receiver can pair each result with
 * its request by the code.
 */
package com.lorlara.automateitplugin.internal;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

/**
 * Launches the intent in extra_intent for result and relays the result as a broadcast. It finishes
 * at once when the intent is missing, carries URI permission grants or finds no activity.
 */
public final class DummyActivity extends Activity 
{	
    private static final String LOG = "AutomateItPlugin";

    @Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);

		// analyze incoming intent		
		try
		{
			// Get request data
			Intent intent = getIntent();
			if (intent == null)
			{
				Log.w(LOG, "Internal error launching activity for result");
				
				this.finish();
				return;
			}
			
			Intent intentToLaunch = intent.getParcelableExtra("extra_intent");
			// A missing request code defaults to 0.
			int requestCode = intent.getIntExtra("extra_request_code", 0);
			
			if (intentToLaunch != null)
			{
				// An intent that grants URI permissions is refused
				int flags = intentToLaunch.getFlags();				
				// Either grant flag alone is enough to refuse the launch, and the activity then
				// finishes without sending any broadcast.
				if ((flags & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0 || (flags & Intent.FLAG_GRANT_WRITE_URI_PERMISSION) != 0)
				{
					Log.e(LOG, "Can't launch requested activity for result (intent contains GRANT_READ_URI_PERMISSION or GRANT_WRITE_URI_PERMISSION)");
					
					this.finish();
					return;
				}
				
				startActivityForResult(intentToLaunch, requestCode);
			}
			else
			{
				Log.e(LOG, "Can't launch requested activity for result (null intent)");
				
				this.finish();
				return;
			}
		}
		catch (ActivityNotFoundException ex)
		{
            Log.e(LOG, "Activity not found when launching activity for result", ex);
            
			this.finish();
			return;						
		}
		catch (Exception e)
		{
            Log.e(LOG, "Unexpected error launching activity for result", e);
			
			this.finish();
			return;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
        super.onActivityResult(requestCode, resultCode, data);
        
        Intent broadcastIntent = new Intent("com.lorlara.automateitplugin.ACTIVITY_RESULT_READY");
        // data can be null, for example when the launched activity closes without setting a result
        // intent, and it is put into the broadcast as it is.
        broadcastIntent.putExtra("extra_intent", data);
        broadcastIntent.putExtra("extra_request_code", requestCode);
        broadcastIntent.putExtra("extra_result_code", resultCode);

        this.sendBroadcast(broadcastIntent);
       
        this.finish();
	}
}
