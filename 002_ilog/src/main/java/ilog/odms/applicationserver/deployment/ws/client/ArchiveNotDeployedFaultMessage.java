/*
 * Checked exception that carries the deployment service's archive-not-deployed fault payload;
 * undeploy in the client catches it and raises its own domain exception instead.
 */
package ilog.odms.applicationserver.deployment.ws.client;

/**
 * Fault raised when the archive is not deployed.
 */
public class ArchiveNotDeployedFaultMessage extends Exception {
                  
    /**
     * Copyright notice
     */
    public static final String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012";

    /**
     * Fault payload; null until setFaultMessage is called, as no constructor sets it.
     */
    private DeploymentManagerStub.ArchiveNotDeployedFault faultMessage;

    public ArchiveNotDeployedFaultMessage() {
        // Default text keeps the message non-null.
        super("ArchiveNotDeployedFaultMessage");
    }

    public ArchiveNotDeployedFaultMessage(String message) {
        super(message);
    }

    public ArchiveNotDeployedFaultMessage(String message, Throwable cause) {
        super(message, cause);
    }

    public void setFaultMessage(DeploymentManagerStub.ArchiveNotDeployedFault fault) {
        faultMessage = fault;
    }

    public DeploymentManagerStub.ArchiveNotDeployedFault getFaultMessage() {
        return faultMessage;
    }
}
