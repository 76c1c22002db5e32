/*
 * Keeps held lock names in a Vector stored in BrowserServices' system properties, shared by every
 * NSLocker using those properties. tlock returns -1 if the name is present, otherwise adds it and
 * returns 1. tunlock ignores its argument and removes the last name this instance locked.
 */
package com.lanvebex.PortalBaseApplications.PLBAcache;

import com.lanvebex.catweb.tools.browser.BrowserServices;

import java.util.Properties;
import java.util.Vector;

/**
 * Pure Java implementation of the Locker class
 */
class NSLocker
extends Locker
{
    private static final String NAME_VECTOR = "NSLockerVector";
		
    // Returns the vector stored in the system properties
    private static Vector getStrings()
    {
		BrowserServices bs = BrowserServices.get();
		Properties systemProperties = bs.getSystemProperties();
		Vector v = (Vector) systemProperties.get(NAME_VECTOR);
		if ( v == null )
		{
			v = new Vector();
			systemProperties.put(NAME_VECTOR, v);
		}
		return v;
    }
    private String namelock;
		
    int tlock( String namelock ) 
    {
		Vector strings = getStrings();
		if (strings.contains(namelock))
		{
			return -1;
		}
		this.namelock = namelock;
		strings.addElement(namelock);
		return 1;
    }

    void tunlock(int val)
    {
		Vector strings = getStrings();
		strings.removeElement(namelock);
    }
	
}
