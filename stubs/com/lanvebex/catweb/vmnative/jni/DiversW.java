package com.lanvebex.catweb.vmnative.jni;

import java.util.HashMap;
import java.util.Map;

/**
* Stand-in for the maker's native Win32 mutex calls, which cannot be had here.
* Windows is not rebuilt: the named mutexes are kept in this VM.
*/
public class DiversW
{
	private static final int ERROR_ALREADY_EXISTS = 183;

	private static final Map<Integer, String> names = new HashMap<>();
	private static int lastHandle = 0;
	private static int lastError = 0;

	/**
	* @return a new handle; GetLastError() then tells whether the name existed
	*/
	public static synchronized int CreateMutex( int attributes, boolean initialOwner, String name )
	{
		++lastHandle;
		if (names.containsValue(name))
			lastError = ERROR_ALREADY_EXISTS;
		else
		{
			lastError = 0;
			names.put(lastHandle, name);
		}
		return lastHandle;
	}

	public static synchronized int GetLastError()
	{
		return lastError;
	}

	/**
	* Free the name, only if that handle owns it.
	*/
	public static synchronized void ReleaseMutex( int handle )
	{
		names.remove(handle);
	}
}
