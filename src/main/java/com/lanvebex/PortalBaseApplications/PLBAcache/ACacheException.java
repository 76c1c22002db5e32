/*
 * IOException subclass, so cache failures pass through ACache's IOException throws clauses.
 */
package com.lanvebex.PortalBaseApplications.PLBAcache;

import java.io.IOException;

class ACacheException
extends IOException
{
	ACacheException()
	{
		super();
	}

	ACacheException( String s )
	{
		super(s);
	}

}
