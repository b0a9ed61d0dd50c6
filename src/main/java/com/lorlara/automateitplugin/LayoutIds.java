/*
 * Republishes three layout resource ids from the app's R class under this package.
 */
package com.lorlara.automateitplugin;

import com.lorlara.automateithotspotandtetheringplugin.R;

public final class LayoutIds
{
  public static final int plugin_main_activity;
  public static final int view_plugin_required_app;
  public static final int view_trigger_action_list_item;
  
  /**
   * Blank finals assigned in a static block are not compile-time constants, so reading classes
   * fetch these at run time instead of inlining a number.
   */
  static
  {
    plugin_main_activity = R.layout.plugin_main_activity;
    view_plugin_required_app = R.layout.view_plugin_required_app;
    view_trigger_action_list_item = R.layout.view_trigger_action_list_item;
  }
}
