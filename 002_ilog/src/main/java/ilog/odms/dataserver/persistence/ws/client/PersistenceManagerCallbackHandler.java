package ilog.odms.dataserver.persistence.ws.client;

/**
 *  PersistenceManagerCallbackHandler Callback class, Users can extend this class and implement
 *  their own receiveResult and receiveError methods.
 */
public abstract class PersistenceManagerCallbackHandler{



  protected Object clientData;

  /**
   * User can pass in any object that needs to be accessed once the NonBlocking
   * Web service call is finished and appropriate method of this CallBack is called.
   * @param clientData Object mechanism by which the user can pass in user data
   * that will be avilable at the time this callback is called.
   */
  public PersistenceManagerCallbackHandler(Object clientData){
    this.clientData = clientData;
  }

  /**
   * Please use this constructor if you don't want to set any clientData
   */
  public PersistenceManagerCallbackHandler(){
    this.clientData = null;
  }

  /**
   * Get the client data
   */

  public Object getClientData() {
        return clientData;
  }

     
  /**
   * auto generated Axis2 call back method for checkConnection method
   * override this method for handling normal response from checkConnection operation
   */
  public void receiveResultcheckConnection(
           PersistenceManagerStub.CheckConnectionResponse result
            ) {
  }
           

  /**
   * auto generated Axis2 Error handler
   * override this method for handling error response from 
   * checkConnection operation
   */
   public void receiveErrorcheckConnection(java.lang.Exception e) {
  }



  /**
   * auto generated Axis2 call back method for invoke method
   * override this method for handling normal response from invoke operation
   */
  public void receiveResultinvoke(
           PersistenceManagerStub.InvokeResponse result
            ) {
  }
           

  /**
   * auto generated Axis2 Error handler
   * override this method for handling error response from 
   * invoke operation
   */
   public void receiveErrorinvoke(java.lang.Exception e) {
  }
  
  
  /**
   * auto generated Axis2 call back method for isDeployed method
   * override this method for handling normal response from isDeployed operation
   */
  public void receiveResultisDeployed(
           PersistenceManagerStub.IsDeployedResponse result
            ) {
  }
           

  /**
   * auto generated Axis2 Error handler
   * override this method for handling error response from 
   * isDeployed operation
   */
   public void receiveErrorisDeployed(java.lang.Exception e) {
  }
  
  /**
   * auto generated Axis2 call back method for invokeAs method
   * override this method for handling normal response from invokeAs operation
   */
  public void receiveResultinvokeAs(
           PersistenceManagerStub.InvokeResponse result
            ) {
  }
           

  /**
   * auto generated Axis2 Error handler
   * override this method for handling error response from 
   * invokeAs operation
   */
   public void receiveErrorinvokeAs(java.lang.Exception e) {
  }
  


}
