// Stand-in for the place in a model or data file that a message of the modelling engine refers to.
package ilog.opl;

public class IloOplLocation {
  private final String source;

  IloOplLocation(String source) {
    this.source = source;
  }

  public String getSource() {
    return source;
  }

  public String toString() {
    return source;
  }
}
