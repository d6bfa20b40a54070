package ilog.odm.security;

import ilog.odm.service.IloService;
import ilog.odm.utils.IloCredential;

import javax.net.ssl.X509TrustManager;

/**
 * Service that supplies the current credential and a trust manager, and lets callers register for
 * invalidation notices.
 */
public interface IloCredentialStore extends IloService {

	public static final String COPYRIGHT_NOTICE = "Copyright Acme Software 2005,2012";
	
	/**
	 * Registered via addCredentialStoreListener; the callback carries no arguments, so a listener
	 * needing the credential calls getCredential() itself.
	 */
	public interface IloCredentialStoreListener {
		/**
		 * Method called when the credential is invalidated.
		 */
		public void notifyCredentialInvalidated();
	}
	
	/**
	 * Get current credential
	 * @return the current credential
	 */
	IloCredential getCredential();
	
	X509TrustManager getTrustManager();
	
	void addCredentialStoreListener(IloCredentialStoreListener listener);
	
	void removeCredentialStoreListener(IloCredentialStoreListener listener);
}
