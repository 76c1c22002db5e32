package com.lanvebex.PortalBaseApplications.PLBAcache;

/**
* A simple implementation of LockSystem in WSUN
*/
public class WSUNLocker
extends SUNLocker
{
    int tlock(String name)
    {
    	// Backslashes become forward slashes before the SUN lock sees the name.
    	return super.tlock( name.replace('\\','/'));
    }
}
