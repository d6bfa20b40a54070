/*
 * Stand-in for the maintenance host's pooled connection reference: a connection that knows its
 * database session id.
 */
package psdi.server;

import java.sql.Connection;

public interface ConRef extends Connection
{
	String getSPID();
}
