/*
 * Locks by creating a named mutex through DiversW, with backslashes turned into slashes. A zero
 * handle or an already existing mutex yields -1, releasing the handle in the latter case;
 * otherwise the handle is returned for tunlock to release.
 */
package com.lanvebex.PortalBaseApplications.PLBAcache;

import com.lanvebex.catweb.vmnative.jni.DiversW;

/**
* Microsoft NT implementation of the semaphore
*/
public class WMSLocker
extends Locker
{
    private static final int ERROR_ALREADY_EXISTS =  183;
	
    int tlock( String name )
    {
		int mut = DiversW.CreateMutex(0, true, name.replace('\\','/'));
		if (mut == 0)
		{
			return -1;
		}
		else
		{
			if ( DiversW.GetLastError() == ERROR_ALREADY_EXISTS )
			{
				DiversW.ReleaseMutex( mut );
				return -1;
			}
			else
			{
				return mut;
			}
		}
    }
	
    void tunlock( int val )
    {
		if ( val != -1 )
		DiversW.ReleaseMutex(val);
    }
}
