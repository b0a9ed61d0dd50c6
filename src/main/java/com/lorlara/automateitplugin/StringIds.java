/*
 * Republishes five string resource ids from the app's R class under this package, each assigned
 * once when the class is initialized.
 */
package com.lorlara.automateitplugin;

import com.lorlara.automateithotspotandtetheringplugin.R;

public final class StringIds
{
  public static final int install_app_button_text;
  public static final int install_app_market_url;
  public static final int install_app_referrer;
  public static final int installed_app_button_text;
  public static final int play_store_app_not_found;
  
  static
  {
    install_app_button_text = R.string.install_app_button_text;
    // PlayStoreLauncher passes these same two ids to getString as format strings and fills them
    // with package names.
    install_app_market_url = R.string.install_app_market_url;
    install_app_referrer = R.string.install_app_referrer;
    installed_app_button_text = R.string.installed_app_button_text;
    play_store_app_not_found = R.string.play_store_app_not_found;
  }
}
