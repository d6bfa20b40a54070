/*
 * Keeps a commons-pool GenericObjectPool of persistence-manager web-service stubs, all bound to
 * one URL. The inner factory builds each stub from the current credential in the credential store.
 * That store is only set by initialize, so initialize must run before the first borrow. The
 * listener that initialize registers clears the idle stubs when the store reports the credential
 * invalid, so later borrows build stubs with fresh credentials. dispose unregisters that listener
 * and closes the pool.
 */
package ilog.odm.datasvc.impl.spi.remote;

import ilog.odm.security.IloCredentialStore;
import ilog.odm.service.IloApplicationContext;
import ilog.odm.service.internal.IloService;
import ilog.odm.utils.IloCredential;
import ilog.odm.utils.IloLogger;
import ilog.odms.dataserver.persistence.ws.client.IloPersistenceManagerWebService;

import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.commons.pool.PoolableObjectFactory;
import org.apache.commons.pool.impl.GenericObjectPool;

/**
 * Stub pooler
 */
public class IloPersistenceManagerPool extends GenericObjectPool implements IloService {

	/**
	 * Inner factory that reads url, properties and store from the enclosing pool each time a stub
	 * is made.
	 */
	public class IloPersistenceManagerFactory implements PoolableObjectFactory {

		@Override
		public void activateObject(Object obj) throws Exception {
			// nothing to do
		}

		@Override
		public void destroyObject(Object obj) throws Exception {
			if (LOG.isLoggable(Level.FINE)) {
				LOG.fine("Destroying persistence manager stub to " + url); //$NON-NLS-1$
			}
		}

		@Override
		public Object makeObject() throws Exception {
			if (LOG.isLoggable(Level.FINE)) {
				LOG.fine("Creating new persistence manager stub to " + url); //$NON-NLS-1$
			}
			// The stub gets an empty Properties that falls back to the pool's properties as
			// defaults, so anything the stub puts there does not reach the shared set.
			Properties props = new Properties(properties);
			
			// Get the actual credential
			IloCredential credential = store.getCredential();
			// The failure goes back to the caller of borrowObject, and no stub is created.
			if (credential == null) {
				throw new IllegalArgumentException("Undefined credential");
			}
			
			// Return the stub
			return new IloPersistenceManagerWebService().setServiceURL(url, credential.getLogin(), credential.getPasswd(), store.getTrustManager(), props);
		}

		@Override
		public void passivateObject(Object obj) throws Exception {
			// nothing to do
		}

		@Override
		public boolean validateObject(Object obj) {
			// Validation always passes. Broken stubs leave the pool only when a caller invalidates
			// them, as the remote handler does after a failed call.
			return true;
		}
	}

    /**
     * Copyright statement
     */
	public static final String			COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012"; //$NON-NLS-1$
	
	private final String				url;
	private final Properties			properties;
	private static Logger               LOG = IloLogger.getDataServiceLogger();

	private final IloApplicationContext context;
	private IloCredentialStore			store;
	private IloCredentialStore.IloCredentialStoreListener listener;
	
	/**
	 * Creates a new pooler
	 * @param context Application context
	 * @param properties Properties
	 * @param url URL
	 */
	public IloPersistenceManagerPool(final IloApplicationContext context, final Properties properties, final String url) {
	    this.context = context;
	    // The factory reads url and properties only when it makes a stub, so they can be assigned
	    // after setFactory.
	    setFactory(new IloPersistenceManagerFactory());
	    this.properties = properties;
	    this.url = url;
		setMinIdle(1);
		// The default is 10 when the key is absent. A non-numeric value throws
		// NumberFormatException from the constructor.
		setMaxActive(Integer.valueOf(properties.getProperty("WS.MAX_HTTP_CONNECTIONS", "10"))); //$NON-NLS-1$ //$NON-NLS-2$
		// An exhausted pool creates an extra stub instead of blocking, so maxActive does not limit
		// how many stubs are in use.
		setWhenExhaustedAction(WHEN_EXHAUSTED_GROW);
	}

	@Override
	public void initialize() throws Exception {
	    store = context.getService(IloCredentialStore.class);
		if (store == null) {
			throw new IllegalStateException("IloCredentialStore is not yet registered in application context");
		}
		this.listener = new IloCredentialStore.IloCredentialStoreListener() {
            @Override
            public void notifyCredentialInvalidated() {
                // clear() destroys the idle stubs, which were built with the old credential.
                clear();
			}
	    };
	    store.addCredentialStoreListener(this.listener);
	}

	@Override
	public void dispose() {
	    // Errors while unregistering or closing are logged at FINE only, so dispose never throws.
	    try {
	        if (store != null) {
	            store.removeCredentialStoreListener(this.listener);
	        }
	        
	        // Close the pool
	        close();
	    } catch(final Exception e) {
	        LOG.log(Level.FINE, "Error stopping persistence manager stub pool", e); //$NON-NLS-1$
	    }
	}

}
