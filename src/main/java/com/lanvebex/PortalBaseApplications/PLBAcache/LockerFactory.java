package com.lanvebex.PortalBaseApplications.PLBAcache;

import com.lanvebex.PortalNative.PLNtools.BrowserClassFactory;
import com.lanvebex.PortalNative.PLNtools.IBrowserClass;

/**
* A factory to create the unique Locker on the machine, for both SUN and WMS.
* The factory is called only once, at the creation of the cache.
* The returned object is kept in a static variable.
*/
class LockerFactory
implements IBrowserClass 
{
    static Locker newLocker()
    {
        // This factory is passed in so BrowserClassFactory can have the chosen Locker class built
        // through getObject.
        return (Locker)BrowserClassFactory.getObject("com.lanvebex.PortalBaseApplications.PLBAcache", "Locker", new LockerFactory() );
	}
	
	//implementation of interface IBrowserClass
	public Object getObject(String className)
	throws Exception
	{
        // Needs an accessible no-argument constructor; reflection failures propagate as Exception.
        return Class.forName(className).newInstance();
	}
	
}
