package com.lanvebex.catweb.vmnative.jni;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.channels.FileLock;
import java.util.HashMap;
import java.util.Map;

/**
* Stand-in for the maker's native lockf(3) calls, which cannot be had here.
* The locks are real exclusive file locks (java.nio), which also hold against
* other processes.
*/
public class Divers
{
	private static final Map<Integer, FileLock> locks = new HashMap<>();
	private static final Map<Integer, String> names = new HashMap<>();
	private static int lastHandle = 0;

	/**
	* Take the lock on the file without waiting.
	* @return a handle above 0, or -1 if the lock is held or the file can't be opened
	*/
	public static synchronized int lockf( String name )
	{
		try
		{
			// Closing a second channel on a file held by this VM would free its lock
			String path = new File(name).getCanonicalPath();
			if (names.containsValue(path))
				return -1;
			RandomAccessFile file = new RandomAccessFile(path, "rw");
			FileLock lock = file.getChannel().tryLock();
			if (lock == null)
			{
				file.close();
				return -1;
			}
			locks.put(++lastHandle, lock);
			names.put(lastHandle, path);
			return lastHandle;
		}
		catch ( IOException err )
		{
			return -1;
		}
	}

	/**
	* Free the lock of that handle and close its file.
	*/
	public static synchronized void unlockf( int handle )
	{
		FileLock lock = locks.remove(handle);
		if (lock == null)
			return;
		names.remove(handle);
		try
		{
			lock.release();
			lock.channel().close();
		}
		catch ( IOException err )
		{
		}
	}
}
