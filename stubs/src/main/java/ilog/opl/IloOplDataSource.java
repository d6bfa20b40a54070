// Stand-in for a data source of a model: a data file of the modelling language, which the
// stand-in engine does not read, or a custom source (IloCustomOplDataSource).
package ilog.opl;

public class IloOplDataSource {
  private final String name;

  IloOplDataSource(String name) {
    this.name = name;
  }

  public String getName() {
    return name;
  }

  public void end() {
  }

  /** Gives the model its data: a data file can't be read, so this reports it. */
  void read(IloOplModel model) {
    model.getSettings().getErrorHandler().handleError(new IloOplMessage("the stand-in engine reads no data file", name), new IloOplLocation(name));
  }
}
