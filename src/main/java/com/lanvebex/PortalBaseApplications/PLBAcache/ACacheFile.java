/*
 * A File whose own path is '.' while each query is forwarded to a real File built from the given
 * path, so name, path, existence and length describe the cache file. Parent lookup, mkdir, mkdirs,
 * renameTo and list throw ACacheFileException. Streams on the real file are opened only by the
 * package methods that ACache.newFileOutputStream and newFileInputStream call.
 */
package com.lanvebex.PortalBaseApplications.PLBAcache;

import com.lanvebex.catweb.tools.browser.BrowserServices;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;

/**
* A dummy file truely based on a true File.
* This object is to avoid the file to exist.
*/
class ACacheFile extends File
{
    private static final String DUMMY_FILE = ".";
    private File truefile;

    ACacheFile( String path )
    {
	// Any File method not overridden here acts on '.' rather than on truefile.
	super(DUMMY_FILE);
	truefile = BrowserServices.get().getFile(path);
    }

    // Overriden methods

    public String getName()
    {
	return truefile.getName();
    }

    public String getPath()
    {
	return truefile.getPath();
    }

    public String getAbsolutePath()
    {
	return truefile.getAbsolutePath();
    }

    public String getCanonicalPath()
    throws IOException
    {
		return truefile.getCanonicalPath();
    }

    public String getParent()
    {
    	// Prints the real path, then refuses, as mkdir, mkdirs, renameTo and list also do.
    	System.out.println(this);
		throw new ACacheFileException();
    }

    public boolean exists()
    {
		return truefile.exists();
    }

   public boolean canWrite()
   {
		return truefile.canWrite();
   }

    public boolean canRead()
    {
		return truefile.canRead();
    }

    public boolean isFile()
    {
		return truefile.isFile();
    }

    public boolean isDirectory()
    {
		return truefile.isDirectory();
    }

    public boolean isAbsolute()
    {
		return truefile.isAbsolute();
    }

    public long lastModified()
    {
		return truefile.lastModified();
    }

    public long length()
    {
		return truefile.length();
    }

    public boolean mkdir()
    {
		throw new ACacheFileException();
    }

    public boolean renameTo(File dest)
    {
		throw new ACacheFileException();
    }

    public boolean mkdirs()
    {
		throw new ACacheFileException();
    }

    public String[] list()
    {
		throw new ACacheFileException();
    }

    public String[] list(FilenameFilter filter)
    {
		throw new ACacheFileException();
    }

    /**
    * Really delete the temporary file
    */
    public boolean delete()
    {
		// Deletes the real file, which removeAllTemporary also does from the log.
		return truefile.delete();
    }

    public int hashCode()
    {
		return truefile.hashCode();
    }

    /**
     * Only another ACacheFile can be equal, compared by its real file; hashCode uses the same
     * file, so the two agree.
     */
    public boolean equals(Object obj)
    {
		if (obj instanceof ACacheFile)
		{
			ACacheFile aobj = (ACacheFile) obj;
			return truefile.equals(aobj.truefile);
		}
		return false;
    }

    public String toString()
    {
		return truefile.toString();
    }

    File getTrueFile()
    {
		return truefile;
    }

    FileOutputStream newFileOutputStream()
    throws IOException
    {
		return BrowserServices.get().newFileOutputStream(truefile);
    }

    FileInputStream newFileInputStream()
    throws IOException
    {
		return BrowserServices.get().newFileInputStream(truefile);
    }
}
