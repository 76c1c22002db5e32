package com.lanvebex.PortalNative.PLNtools;

/**
* Stand-in for the maker's interface of the class creators that
* BrowserClassFactory calls, which cannot be had here.
*/
public interface IBrowserClass
{
	/**
	* @return a new instance of the class of that full name
	*/
	Object getObject(String className)
	throws Exception;
}
