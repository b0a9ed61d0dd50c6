package com.lorlara.automateitplugin.internal;

import android.content.Context;

import dalvik.system.DexFile;

import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Enumeration;

public final class PluginScanner 
{	
    /**
     * Class.forName runs the static initializer of every class it loads, and classes the caller's
     * class loader can't load are skipped silently. Superclasses are compared by name, so a
     * same-named class from another loader also matches.
     */
    private static void scanApkForSubclasses(String apkPath, Class<?> superClazz, ArrayList<Class<?>> list)
    {    	
    	@SuppressWarnings("deprecation")
		DexFile dx = null;

    	try 
    	{  
    		// we pass in the apk path and get a "dexfile"
			dx = new DexFile(apkPath);
    		
    		Enumeration<String> apkClassNames = dx.entries();
    		while (apkClassNames.hasMoreElements()) 
    		{
    			String className = apkClassNames.nextElement();
    			  			
    			// Framework class names are skipped without being loaded.
    			if (className.startsWith("android.") || className.startsWith("com.android."))
    			{
    				continue;
    			}    			
    			
    			try
    			{
	  			  // get a class from the classname
	    		  Class<?> discoveredClass = Class.forName(className);
	    		  if (discoveredClass != null)
    			  {
    				// getSuperclass() matches direct subclasses only
	    			  Class<?> parent = discoveredClass.getSuperclass();
    				  if (parent != null && parent.getName().compareTo(superClazz.getName()) == 0)
    				  {    					  
    					  list.add(discoveredClass);
    				  }
    			  }
    			}
    			catch (Exception ex)
    			{
    				// can't load class or class loader exception
    			}
    		}
		}
    	catch (Exception e)
    	{
    		e.printStackTrace();
		}
    	finally
    	{
    		// release the dex file's native handle, on success and on error
    		if (dx != null)
    		{
    			try
    			{
    				dx.close();
    			}
    			catch (IOException e)
    			{
    				e.printStackTrace();
    			}
    		}
    	}
    }
	
	/**
	 * Scans every file ending in .apk, in any letter case, in the directory holding this package's
	 * own apk. Never returns null: on an error the classes found so far are returned, and an
	 * unreadable directory (listFiles returning null) yields an empty list.
	 */
	@SuppressWarnings("unchecked")
	public static <T> ArrayList<T> findSubclasses(Context context, Class<?> superClazz)
	{	   
		ArrayList<Class<?>> list = new ArrayList<Class<?>>();
	
        try
        {
			// path of this package's apk
        	String apkPath = context.getPackageCodePath();
        	
		    File parent = new File(apkPath).getParentFile();
	
		    // possible apks!
		    File[] files = parent.listFiles(
				new FilenameFilter() 
				{
					 @Override
					 public boolean accept(File dir, String name) 
					 {
						 return name.toLowerCase().endsWith(".apk");
				     }
				});	
				    
		    // evaluate all apks
		    for (File file : files)
		    {   	
		    	scanApkForSubclasses (file.getAbsolutePath(), superClazz, list);	
		    }
        }
        catch (Exception ex)
        {
			ex.printStackTrace();
        }
        
        return (ArrayList<T>) list;
	}  
}
