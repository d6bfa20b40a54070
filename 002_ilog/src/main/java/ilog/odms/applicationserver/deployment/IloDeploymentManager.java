package ilog.odms.applicationserver.deployment;

import ilog.odms.common.IloBaseManager;
import ilog.odms.common.IloForbiddenException;
import ilog.odms.optimserver.deployment.IloApplicationAlreadyDeployedException;
import ilog.odms.optimserver.deployment.IloArchiveNotDeployedException;
import ilog.odms.optimserver.deployment.IloDeployedApplicationSummary;
import ilog.odms.optimserver.deployment.IloDeploymentArchive;

import java.io.IOException;

/**
 * This manager interface is used to deploy/undeploy optim models on the
 * OptimServer.
 */
public interface IloDeploymentManager extends IloBaseManager {
    public static final String COPYRIGHT_NOTICE = "Copyright Example Vendor 2005,2012";

    /**
     * Deploy a deployment archive in the OptimServer.
     * @param iloDeploymentArchive
     * @exception IOException
     * @exception IloApplicationAlreadyDeployedException
     */
    String deploy(IloDeploymentArchive iloDeploymentArchive)
            throws IOException,
                    IloApplicationAlreadyDeployedException,
                    IloForbiddenException;

    /**
     * Fails with IloArchiveNotDeployedException when nothing is deployed under that name.
     */
    void undeploy(String name) throws IloArchiveNotDeployedException,
            IloForbiddenException;

    /**
     * Looks up by the same name used by undeploy.
     */
    boolean isDeployed(String name);

    /**
     * Summaries of every deployed application; listByType restricts them to one type.
     */
    IloDeployedApplicationSummary[] list();

    IloDeployedApplicationSummary[] listByType(String type);
}
