/*
 * Sets up a live cache with a named and a numbered file, a stale cache folder of the same user and
 * one whose lock is held elsewhere. It calls removeAllTemporary() a single time, and the tests
 * only read the state it leaves.
 */
package com.lanvebex.PortalBaseApplications.PLBAcache;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
* removeAllTemporary(), run once in this VM: on the cache itself, on a stale
* cache of the same user and on one whose lock is held.
*/
class ACacheRemoveTest
{
	private static File dir;
	private static File named;
	private static File numbered;
	private static File stale;
	private static File held;
	private static Locker heldLocker;
	private static int heldLock;

	/**
	 * Builds a fake cache folder like the live one, with a lock file, a log naming left.txt, and
	 * left.txt itself; mkdir must succeed, so the folder must not exist yet.
	 */
	private static File makeCache( String prefix, String millis )
	throws IOException
	{
		File cacheDir = new File(System.getProperty("java.io.tmpdir"), prefix + millis);
		assertTrue(cacheDir.mkdir());
		Files.writeString(new File(cacheDir, "LOCK_KCOL").toPath(), "A");
		Files.writeString(new File(cacheDir, "LOG_GOL").toPath(), "left.txt\n");
		Files.writeString(new File(cacheDir, "left.txt").toPath(), "left");
		return cacheDir;
	}

	@BeforeAll
	static void removeAll()
	throws IOException
	{
		ACache cache = ACache.get();
		named = cache.newTempFilename("named");
		numbered = cache.newTempFile("numbered");
		cache.newFileOutputStream(named).close();
		cache.newFileOutputStream(numbered).close();
		// A plain File is made from the path because the cache's own File refuses getParent().
		dir = new File(named.getPath()).getParentFile();
		// Keeps the folder name up to and including '@', so a folder X@123 gives prefix X@, and
		// makeCache(prefix, "1") then makes X@1.
		String prefix = dir.getName().substring(0, dir.getName().indexOf('@') + 1);
		stale = makeCache(prefix, "1");
		held = makeCache(prefix, "2");
		heldLocker = LockerFactory.newLocker();
		// Holding this lock is what makes removeAllTemporary() keep the held folder and its files.
		heldLock = heldLocker.tlock(new File(held, "LOCK_KCOL").getPath());
		cache.removeAllTemporary();
	}

	@AfterAll
	static void cleanUp()
	{
		heldLocker.tunlock(heldLock);
		for (File file : held.listFiles())
			file.delete();
		held.delete();
	}

	@Test
	void removesFilesLogLockAndFolder()
	{
		assertFalse(new File(named.getPath()).exists());
		assertFalse(new File(numbered.getPath()).exists());
		assertFalse(new File(dir, "LOG_GOL").exists());
		assertFalse(new File(dir, "LOCK_KCOL").exists());
		assertFalse(dir.exists());
	}

	@Test
	void disposedCacheRefusesNewFilesAndIsNotRemovedAgain()
	{
		IOException err = assertThrows(IOException.class, () -> ACache.get().newTempFilename("late"));
		assertEquals("Cache disposed", err.getMessage());
		assertThrows(IOException.class, () -> ACache.get().newTempFile("late"));
		assertDoesNotThrow(() -> ACache.get().removeAllTemporary());
	}

	@Test
	void removesStaleCacheOfUserButKeepsHeldOne()
	{
		assertFalse(stale.exists());
		assertTrue(new File(held, "left.txt").exists());
		assertTrue(new File(held, "LOG_GOL").exists());
	}
}
