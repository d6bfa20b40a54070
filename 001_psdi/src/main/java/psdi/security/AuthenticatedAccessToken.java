package psdi.security;

import java.io.Serializable;

/**
 * 
 * <p> This class is used for passing session information to other instances of Maximo
 * using a shared SESSIONS table when the UserInfo object has been cleared.</p>
 *
 *
 */
public class AuthenticatedAccessToken implements Serializable
{
	/**
	 * Changing this value makes tokens serialized with the old value fail to deserialize.
	 */
	static final long serialVersionUID = 448287074881224455L;
	
	/**
	 * All fields start null or 0 and hold whatever the setters receive; this class validates
	 * nothing.
	 */
	private String userName = null;
	private String tenant = null;
	private String maximoBindingName = null;
	/**
	 * The setter stores the caller's array and the getter returns the same reference. Later
	 * changes to that array show through the token.
	 */
	private byte[] sessionData = null; 
	/**
	 * Defaults to 0. No unit or range is enforced here; the value is taken as given.
	 */
	private long sessionCreationTime = 0;

	/**
	 * <p>
	 * Creates an instance of Authenticated access token.
	 * </p>
	 * 
	 */
	public  AuthenticatedAccessToken()
	{
		super();
	}

	/**
	 * <p>
	 * Gets userNames bounded LDAP name from this access token.
	 * </p>
	 * 
	 * 
	 * @return String
	 *         <p>
	 *         LDAP name
	 *         </p>
	 */
	public String getMaximoBindingName()
	{
		return maximoBindingName;
	}

	
	/**
	 * <p>
	 * Sets userNames bounded  name for this access token.
	 * </p>
	 * 
	 * @param value
	 *         <p>
	 *         LDAP name
	 *         </p>
	 */
	public void setMaximoBindingName(String value)
	{
		maximoBindingName = value;
	}

	/**
	 * <p>
	 * Gets sessions creation from this access token.
	 * </p>
	 * 
	 * 
	 * @return long
	 *         <p>
	 *         Session creation
	 *         </p>
	 */
	public long getSessionCreationTime()
	{
		return sessionCreationTime;
	}


	/**
	 * <p>
	 * Sets session creation for this access token.
	 * </p>
	 * 
	 * @param value
	 *         <p>
	 *         Session creation
	 *         </p>
	 */
	public void setSessionCreationTime  (long value)
	{
		sessionCreationTime = value;
	}


	/**
	 * <p>
	 * Gets identity data from this access token. Data like UserName,
	 * userPrincipal, Domain, TenandID etc.
	 * </p>
	 * 
	 * 
	 * @return byte[]
	 *         <p>
	 *         session data
	 *         </p>
	 */
	public byte[] getSessionData()
	{
		return sessionData;
	}


	/**
	 * <p>
	 * Sets identity data for this access token. Data like UserName,
	 * userPrincipal, Domain, TenandID etc.
	 * </p>
	 * 
	 * @param value
	 *         <p>
	 *         sesssion data
	 *         </p>
	 */
	public void setSessionData(byte[] value)
	{
		sessionData = value;
	}



	
	/**
	 * <p>
	 * Gets userNames from this access token.
	 * </p>
	 * 
	 * 
	 * @return String
	 *         <p>
	 *         User Name
	 *         </p>
	 */
	public String getUserName()
	{
		return userName;
	}


	/**
	 * <p>
	 * Sets userNames  for this access token.
	 * </p>
	 * 
	 * @param value
	 *         <p>
	 *         User name
	 *         </p>
	 */
	public void setUserName(String value)
	{
		userName = value;
	}
	

	/**
	 * <p>
	 * Gets tenant from this access  token.
	 * </p>
	 * 
	 * 
	 * @return String
	 *         <p>
	 *         Tenant
	 *         </p>
	 */
	public String getTenant()
	{
		return tenant;
	}


	/**
	 * <p>
	 * Sets tenant for this access token.
	 * </p>
	 * 
	 * @param value
	 *         <p>
	 *         tenantId
	 *         </p>
	 */
	public void setTenant(String value)
	{
		tenant = value;
	}

}
