/*
 * Asks the shared cache for two temporary files per command-line name, one keeping the name and
 * one numbered. It writes a line into each through the cache's output stream, reads it back, then
 * removes all temporary files and reports whether each still exists.
 */
import com.lanvebex.PortalBaseApplications.PLBAcache.ACache;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
* Example: for each name given, a named and a numbered temporary file from the
* cache, a line written into each and read back; then removeAllTemporary().
*/
public class CacheExample
{
	public static void main( String[] args )
	throws IOException
	{
		ACache cache = ACache.get();
		List<File> files = new ArrayList<>();
		for (String name : args)
		{
			File[] pair;
			try
			{
				// A bad name, such as one with a slash or a space, makes either call throw, and
				// that name is reported and skipped.
				pair = new File[] { cache.newTempFilename(name), cache.newTempFile(name) };
			}
			catch ( IOException err )
			{
				System.out.println("Refused [" + name + "]: " + err.getMessage());
				continue;
			}
			for (File file : pair)
			{
				files.add(file);
				try (OutputStream out = cache.newFileOutputStream(file))
				{
					out.write(("Hello from " + file.getName() + "\n").getBytes());
				}
				try (BufferedReader in = new BufferedReader(new InputStreamReader(cache.newFileInputStream(file))))
				{
					System.out.println(file.getPath() + ": " + in.readLine());
				}
			}
		}
		cache.removeAllTemporary();
		for (File file : files)
			System.out.println(file.getPath() + " exists after removeAllTemporary(): " + file.exists());
	}
}
