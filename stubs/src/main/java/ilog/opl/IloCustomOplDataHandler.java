// Stand-in for the modelling engine's custom data handler: a Java subclass that a model registers
// under a name serves the connections, reads and publishes that data files ask of that name.
package ilog.opl;

public abstract class IloCustomOplDataHandler {
  private IloOplDataHandler handler;

  public IloCustomOplDataHandler(IloOplFactory factory) {
  }

  public abstract void customCloseConnections();

  public abstract void customHandleConnection(String connId, String subId, String spec);

  public abstract void customHandleReadElement(String connId, String name, String spec);

  public abstract void customHandlePublishElement(String connId, String name, String spec);

  public abstract boolean customHandleInvoke(String name, String funcName);

  /** The handler of the model this is registered with. */
  public IloOplDataHandler getDataHandler() {
    return handler;
  }

  void setDataHandler(IloOplDataHandler handler) {
    this.handler = handler;
  }

  public void end() {
    handler = null;
  }
}
