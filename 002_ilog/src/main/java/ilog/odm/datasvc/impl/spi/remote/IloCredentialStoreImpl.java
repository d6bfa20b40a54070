/*
 * Application service that holds the current credential and X509 trust manager used for remote
 * connections. Both are set together through the package-private setCredential, and registered
 * listeners are notified when a credential already held is replaced by a different one.
 * Initialization does nothing, and dispose clears only the trust manager.
 */
package ilog.odm.datasvc.impl.spi.remote;

import ilog.odm.security.IloCredentialStore;
import ilog.odm.service.IloApplicationContext;
import ilog.odm.service.internal.IloServiceImpl;
import ilog.odm.utils.IloCredential;
import ilog.odm.utils.IloLogger;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.logging.Logger;

import javax.net.ssl.X509TrustManager;

public class IloCredentialStoreImpl extends IloServiceImpl implements
		IloCredentialStore {

	/**
	 * Copyright notice
	 */
	public static final String COPYRIGHT_NOTICE = "Copyright Acme Software 2005,2012";

	private static Logger LOG = IloLogger.getDataServiceLogger();

	private final Properties properties;

	private IloCredential currentCredential;

	/**
	 * Plain list of listeners: adding the same listener twice notifies it twice, and remove drops
	 * only the first occurrence.
	 */
	private final List<IloCredentialStoreListener> listeners = new ArrayList<IloCredentialStoreListener>();

	private X509TrustManager trustManager;

	public IloCredentialStoreImpl(IloApplicationContext applicationContext,
			Properties properties) {
		super(applicationContext);
		this.properties = properties;
	}

	@Override
	public void initialize() throws Exception {

	}

	@Override
	public void dispose() {
		this.trustManager = null;
	}

	/**
	 * Setting the first credential (previous is null) or an equal one sends no notification.
	 * Replacing a credential with null does notify, because equals(null) is false. The trust
	 * manager is replaced in every case.
	 */
	void setCredential(IloCredential credential, X509TrustManager manager) {
		this.trustManager = manager;
		IloCredential previous_credential = currentCredential;
		currentCredential = credential;
		if (previous_credential != null
				&& !previous_credential.equals(currentCredential)) {
			for (IloCredentialStoreListener listener : listeners)
				listener.notifyCredentialInvalidated();
		}
	}

	@Override
	public IloCredential getCredential() {
		return currentCredential;
	}

	@Override
	public X509TrustManager getTrustManager() {
		return trustManager;
	}

	@Override
	public void addCredentialStoreListener(IloCredentialStoreListener listener) {
		listeners.add(listener);
	}

	@Override
	public void removeCredentialStoreListener(IloCredentialStoreListener listener) {
		listeners.remove(listener);
	}
}
