package com.lanvebex.PortalBaseApplications.PLBAcache;

/**
* Utility class to manage locks (mutex)
*/
abstract class Locker
{
    /**
    * Set a lock.
    * @return -1 if the lock could not be taken
    */
    abstract int tlock(String name);

    /**
    * Free the lock
    */
    abstract void tunlock(int lock);
}
