package com.lanvebex.PortalBaseApplications.PLBAcache;

import com.lanvebex.catweb.vmnative.jni.Divers;

/**
 * A simple implementation of LockSystem on SUN
 */
class SUNLocker
extends Locker
{
    /**
     * Whatever Divers.lockf returns is what tunlock later receives.
     */
    int tlock(String name)
    {
		return Divers.lockf( name );
    }
	
    void tunlock(int val)
    {
		Divers.unlockf(val);
    }
}
