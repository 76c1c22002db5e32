/*
 * Runs each locker through the same sequence of take, refuse, release and retake. SUNLocker and
 * WSUNLocker lock a file in a JUnit temporary folder, while NSLocker and WMSLocker take plain
 * names.
 */
package com.lanvebex.PortalBaseApplications.PLBAcache;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
* Each locker refuses a second take of a held name, and gives it after tunlock.
*/
class LockerTest
{
	@TempDir
	Path tmp;

	private String lockFile()
	{
		return tmp.resolve("LOCK_KCOL").toString();
	}

	private static void assertExclusive( Locker locker, String name, String sameName )
	{
		int lock = locker.tlock(name);
		assertNotEquals(-1, lock);
		assertEquals(-1, locker.tlock(sameName));
		// The refused take must not free the lock already held, so the same name is still refused.
		assertEquals(-1, locker.tlock(name), "a refusal must leave the holder's lock");
		locker.tunlock(lock);
		lock = locker.tlock(sameName);
		assertNotEquals(-1, lock);
		locker.tunlock(lock);
	}

	@Test
	void factoryPicksLockerForThisVM()
	{
		// The expected class follows os.name alone: WSUNLocker under Windows, SUNLocker elsewhere.
		Class<?> expected = System.getProperty("os.name").startsWith("Windows") ? WSUNLocker.class : SUNLocker.class;
		assertEquals(expected, LockerFactory.newLocker().getClass());
	}

	@Test
	void nsLockerIsExclusive()
	{
		assertExclusive(new NSLocker(), "NSLockerTest", "NSLockerTest");
	}

	@Test
	void sunLockerIsExclusive()
	{
		assertExclusive(new SUNLocker(), lockFile(), lockFile());
	}

	@Test
	void wsunLockerIsExclusiveWithBackslashes()
	{
		// The backslash form and the plain form of the path must name the same lock.
		assertExclusive(new WSUNLocker(), lockFile().replace('/', '\\'), lockFile());
	}

	@Test
	void wmsLockerIsExclusive()
	{
		assertExclusive(new WMSLocker(), "WMSLockerTest", "WMSLockerTest");
	}
}
