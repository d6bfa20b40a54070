// Stand-in for the modelling engine's data source whose data a Java subclass gives through the
// data handler.
package ilog.opl;

public abstract class IloCustomOplDataSource extends IloOplDataSource {
  private IloOplDataHandler handler;

  public IloCustomOplDataSource(IloOplFactory factory) {
    super("custom");
  }

  public abstract void customRead();

  public IloOplDataHandler getDataHandler() {
    return handler;
  }

  void read(IloOplModel model) {
    handler = model.newDataHandler();
    try {
      customRead();
    } finally {
      handler = null;
    }
  }
}
