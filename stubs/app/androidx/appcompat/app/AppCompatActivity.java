package androidx.appcompat.app;

import android.app.Activity;

/**
 * Stand-in for androidx.appcompat's AppCompatActivity, compiled with the app: the real one is
 * served only as an AAR, which Maven can't put on a class path. The screens use nothing beyond
 * Activity, whose framework theme gives them their action bar.
 */
public class AppCompatActivity extends Activity
{
}
