/*
 * Creates a fresh cache directory for the current login under the browser temp path, holding a
 * lock file and a log file. It hands out ACacheFile objects for checked names, and each name is
 * first written to the log. removeAllTemporary reads the log back, deletes those files, releases
 * the lock and removes the directory. It then sweeps other directories of the same login whose
 * lock it can take. Any failure is stored in stateBraque, and from then on every method that calls
 * testBraque throws ACacheException; the single instance comes from get().
 */
package com.lanvebex.PortalBaseApplications.PLBAcache;

import com.lanvebex.catweb.tools.browser.BrowserServices;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;

/**
* Utility class to create temporary files in a per-user cache directory.
* The files are deleted by removeAllTemporary().
*/
public class ACache
{
    /** File prefix */
    private static String PREFIX_FILE = "EPL";
	
    /** File suffix */
    private static String SUFFIX_FILE = "LPE";
	
    /** Lock file */
    private static String LOCK_FILE = "LOCK_KCOL";
	
    /** Log file */
    private static String LOG_FILE = "LOG_GOL";
	
    private static Object LOCK = new Object();
	
    private static ACache cacheInstance;
	
    /**
     * Error message of the cache; once non-null, testBraque throws it on each later call.
     */
    private String stateBraque = null;
    private String prefixAllDirCache;
    /**
     * Temp path plus EPLC, the mangled login name and '@'; seekAndDestroy uses it to recognise
     * this login's directories.
     */
    private String prefixDirCache;
    private String dirCache;
    private BufferedWriter bwLog;
    private boolean disposed = false;
    private int nTempFiles = 1;
    private static Locker locker;
    /**
     * Handle from the latest tlock; seekAndDestroy overwrites it for each directory it locks.
     */
    private static int valLock;
	
    /**
    * Constructor
    */
    private ACache()
    {
		// The locker must exist before createDirCache, which calls tlock.
		locker = LockerFactory.newLocker();
		try
		{
			createDirCache(BrowserServices.get().getLoginName());
		}
		catch ( IOException err )
		{
			// setBraque stores the message and throws; the throw is swallowed, so the constructor
			// still returns an instance whose later calls fail in testBraque.
			err.printStackTrace();
			try
			{
				setBraque("Unable to create the cache");
			}
			catch( ACacheException er)
			{
			}
		}
    }
	
    /**
    * @return true if c is an alphanumeric character
    */
    private static boolean isAlpha( char c )
    {
		return ( c >= '0' && c <= '9' ||
			c >= 'A' && c <= 'Z' ||
			c >= 'a' && c <= 'z' );
    }
	
    /**
     * Keeps ASCII letters and digits and replaces any other char by '_' and its hex code, so 'a.b'
     * gives 'a_2eb'.
     */
    private static String mangleChars( String s )
    {
		StringBuffer sb = new StringBuffer();
		int len = s.length();
		for ( int i = 0 ; i < len ; ++ i )
		{
			char c = s.charAt(i);
			if ( isAlpha(c) )
				sb.append(c);
			else
			{
				sb.append('_');
				sb.append( Integer.toHexString(c) );
			}
		}
		return sb.toString();
    }
	
	
    private void createDirCache( String loginName )
    throws IOException
    {
		BrowserServices bs = BrowserServices.get();
		prefixAllDirCache = bs.getTempPath();
		StringBuffer sb = new StringBuffer(prefixAllDirCache);
		sb.append("EPLC");
		sb.append(mangleChars(loginName));
		sb.append('@');	
		prefixDirCache = sb.toString();
		File dirFileCache;
		long millis = System.currentTimeMillis();
		// Appends the time in milliseconds and, if that directory exists, tries the next one: with
		// ...@1000 taken, ...@1001 is used.
		do
		{		
			sb.setLength(prefixDirCache.length() );
			sb.append(Long.toString(millis));
			dirCache = sb.toString();
			dirFileCache = bs.getFile( dirCache );
			++millis;
		}
		while ( dirFileCache.exists() );
		dirFileCache.mkdirs();
		// setBraque throws here, so nothing below runs when the directory could not be made.
		if ( !dirFileCache.exists() )
			setBraque("Unable to create " + dirCache);
		
		// The trailing separator lets file names be appended directly; the static
		// removeAllTemporary strips it again.
		dirCache = dirCache + File.separatorChar;
		
		String lockFile = dirCache + LOCK_FILE;
		// The lock file gets one byte so that it exists before tlock is called on its path.
		FileOutputStream fos = bs.newFileOutputStream( bs.getFile(lockFile) );
		fos.write('A');
		fos.close();	
		valLock = locker.tlock(lockFile);
		if (valLock == -1)
			setBraque("Unable to take lock");
		
		fos = bs.newFileOutputStream( bs.getFile(dirCache + LOG_FILE) );
		OutputStreamWriter osr = new OutputStreamWriter(fos);
		bwLog = new BufferedWriter(osr);
    }
	
    private void writeLogString( String txt )
    throws IOException
    {
		// Flushing after each name keeps the log on disk listing every file already handed out.
		bwLog.write(txt);
		bwLog.newLine();
		bwLog.flush();
    }
	
    private void setBraque( String str )
    throws ACacheException
    {
		stateBraque = str;
		testBraque();
    }
	
    private void testBraque()
    throws ACacheException
    {
		if ( stateBraque != null )
			throw new ACacheException(stateBraque);
    }
	
    /**
     * Double-checked creation under LOCK; a failing constructor still stores the instance, in its
     * failed state.
     */
    public static ACache get()
    {
		if ( cacheInstance == null )
			synchronized ( LOCK )
		{
			if ( cacheInstance == null )
				cacheInstance = new ACache();
		}
		return cacheInstance;
    }
	
    /**
     * Rejects two consecutive dots and any whitespace: 'a.b.c' passes, 'a..b' and 'a b' throw.
     */
    static void sanityCheckDir(String dirname)
    throws IOException
    {
		boolean seendot = false;
		for ( int len = dirname.length(), i = 0; i < len; ++ i )
		{
			char c = dirname.charAt(i);
			if ( c == '.' )
			{
				if ( seendot )
					throw new ACacheException("Double dot inside " + dirname);
				seendot = true;
			}
			else
				seendot = false;
			if ( Character.isSpace(c) )
				throw new ACacheException("Space character inside " + dirname);
		}
    }
	
    private String sanityCheckFile(String filename)
    throws ACacheException
    {
		if (filename==null)
			throw new ACacheException("Null file name.");
		filename = filename.trim();
		if (filename.length()==0)
			throw new ACacheException("Empty file name.");
		// cprev starts as 'z', so a leading dot passes; only ASCII letters, digits and single dots
		// are allowed, so 'ab..c' and 'a_b' throw.
		char cprev = 'z';
		for (int i = 0;i < filename.length(); ++ i )
		{
			char cc = filename.charAt(i);
			if ( cc == '.' )
			{
				if ( cprev == '.' )
					throw new ACacheException("File name [" + filename+ "] containe a double dot.");

			}
			else if (!isAlpha(cc))
				throw new ACacheException("File name [" + filename + "] is invalid.");
			cprev = cc;
		}
		File tempFile = BrowserServices.get().getFile( dirCache + filename );
		if (tempFile.isDirectory())
			throw new ACacheException(filename + " is a directory.");
		return filename;
    }
	
    /**
    * Get a FileOutputStream from a file, even for an ACacheFile.
    */
    public FileOutputStream newFileOutputStream( File file )
    throws IOException
    {
		// An ACacheFile opens its real file itself, since its own File path is only '.'.
		if (file instanceof ACacheFile)
		{	
			ACacheFile dummyFile = (ACacheFile) file;
			return dummyFile.newFileOutputStream();
		}
		return BrowserServices.get().newFileOutputStream(file);
    }
	
    /**
    * Get a FileInputStream from a file, even for an ACacheFile.
    */
    public FileInputStream newFileInputStream( File file )
    throws IOException
    {
		if (file instanceof ACacheFile)
		{
			ACacheFile dummyFile = (ACacheFile) file;
			return dummyFile.newFileInputStream();
		}
		return BrowserServices.get().newFileInputStream(file);
    }
	
    private void sanityCheckDirAbsolute( String dirname )
    throws IOException
    {
    }
	
    /**
    * Create a new temporary file, relative to the temporary directory.
    * The file is logged so that removeAllTemporary() deletes it.
    * @return a temporary File
    */
    public synchronized File newTempFilename( String filename )
    throws IOException
    {
		testBraque();
		// The name is used as given, so two calls with the same name return the same path and log
		// it twice.
		filename = sanityCheckFile(filename);
		writeLogString(filename);
		return new ACacheFile( dirCache + filename );
    }
	
    /**
    * Create a new numbered temporary file, relative to the temporary directory.
    * The file is logged so that removeAllTemporary() deletes it.
    * @return a temporary File
    */
    public synchronized File newTempFile( String filename )
    throws IOException
    {
		testBraque();
		filename = sanityCheckFile(filename);
		// With nTempFiles at 3 and 'data.txt' this gives 'EPL3LPEdata.txt', so repeated names get
		// distinct files.
		String resultat = PREFIX_FILE + (nTempFiles++) + SUFFIX_FILE + filename;
		writeLogString(resultat);
		return new ACacheFile( dirCache + resultat);
    }
	
    private static void removeAllTemporary( String dir )
    throws IOException
    {
		BrowserServices bs = BrowserServices.get();
		// dir ends with the separator; dir2 drops it to name the directory itself.
		String dir2 = dir.substring(0, dir.length()-1);
		System.out.println("dir2=[" + dir2 + "]");
		File dirCache = bs.getFile(dir2);
		File logFile = bs.getFile(dir+LOG_FILE);
		FileInputStream fis = bs.newFileInputStream(logFile);
		InputStreamReader  instream = new InputStreamReader(fis);
		BufferedReader br = new BufferedReader(instream);
		String line;
		while ( (line=br.readLine()) != null )
		{
			line = line.trim();
			if (line.length()>0)
				bs.getFile(dir+line).delete();
		}
		br.close();
		logFile.delete();		
		locker.tunlock(valLock);
		bs.getFile(dir+LOCK_FILE).delete();
		// Runs last, once the listed files, log and lock file are gone, because only an empty
		// directory can be deleted.
		dirCache.delete();
    }
	
    public synchronized void removeAllTemporary()
    throws IOException
    {
		// A second call returns at once; the first marks the cache disposed, so later newTemp
		// calls throw 'Cache disposed'.
		if (disposed)
			return;
		testBraque();
		disposed = true;
		stateBraque = "Cache disposed";
		// The writer is closed before the static method reads the same log back.
		bwLog.close();
		removeAllTemporary(dirCache);
		seekAndDestroy();
    }
	
    private void seekAndDestroy()
    throws IOException
    {
		BrowserServices bs = BrowserServices.get();
		File directoryTemp= bs.getFile(prefixAllDirCache);
		String[] tempList = directoryTemp.list();
		if (tempList==null)
			return;
		for (int i = 0; i < tempList.length; i++)
		{
			String tempName = prefixAllDirCache + tempList[i] + File.separatorChar;
			// Only directories of this login match, since prefixDirCache ends with the mangled
			// login and '@'.
			if ( tempName.startsWith(prefixDirCache) )
			{
				System.out.println("Trying to delete [" + tempName + ']');
				File logFile = bs.getFile(tempName+LOG_FILE);
				if ( logFile.exists() )
				{
					String lockFile = tempName+LOCK_FILE;
					valLock = locker.tlock(lockFile);
					// A directory whose lock is held elsewhere gets -1 and is left alone.
					if (valLock != -1)
					{
						// The log is checked again after locking, since it may vanish between the
						// first check and tlock.
						if (logFile.exists())
							removeAllTemporary(tempName);
						else
						{
							locker.tunlock(valLock);
						}
					}
				}
			}
		}
    }
}
