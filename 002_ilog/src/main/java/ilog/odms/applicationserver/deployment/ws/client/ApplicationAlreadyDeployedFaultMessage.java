/*
 * Checked exception that carries the deployment service's application-already-deployed fault
 * payload; the deploy client catches it and raises its own domain exception in its place.
 */
package ilog.odms.applicationserver.deployment.ws.client;

/**
 * Fault raised when the application is already deployed.
 */
public class ApplicationAlreadyDeployedFaultMessage extends Exception {
                  
    /**
     * Copyright notice
     */
    public static final String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012";

    /**
     * Fault payload; it stays null unless setFaultMessage is called, since no constructor sets it.
     */
    private DeploymentManagerStub.ApplicationAlreadyDeployedFault faultMessage;

    public ApplicationAlreadyDeployedFaultMessage() {
        // Fixed default text so the exception never has a null message.
        super("ApplicationAlreadyDeployedFaultMessage");
    }

    public ApplicationAlreadyDeployedFaultMessage(String message) {
        super(message);
    }

    public ApplicationAlreadyDeployedFaultMessage(String message, Throwable cause) {
        super(message, cause);
    }

    public void setFaultMessage(DeploymentManagerStub.ApplicationAlreadyDeployedFault fault) {
        faultMessage = fault;
    }

    public DeploymentManagerStub.ApplicationAlreadyDeployedFault getFaultMessage() {
        return faultMessage;
    }
}
