/*
 * Stand-in for the maintenance host's LDAP connection settings: server, port, sign-in and SSL.
 */
package psdi.security.ldap;

public class LdapContextSettings
{
	private String host;
	private int port;
	private String principal;
	private String credential;
	private boolean sslEnabled;

	public String getHost()
	{
		return host;
	}

	public void setHost(String host)
	{
		this.host = host;
	}

	public int getPort()
	{
		return port;
	}

	public void setPort(int port)
	{
		this.port = port;
	}

	public String getPrincipal()
	{
		return principal;
	}

	public void setPrincipal(String principal)
	{
		this.principal = principal;
	}

	public String getCredential()
	{
		return credential;
	}

	public void setCredential(String credential)
	{
		this.credential = credential;
	}

	public boolean isSSLEnabled()
	{
		return sslEnabled;
	}

	public void setSSLEnabled(boolean sslEnabled)
	{
		this.sslEnabled = sslEnabled;
	}
}
