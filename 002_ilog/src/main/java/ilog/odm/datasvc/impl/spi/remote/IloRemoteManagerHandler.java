/*
 * Handles calls on dynamic proxies by turning each call into a persistence command that carries
 * the manager type, the method name and the arguments. The command is sent through a stub borrowed
 * from the pool, either as the session user or, when a session-as user is set, on that user's
 * behalf. The reply is read back with IloRowObjectInputStream bound to the data manager.
 * Exceptions reported by the server are rebuilt locally, and I/O failures become authentication or
 * connection exceptions. The stub goes back to the pool after a clean result or a server-reported
 * error, and is invalidated in every other case. Subclasses change the arguments and then delegate
 * here.
 */
package ilog.odm.datasvc.impl.spi.remote;

import ilog.odm.datasvc.IloAuthenticationException;
import ilog.odm.datasvc.IloDataException;
import ilog.odm.datasvc.impl.spi.IloAbstractDataManager;
import ilog.odm.datasvc.impl.spi.IloDataManager;
import ilog.odm.utils.IloLogger;
import ilog.odm.utils.IloOdmRuntimeException;
import ilog.odms.common.IloCertificateHandshakeException;
import ilog.odms.dataserver.persistence.IloPersistenceCommand;
import ilog.odms.dataserver.persistence.IloPersistenceException;
import ilog.odms.dataserver.persistence.ws.client.IloPersistenceManagerWebService;
import ilog.odms.utils.logging.IloOdmsLogger;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.commons.httpclient.HttpStatus;

/**
 * Generic manager handler invoked dynamically
 */
public class IloRemoteManagerHandler implements InvocationHandler {

    /**
     * Copyright statement
     */
    public static final String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012"; //$NON-NLS-1$
    
    // Constants
    private   static Logger LOG = IloLogger.getDataServiceLogger();

    // properties
    private final IloAbstractDataManager      dataManager;
    /**
     * Shared with the other handlers; this handler only borrows stubs and then returns or
     * invalidates them.
     */
    private final IloPersistenceManagerPool   persistenceManagerPool;
    /**
     * Sent with every command so the server can tell which manager the method name belongs to.
     */
    private final IloPersistenceCommand.ManagerType type;

    /**
     * Initialize a handler for the given remote manager
     *
     * @param data_manager Data manager
     * @param persistence_manager_pool Persistence manager stub
     * @param type Type of manager
     */
    public IloRemoteManagerHandler(final IloAbstractDataManager data_manager, final IloPersistenceManagerPool persistence_manager_pool, final IloPersistenceCommand.ManagerType type) {
        dataManager = data_manager;
        persistenceManagerPool = persistence_manager_pool;
        this.type = type;
        
    }
  
    /**
     * Used by the subclasses to read session, version and context data before they delegate.
     */
    public IloDataManager getDataManager() {
        return dataManager;
    }
    
    @Override
    public Object invoke(final Object proxy, final Method method, final Object[] args) throws Throwable {
        // Zero means FINE logging is off and every timing step is skipped. borrowObject runs
        // before the try, so if it fails there is nothing to return or invalidate.
        final long startNanos = LOG.isLoggable(Level.FINE) ? System.nanoTime() : 0;
        // Get an access to manager
        final IloPersistenceManagerWebService service = (IloPersistenceManagerWebService) persistenceManagerPool.borrowObject();
        // The stub is discarded from the pool unless the call completed cleanly
        boolean invalidateService = true;
        try {
            InputStream is = null;
            // A null session-as id sends the command as the session's own user, and any other
            // value uses invokeAs.
            if (dataManager.getSessionAsUserId() == null) {
            	is = service.invoke(dataManager.getApplicationId(), dataManager.getUserSessionId(), new IloPersistenceCommand(type, method.getName(), args));
            }
            else {
            	is = service.invokeAs(dataManager.getApplicationId(), dataManager.getUserSessionId(), dataManager.getSessionAsUserId(), new IloPersistenceCommand(type, method.getName(), args));
            }
            // Create an ObjectInputStream to analyze the returned object
            IloRowObjectInputStream ois = new IloRowObjectInputStream(is,dataManager);
            // Times only the deserialization, apart from the total time logged in the outer
            // finally.
            long ser_start_nanos = startNanos != 0 ? System.nanoTime() : 0;
            try {
            	final Object result = ois.readObject();
            	// The stub counts as clean only once readObject succeeds. A failed read leaves the
            	// flag true, so the stub is discarded.
            	invalidateService = false;
            	return result;
            }
            finally {
                if (ser_start_nanos != 0) {
                    final long ser_delta_nanos = System.nanoTime() - ser_start_nanos;
                    LOG.fine(method.getName() + " response deserialized in " + IloOdmsLogger.formatNanos(ser_delta_nanos)); //$NOI18N$
                }
            }
        } catch (final IloPersistenceException e) {
            // Rebuilds the exception from the class name, code and parameters the server sent
            // back.
            Throwable t = null;
            
            // we need to recreate an instance of the server side exception class
            try {
                // A null class name falls back to IloDataException. The named class must have a
                // public (String, Object[]) constructor.
                final Class clazz = Class.forName(e.getClassname() == null ? IloDataException.class.getName() : e.getClassname());
                final Constructor c = clazz.getConstructor(new Class[] { String.class, Object[].class });
                t = (Throwable)c.newInstance(e.getCode(), e.getParameters());
                
                // add optional description
                if (e.getDescription() != null) {
                    // The description is copied only onto these two exception types and is dropped
                    // for others.
                    if (t instanceof IloDataException) {
                       ((IloDataException)t).setDescription(e.getDescription()); 
                    }
                    else if ( t instanceof IloOdmRuntimeException) {
                        ((IloOdmRuntimeException)t).setDescription(e.getDescription()); 
                    }
                    // startNanos is non-zero only when FINE is loggable, so it stands in for a
                    // level check.
                    if (startNanos != 0) LOG.log(Level.FINE, "Server side exception :\n" + e.getDescription()); //$NON-NLS-1$
                }
             
            } catch(final Exception ex) {
                // Any reflection failure, such as an unknown class, a missing constructor or a
                // failing constructor, is wrapped in an IloDataException with the same code and
                // parameters.
                t = new IloDataException(e.getCode(), e.getParameters(), ex);
            }
            
            // The server answered, so the stub still works and goes back to the pool.
            invalidateService = false;
            throw t;
         } catch (final IOException t) {           
             // 401 is interpreted as a security exception
            if (t.getMessage() != null && t.getMessage().contains(HttpStatus.getStatusText(HttpStatus.SC_UNAUTHORIZED))) {
                throw new IloAuthenticationException(t);
            }
            // Any other I/O failure is reported as a connection error, and the stub is
            // invalidated.
            throw new IloRemoteConnectionException(t);
        } catch (final IloCertificateHandshakeException t) {
        	// Only the cause of the handshake failure is kept.
        	throw new  IloCertificateException(t.getCause());        	
        } finally {
            if (startNanos != 0) {
                final long deltaNanos = System.nanoTime() - startNanos;
                LOG.fine("Total invocation of " + method.getName() + " took : " + IloOdmsLogger.formatNanos(deltaNanos)); //$NON-NLS-1$ //$NON-NLS-2$
            }
            
            // return to the pool or discard the stub
            if (invalidateService) {
                // Destroys the stub and frees its active slot, so the next borrow builds a new
                // one.
                persistenceManagerPool.invalidateObject(service);
            }
            else {
                persistenceManagerPool.returnObject(service);
            }
        }
    }

}
