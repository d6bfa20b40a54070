/*
 * Checked exception caught around stub calls. Its fault message, set after construction and null
 * until then, carries the class, code, parameters and description that the client copies into
 * IloPersistenceException.
 */
package ilog.odms.dataserver.persistence.ws.client;

public class InvokeDataFaultException0 extends Exception{
  
  private PersistenceManagerStub.InvokeDataFault faultMessage;

  public InvokeDataFaultException0() {
    super("InvokeDataFaultException0");
  }

  public InvokeDataFaultException0(String s) {
    super(s);
  }

  public InvokeDataFaultException0(String s, Throwable ex) {
    super(s, ex);
  }

  public void setFaultMessage(PersistenceManagerStub.InvokeDataFault msg) {
    faultMessage = msg;
  }

  public PersistenceManagerStub.InvokeDataFault getFaultMessage() {
    return faultMessage;
  }
}
