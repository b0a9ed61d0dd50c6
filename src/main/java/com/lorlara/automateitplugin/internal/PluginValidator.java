/*
 * Checks plugin actions and triggers before use, logging every problem found rather than stopping
 * at the first. Each action or trigger needs a non-blank title and description, and two drawable
 * icons whose pixel size matches 48 and 30 density-independent units within one pixel. Only when
 * all of these pass are its fields handed to validateFields. validateFields confirms that custom
 * fields name a loadable View class implementing PluginCustomView and that no field id repeats.
 */
package com.lorlara.automateitplugin.internal;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.View;

import java.util.ArrayList;

import pluginapi.PluginAction;
import pluginapi.PluginCustomView;
import pluginapi.PluginFields;
import pluginapi.PluginTrigger;
import datafields.PluginCustomField;
import datafields.PluginField;

public final class PluginValidator 
{
	private static final String LOG = "AutomateItPlugin";
	
	// Validate the plugin action
	public static boolean validateAction(Context context, PluginAction action)
	{
		// isValid starts true and each failed check only clears it, so all later checks still run
		// and log their own errors.
		boolean isValid = true;
		
		// Validate the title
		String title = action.getActionTitle(context);
		if (title == null || title.trim().length() == 0)
		{
			Log.e(LOG, "Invalid Action (" + action.getClass().getName() + "): Action title is null or zero-length");
			isValid = false;	
		}
		
		// Validate the description
		String description = action.getActionDescription(context);
		if (description == null || description.trim().length() == 0)
		{
			Log.e(LOG, "Invalid Action (" + action.getClass().getName() + "): Action description is null or zero-length");
			isValid = false;
		}
		
		// Validate Icon size
		try
		{
			Drawable icon = context.getResources().getDrawable(action.getActionIconResourceId());
			final float scale = context.getResources().getDisplayMetrics().density;
			// The target is 48 dp converted to pixels and truncated: at density 1.5 it is 72, so
			// heights and widths from 71 to 73 pass; at density 2.625 it is 126.
			int requiredDimension = (int) (48 * scale);
			if (Math.abs(icon.getIntrinsicHeight() - requiredDimension) > 1 || Math.abs(icon.getIntrinsicWidth() - requiredDimension) > 1)
			{
				Log.e(LOG, "Invalid Action (" + action.getClass().getName() + "): Action icon is in wrong size (should be 48x48 for mdpi resolution");
				isValid = false;
			}
		}
		catch (Exception e)
		{
			// Any exception while loading or measuring the icon, such as an unknown resource id,
			// lands here and counts as a missing icon.
			Log.e(LOG, "Invalid Action (" + action.getClass().getName() + "): Action icon can't be found in plugin resources");
			isValid = false;
		}
		
		// Validate small Icon size
		try
		{
			Drawable icon = context.getResources().getDrawable(action.getActionSmallIconResourceId());
			final float scale = context.getResources().getDisplayMetrics().density;
			// Same rule at 30 dp: density 2.625 gives 78.75, truncated to 78, so 77 to 79 pixels
			// pass.
			int requiredDimension = (int) (30 * scale);
			if (Math.abs(icon.getIntrinsicHeight() - requiredDimension) > 1 || Math.abs(icon.getIntrinsicWidth() - requiredDimension) > 1)
			{
				Log.e(LOG, "Invalid Action (" + action.getClass().getName() + "): Action small icon is in wrong size (should be 30x30 for mdpi resolution");
				isValid = false;
			}
		}
		catch (Exception e)
		{
			Log.e(LOG, "Invalid Action (" + action.getClass().getName() + "): Action small icon can't be found in plugin resources");
			isValid = false;
		}
		
		// Fields are checked only if the title, description and both icons passed, so no field
		// errors are logged for an action already found invalid.
		if (isValid)
		{
			// Validate the action's fields
			PluginFields fields = action.getActionFields(context);
			// validateFields returns true for null, so an action without fields stays valid.
			isValid = validateFields(fields);
		}
		
		return isValid;
	}
	
	// Validate the plugin trigger
	public static boolean validateTrigger(Context context, PluginTrigger trigger)
	{
		boolean isValid = true;
		
		// Validate the title
		String title = trigger.getTriggerTitle(context);
		if (title == null || title.trim().length() == 0)
		{
			Log.e(LOG, "Invalid Trigger (" + trigger.getClass().getName() + "): Trigger title is null or zero-length");
			isValid = false;	
		}
		
		// Validate the description
		String description = trigger.getTriggerDescription(context);
		if (description == null || description.trim().length() == 0)
		{
			Log.e(LOG, "Invalid Trigger (" + trigger.getClass().getName() + "): Trigger description is null or zero-length");
			isValid = false;
		}
		
		// Validate Icon size
		try
		{
			Drawable icon = context.getResources().getDrawable(trigger.getTriggerIconResourceId());
			final float scale = context.getResources().getDisplayMetrics().density;
			// Mirrors the action check: 48 dp truncated to whole pixels, with one pixel of
			// tolerance either way.
			int requiredDimension = (int) (48 * scale);
			if (Math.abs(icon.getIntrinsicHeight() - requiredDimension) > 1 || Math.abs(icon.getIntrinsicWidth() - requiredDimension) > 1)
			{
				Log.e(LOG, "Invalid Trigger (" + trigger.getClass().getName() + "): Trigger icon is in wrong size (should be 48x48 for mdpi resolution");
				isValid = false;
			}
		}
		catch (Exception e)
		{
			Log.e(LOG, "Invalid Trigger (" + trigger.getClass().getName() + "): Trigger icon can't be found in plugin resources");
			isValid = false;
		}
		
		// Validate small Icon size
		try
		{
			Drawable icon = context.getResources().getDrawable(trigger.getTriggerSmallIconResourceId());
			final float scale = context.getResources().getDisplayMetrics().density;
			int requiredDimension = (int) (30 * scale);
			if (Math.abs(icon.getIntrinsicHeight() - requiredDimension) > 1 || Math.abs(icon.getIntrinsicWidth() - requiredDimension) > 1)
			{
				Log.e(LOG, "Invalid Trigger (" + trigger.getClass().getName() + "): Trigger small icon is in wrong size (should be 30x30 for mdpi resolution");
				isValid = false;
			}
		}
		catch (Exception e)
		{
			Log.e(LOG, "Invalid Trigger (" + trigger.getClass().getName() + "): Trigger small icon can't be found in plugin resources");
			isValid = false;
		}
		
		// As with actions, the field checks run only after every basic check has passed.
		if (isValid)
		{
			// Validate the triggers's fields
			PluginFields fields = trigger.getTriggerFields(context);
			isValid = validateFields(fields);
		}
		
		return isValid;
	}
	
	// Validate a bunch of fields
	public static boolean validateFields(PluginFields fields)
	{
		boolean isValid = true;
		if (fields == null)
		{
			// A plugin with no fields is valid, whether fields is null or empty.
			return true;
		}
		
		if (fields.size() == 0)
		{
			return true;
		}
		
		// keep a list of used IDs
		ArrayList<Integer> ids = new ArrayList<Integer>();
		for (PluginField field : fields)
		{
			if (field == null)
			{
				// A null field fails the whole set and skips both the custom-view and the
				// uniqueness checks.
				isValid = false;
				
				Log.e(LOG, "Error in field (field is null)");
				continue;
			}
			
			// Validate custom field
			if (PluginCustomField.class.isInstance(field))
			{				
				PluginCustomField customField = (PluginCustomField)field;
				try
				{
				    // Class.forName resolves the name through this class's own loader; a name it
				    // cannot resolve is reported below as an undefined view class.
				    Class<?> cls = Class.forName(customField.getViewClassName());
				    
				    // check if the type of the view extends android.view.View
				    // The interface is checked only once the class is known to be a View, so each
				    // custom field logs at most one of these two errors.
				    if (!View.class.isAssignableFrom(cls))
				    {
				    	Log.e(LOG, "Error in custom field (Id=" + field.getId() + "). Referring to view class that does not extend android.View (or any of its subclasses)");
				    	isValid = false;
				    }
				    else
				    {
				    	// check if the view implements PluginCustomView
				    	if (!PluginCustomView.class.isAssignableFrom(cls))
					    {
				    		Log.e(LOG, "Error in custom field (Id=" + field.getId() + "). Referring to view class that does not implement IPluginDataFieldCustomView");
					    	isValid = false;
					    }
				    }
				}
				catch (ClassNotFoundException e)
				{
					Log.e(LOG, "Error in custom field (Id=" + field.getId() + "). Referring to undefined view class (" + customField.getViewClassName() + ")");
					isValid = false;
				}
			}
			
			// check for uniqueness
			if (ids.contains(field.getId()))
			{
				isValid = false;
				
				Log.e(LOG, "Error in field. duplicate Id used (Id=" + field.getId() + ")");
			}
			else
			{
				ids.add(field.getId());
			}
		}
		
		return isValid;
	}
}
