package com.lanvebex.PortalNative.PLNtools;

/**
* Stand-in for the maker's class factory, which cannot be had here.
* It picks the implementation of a class for the Java VM it runs in and has
* the creator make it: packageName + "." + prefix + baseName, the prefix being
* NS on Netscape's VM, WMS on Microsoft's, WSUN on other VMs under Windows
* and SUN elsewhere.
*/
public class BrowserClassFactory
{
	static String getPrefix()
	{
		String vendor = System.getProperty("java.vendor", "");
		if (vendor.startsWith("Netscape"))
			return "NS";
		if (vendor.startsWith("Microsoft"))
			return "WMS";
		if (System.getProperty("os.name", "").startsWith("Windows"))
			return "WSUN";
		return "SUN";
	}

	public static Object getObject( String packageName, String baseName, IBrowserClass creator )
	{
		String className = packageName + "." + getPrefix() + baseName;
		try
		{
			return creator.getObject(className);
		}
		catch ( Exception err )
		{
			throw new RuntimeException("Unable to create " + className, err);
		}
	}
}
