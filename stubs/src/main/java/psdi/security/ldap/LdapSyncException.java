/*
 * Stand-in for the maintenance host's LDAP synchronisation error.
 */
package psdi.security.ldap;

public class LdapSyncException extends Exception
{
	public LdapSyncException(String message)
	{
		super(message);
	}

	public LdapSyncException(String message, Throwable cause)
	{
		super(message, cause);
	}
}
