/*
 * Names classes from the zip's .class entries, where a real DexFile reads them from its dex data.
 */
package standins;

import dalvik.system.DexFile;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Device-side stand-in, compiled with the tests: Robolectric's DexFile can't list an apk's
 * classes. This shadow, named in robolectric.properties, lists the classes that the apk holds:
 * the build puts the compiled classes into it.
 */
@Implements(DexFile.class)
public class ShadowDexFile
{
	private String apkPath;

	@Implementation
	protected void __constructor__(String fileName)
	{
		apkPath = fileName;
	}

	@Implementation
	protected Enumeration<String> entries() throws IOException
	{
		Vector<String> classNames = new Vector<String>();

		try (ZipFile apk = new ZipFile(apkPath))
		{
			for (Enumeration<? extends ZipEntry> e = apk.entries(); e.hasMoreElements(); )
			{
				String name = e.nextElement().getName();
				if (name.endsWith(".class"))
				{
					classNames.add(name.substring(0, name.length() - ".class".length()).replace('/', '.'));
				}
			}
		}

		return classNames.elements();
	}
}
