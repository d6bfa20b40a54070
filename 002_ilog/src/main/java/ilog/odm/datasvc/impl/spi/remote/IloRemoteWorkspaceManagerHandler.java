package ilog.odm.datasvc.impl.spi.remote;

import ilog.odm.datasvc.impl.spi.IloAbstractDataManager;
import ilog.odms.dataserver.persistence.IloPersistenceCommand;
import ilog.odms.utils.io.IloFileUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.lang.reflect.Method;
import java.util.zip.ZipOutputStream;

/**
 * Handler for workspace manager
 */
public class IloRemoteWorkspaceManagerHandler extends IloRemoteManagerHandler {
    
    /**
     * Copyright statement
     */
    public static final String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012"; //$NON-NLS-1$
    
    /**
     * Creates a new handler for a workspace manager
     * @param manager Data manager
     * @param persistence_manager_pool Persistence manager stub
     */
    public IloRemoteWorkspaceManagerHandler(final IloAbstractDataManager manager, final IloPersistenceManagerPool persistence_manager_pool) {
        super(manager, persistence_manager_pool, IloPersistenceCommand.ManagerType.WORKSPACE);
    }

    @Override
    public Object invoke(final Object proxy, final Method method, final Object[] args) throws Throwable {
        // Handle the import of a scenario set
        if (method.getName().equals("importScenarioSet")) { //$NON-NLS-1$
            final File dir = (File) args[3];
            
            // Create in memory compression of file
            final ByteArrayOutputStream bos = new ByteArrayOutputStream();
            final ZipOutputStream zos = new ZipOutputStream(bos);
            IloFileUtils.zip(dir, dir, zos);
            zos.close();
            
            // Set arguments array as byte buffer
            args[3] = bos.toByteArray();         
        }
        
        return super.invoke(proxy, method, args);
    }

}
