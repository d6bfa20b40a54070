package ilog.odm.datasvc.impl.spi.remote;

import ilog.odm.datasvc.impl.spi.IloAbstractDataManager;
import ilog.odm.utils.IloOdmProduct;
import ilog.odms.dataserver.persistence.IloPersistenceCommand;

import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Properties;

/**
 * Handler for user manager
 * Adds host and version information when opening a session
 */
public class IloRemoteUserManagerHandler extends IloRemoteManagerHandler {
    
    /**
     * Copyright statement
     */
    public static final String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012"; //$NON-NLS-1$
    
    /**
     * Creates a new handler for the user manager
     * @param manager User manager
     * @param persistence_manager_pool Persitence manager stub
     */
    public IloRemoteUserManagerHandler(final IloAbstractDataManager manager, final IloPersistenceManagerPool persistence_manager_pool) {
        super(manager, persistence_manager_pool, IloPersistenceCommand.ManagerType.USER);
    }

    @Override
    public Object invoke(final Object proxy, final Method method, final Object[] args) throws Throwable {

        if (method.getName().equals("openSession")) { //$NON-NLS-1$
            // add some properties
            final Properties props = (Properties) args[3];
            
            // add host name
            props.put("HOST", getHostName()); //$NON-NLS-1$
            
            // add version properties
            props.put("ODMVER", IloOdmProduct.getVersionAsString()); //$NON-NLS-1$
            props.put("APPVER", getDataManager().getApplicationVersion()); //$NON-NLS-1$
            if (getDataManager().getApplicationContext().isServerContext()) {
                props.put("ODMCTX", Boolean.TRUE.toString()); //$NON-NLS-1$
            }
            // add the archive checksum when available
            final String chkSum = getDataManager().getArchiveChecksum();
            if (chkSum != null) props.put("CHECKSUM", chkSum); //$NON-NLS-1$
        }
        
        return super.invoke(proxy, method, args);
    }

    /**
     * Returns the local host name
     * @return Host name
     */
    private String getHostName() {
        try {
            return InetAddress.getLocalHost().getHostName();
        } catch (final UnknownHostException ex) {
            return "?"; //$NON-NLS-1$
        }
    }

}
