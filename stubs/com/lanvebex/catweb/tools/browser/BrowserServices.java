package com.lanvebex.catweb.tools.browser;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Properties;

/**
* Stand-in for the maker's browser services, which cannot be had here.
* It gives the same services from the Java VM it runs in: the login name,
* the temporary path, files, plain file streams and the system properties.
*/
public class BrowserServices
{
	private static final BrowserServices instance = new BrowserServices();

	public static BrowserServices get()
	{
		return instance;
	}

	/**
	* @return the name of the user running the VM
	*/
	public String getLoginName()
	{
		return System.getProperty("user.name");
	}

	/**
	* @return the temporary directory, ending with the file separator
	*/
	public String getTempPath()
	{
		String path = System.getProperty("java.io.tmpdir");
		if (!path.endsWith(File.separator))
			path = path + File.separator;
		return path;
	}

	public File getFile( String path )
	{
		return new File(path);
	}

	public FileOutputStream newFileOutputStream( File file )
	throws IOException
	{
		return new FileOutputStream(file);
	}

	public FileInputStream newFileInputStream( File file )
	throws IOException
	{
		return new FileInputStream(file);
	}

	/**
	* @return the system properties of the VM, the same object at each call
	*/
	public Properties getSystemProperties()
	{
		return System.getProperties();
	}
}
