/*
 * Describes a deployment server by its URL and provides URL helpers that the server implementation
 * reuses. The constructor keeps the URL as given, plus a stripped copy that holds only scheme,
 * host, port and path. getURL, equals and hashCode all use the stripped copy, so URLs that differ
 * only in user info, query or fragment compare equal. Failures are reported as invalid-server-URL
 * deployment errors.
 */
package ilog.odm.deployment.internal;

import static ilog.odm.service.IloServiceMessageCodes.CIVDM1050E_InvalidServerURL;
import static ilog.odm.service.IloServiceMessageCodes.CIVDM1072E_InvalidUserInfo;

import ilog.odm.deployment.IloDeploymentException;
import ilog.odm.service.IloServiceMessageCodes.DeploymentException;
import ilog.odm.utils.IloCredential;

import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;

/**
 * Internal implementation class
 *
 */
public class IloOdmServerDescImpl implements IloOdmServerDesc {
    
	/**
     * Copyright notice
     */
    public static final String COPYRIGHT_NOTICE = "Copyright Example Vendor 2005,2012"; //$NON-NLS-1$

	public static IloCredential extractCredential(URL serverURL) throws DeploymentException {
		IloCredential adminCreds = null;
		if (serverURL != null) {
		    String userInfo = serverURL.getUserInfo();
		    if (userInfo != null) {//there is user info on the url
		    	// Splitting with a limit of 2 keeps any later colons in the password: "admin:p:w"
		    	// gives login "admin" and password "p:w".
		    	String[] usidPw = userInfo.split(":", 2); //$NON-NLS-1$
		    	// A login alone ("admin") or an empty password ("admin:") fails this test and
		    	// throws invalid user info. A null URL, or one without user info, returns null
		    	// instead.
		    	if (usidPw != null && usidPw.length >= 2
	                    && !(usidPw.length == 2 && usidPw[1].length() == 0))
	                adminCreds = new IloCredential(usidPw[0], usidPw[1]);
	            else throw CIVDM1072E_InvalidUserInfo.new DeploymentException(serverURL, userInfo);
		    }
		}
		return adminCreds;
	}

    public static boolean equals(Object o1, Object o2) {
        // Null-safe equality: two nulls are equal, and a null is never equal to a non-null value.
        return o1 == null ? o2 == null : o1.equals(o2);
    }
	
	static final String SECURE_SCHEME = "https"; //$NON-NLS-1$
	

	/**
	 * Returns the given URL without its user info, query and fragment.
	 */
	protected static URL stripURL(URL serverURL) throws IloDeploymentException {
		try {
		    return new URI(serverURL.getProtocol(), null/*we set userInfo to null*/, serverURL.getHost(), serverURL.getPort(), serverURL.getPath(), null, null).toURL();
		} catch (MalformedURLException e) {
			throw CIVDM1050E_InvalidServerURL.new DeploymentIOException(e, serverURL);
		} catch (URISyntaxException e) {
			throw CIVDM1050E_InvalidServerURL.new DeploymentException(e, new Object[] {serverURL});
		}
	}

	private final URL _serverRawURL;
    private final URL _serverURL;

	protected IloOdmServerDescImpl(URL serverURL) throws IloDeploymentException {
		_serverRawURL = serverURL;
		_serverURL = stripURL(serverURL);
	}
    public static IloOdmServerDescImpl open(URL serverURL) throws IloDeploymentException {
        return new IloOdmServerDescImpl(serverURL);
    }

    public final URL getURL() { return _serverURL; }
    protected final URL getRawURL() { return _serverRawURL; }
	
    public static URL toURL(String urlString) throws IloDeploymentException {
        try {
            return new URL(urlString);
        } catch (MalformedURLException e) {
            throw CIVDM1050E_InvalidServerURL.new DeploymentException(e, new Object[] {urlString});
        }
    }

	/* (non-Javadoc)
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	@Override
	public boolean equals(Object obj) {
	    // Any IloOdmServerDesc with the same stripped URL counts as equal, whatever its concrete
	    // class.
	    return this == obj || obj instanceof ilog.odm.deployment.IloOdmServerDesc&&equals(((ilog.odm.deployment.IloOdmServerDesc)obj).getURL(), getURL());
	}

	/* (non-Javadoc)
	 * @see java.lang.Object#hashCode()
	 */
	@Override
	public int hashCode() {
	    URL url = getURL();
	    // Hashes the same stripped URL that equals compares, so the two stay consistent.
	    return url == null ? 0 : url.hashCode();
	}
}
