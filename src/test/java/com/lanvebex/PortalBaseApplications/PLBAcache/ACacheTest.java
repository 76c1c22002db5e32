/*
 * Checks a live cache from ACache.get(): where its folder is, that it holds its lock, and how
 * named and numbered files are made and logged. It also covers stream round trips for cache and
 * plain files, refused names, and which File operations a cache file allows. The cache is disposed
 * only after all tests have run, since a disposed cache refuses new files.
 */
package com.lanvebex.PortalBaseApplications.PLBAcache;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
* What a live cache does, as ACache.get() makes it on this VM.
*/
class ACacheTest
{
	private final ACache cache = ACache.get();

	@AfterAll
	static void dispose()
	throws IOException
	{
		ACache.get().removeAllTemporary();
	}

	/**
	 * Wraps the path in a plain File, since a cache file throws on getParent().
	 */
	private static File cacheDir( File file )
	{
		return new File(file.getPath()).getParentFile();
	}

	private static List<String> log( File file )
	throws IOException
	{
		return Files.readAllLines(new File(cacheDir(file), "LOG_GOL").toPath());
	}

	private void write( File file, String text )
	throws IOException
	{
		try (OutputStream out = cache.newFileOutputStream(file))
		{
			out.write(text.getBytes());
		}
	}

	private String read( File file )
	throws IOException
	{
		try (InputStream in = cache.newFileInputStream(file))
		{
			return new String(in.readAllBytes());
		}
	}

	@Test
	void getCreatesLockedCacheFolderWithLog()
	throws IOException
	{
		File dir = cacheDir(cache.newTempFilename("probe"));
		assertTrue(dir.getName().matches("EPLC\\w+@\\d+"), dir.getName());
		// Canonical forms are compared so a trailing separator or a linked path in java.io.tmpdir
		// does not make the same folder look different.
		assertEquals(new File(System.getProperty("java.io.tmpdir")).getCanonicalFile(), dir.getParentFile().getCanonicalFile());
		// A fresh locker gets -1, showing the cache still holds its lock file.
		assertEquals(-1, LockerFactory.newLocker().tlock(new File(dir, "LOCK_KCOL").getPath()));
		assertTrue(new File(dir, "LOG_GOL").isFile());
	}

	@Test
	void newTempFilenameGivesLoggedFileOfThatName()
	throws IOException
	{
		File file = cache.newTempFilename("alpha.txt");
		assertEquals("alpha.txt", file.getName());
		assertTrue(log(file).contains("alpha.txt"));
	}

	@Test
	void newTempFileGivesLoggedNumberedFile()
	throws IOException
	{
		File file = cache.newTempFile("beta");
		// A numbered name is EPL, digits, LPE and the given name, for example EPL42LPEbeta.
		assertTrue(file.getName().matches("EPL\\d+LPEbeta"), file.getName());
		assertTrue(log(file).contains(file.getName()));
	}

	@Test
	void streamsWriteAndReadCacheAndPlainFiles( @TempDir Path tmp )
	throws IOException
	{
		File cached = cache.newTempFilename("gamma");
		write(cached, "cached");
		assertEquals("cached", read(cached));
		File plain = tmp.resolve("plain").toFile();
		write(plain, "plain");
		assertEquals("plain", read(plain));
	}

	@Test
	void badNamesAreRefused()
	{
		// null, blank, a double dot, a slash, a space and a lone dot must each be refused by both
		// methods.
		for (String name : new String[] { null, "  ", "a..b", "a/b", "a b", "." })
		{
			assertThrows(IOException.class, () -> cache.newTempFilename(name), "" + name);
			assertThrows(IOException.class, () -> cache.newTempFile(name), "" + name);
		}
	}

	@Test
	void cacheFileRefusesStructureButActsOnRealFile()
	throws IOException
	{
		File file = cache.newTempFilename("delta");
		assertFalse(file.exists());
		write(file, "abc");
		assertTrue(file.exists());
		assertEquals(3, file.length());
		// Operations on the folder structure throw ACacheFileException, while exists(), length()
		// and delete() act on the real file.
		assertThrows(ACacheFileException.class, file::getParent);
		assertThrows(ACacheFileException.class, file::mkdir);
		assertThrows(ACacheFileException.class, file::mkdirs);
		assertThrows(ACacheFileException.class, () -> file.renameTo(new File("elsewhere")));
		assertThrows(ACacheFileException.class, () -> file.list());
		assertTrue(file.delete());
		assertFalse(new File(file.getPath()).exists());
	}
}
