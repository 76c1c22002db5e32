package com.lanvebex.PortalBaseApplications.PLBAcache;

/**
* Temporary file do not exist, so no use is allowed on them.
* Only ACache.newFileOutputStream() and ACache.newFileInputStream() give
* access to the underlying file.
*/
public class ACacheFileException
extends RuntimeException
{
	/**
	 * Unchecked, so the overridden File methods can throw it without declaring it.
	 */
	public ACacheFileException()
	{
		super("Unimplemented method");
	}

	public ACacheFileException(String msg)
	{
		super(msg);
	}
}
