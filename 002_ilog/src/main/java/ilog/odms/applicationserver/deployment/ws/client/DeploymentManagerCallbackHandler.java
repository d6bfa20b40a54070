package ilog.odms.applicationserver.deployment.ws.client;

/**
 *  DeploymentManagerCallbackHandler Callback class, Users can extend this class and implement
 *  their own receiveResult and receiveError methods.
 */
public abstract class DeploymentManagerCallbackHandler {

    /**
     * Copyright notice
     */
    public static final String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012";

    /**
     * Opaque value kept for subclasses and returned as is by getClientData. This class never reads
     * or changes it. Every receive method below is an empty default, so results and errors of any
     * operation not overridden are silently dropped.
     */
    protected Object clientData;

    /**
     * The value is stored without a check, so null is accepted here just as with the no-argument
     * constructor.
     */
    public DeploymentManagerCallbackHandler(Object clientData) {
        this.clientData = clientData;
    }

    public DeploymentManagerCallbackHandler() {
        // With this constructor getClientData always returns null.
        this.clientData = null;
    }

    /**
     * Get the client data
     */

    public Object getClientData() {
        // Returns the same reference passed to the constructor, not a copy.
        return clientData;
    }

    /**
     * auto generated Axis2 call back method for deploy method
     * override this method for handling normal response from deploy operation
     */
    public void receiveResultdeploy(
                                    DeploymentManagerStub.DeployResponse result
                                    ) {
    }

    /**
     * auto generated Axis2 Error handler
     * override this method for handling error response from deploy operation
     */
    public void receiveErrordeploy(Exception e) {
    }

    /**
     * auto generated Axis2 call back method for undeploy method
     * override this method for handling normal response from undeploy operation
     */
    public void receiveResultundeploy(
                                      DeploymentManagerStub.UndeployResponse result
                                      ) {
    }

    /**
     * auto generated Axis2 Error handler
     * override this method for handling error response from undeploy operation
     */
    public void receiveErrorundeploy(Exception e) {
    }

    /**
     * auto generated Axis2 call back method for isDeployed method
     * override this method for handling normal response from isDeployed operation
     */
    public void receiveResultisDeployed(
                                        DeploymentManagerStub.IsDeployedResponse result
                                        ) {
    }

    /**
     * auto generated Axis2 Error handler
     * override this method for handling error response from isDeployed operation
     */
    public void receiveErrorisDeployed(Exception e) {
    }

    /**
     * auto generated Axis2 call back method for checkConnection method
     * override this method for handling normal response from checkConnection operation
     */
    public void receiveResultcheckConnection(
                                             DeploymentManagerStub.CheckConnectionResponse result
                                             ) {
    }

    /**
     * auto generated Axis2 Error handler
     * override this method for handling error response from checkConnection operation
     */
    public void receiveErrorcheckConnection(Exception e) {
    }

    /**
     * auto generated Axis2 call back method for list method
     * override this method for handling normal response from list operation
     */
    public void receiveResultlist(
                                  DeploymentManagerStub.ListResponse result
                                  ) {
    }

    /**
     * auto generated Axis2 Error handler
     * override this method for handling error response from list operation
     */
    public void receiveErrorlist(Exception e) {
    }

    /**
     * auto generated Axis2 call back method for listByType method
     * override this method for handling normal response from listByType operation
     */
    public void receiveResultlistByType(
                                        DeploymentManagerStub.ListByTypeResponse result
                                        ) {
    }

    /**
     * auto generated Axis2 Error handler
     * override this method for handling error response from listByType operation
     */
    public void receiveErrorlistByType(Exception e) {
    }

}
