package com.lorlara.automateitplugin.internal;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

/**
 * Every path through onCreate calls finish(), so the activity closes right after creation whatever
 * the incoming intent holds.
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
			
			Intent intentToLaunch = (Intent)intent.getParcelableExtra("extra_intent");
			intent.getIntExtra("extra_request_code", 0);
			
			// The requested intent is never launched; only the URI permission flags are reported
			if (intentToLaunch != null)
			{
				// The flags are read from the incoming intent, not from intentToLaunch; both
				// branches finish the same way and differ only in log level.
				int flags = intent.getFlags();				
				if ((flags & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0 || (flags & Intent.FLAG_GRANT_WRITE_URI_PERMISSION) != 0)
				{
					Log.e(LOG, "Can't launch requested activity for result (intent contains GRANT_READ_URI_PERMISSION or GRANT_WRITE_URI_PERMISSION)");
				}
				else
				{
					Log.w(LOG, "Can't launch requested activity for result (intent does NOT contain GRANT_READ_URI_PERMISSION or GRANT_WRITE_URI_PERMISSION)");
				}
				
				this.finish();
				return;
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
        
        // Listeners get the result under the same extra keys the request used, plus the result
        // code; data may be null when the launched activity returned none.
        Intent broadcastIntent = new Intent("com.lorlara.automateitplugin.ACTIVITY_RESULT_READY");
        broadcastIntent.putExtra("extra_intent", data);
        broadcastIntent.putExtra("extra_request_code", requestCode);
        broadcastIntent.putExtra("extra_result_code", resultCode);

        this.sendBroadcast(broadcastIntent);
       
        this.finish();
	}
}
