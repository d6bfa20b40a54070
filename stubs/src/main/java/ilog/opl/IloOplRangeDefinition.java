// Stand-in for the modelling engine's definition of a range: each bound is a literal (simple), a
// model element (simple element) or an expression.
package ilog.opl;

public class IloOplRangeDefinition extends IloOplElementDefinition {
  private final String lb, ub;
  private final IloOplElementDefinition lbElement, ubElement;

  IloOplRangeDefinition(String name, String lb, String ub, IloOplModelDefinition model) {
    super(name, IloOplElementDefinitionType.Type.RANGE);
    this.lb = lb;
    this.ub = ub;
    lbElement = model.find(lb);
    ubElement = model.find(ub);
  }

  private static boolean literal(String s) {
    return s.matches("-?\\d+");
  }

  public boolean isSimpleLB() {
    return literal(lb);
  }

  public boolean isSimpleUB() {
    return literal(ub);
  }

  public String getSimpleLB() {
    return lb;
  }

  public String getSimpleUB() {
    return ub;
  }

  public boolean isSimpleLBElement() {
    return lbElement != null;
  }

  public boolean isSimpleUBElement() {
    return ubElement != null;
  }

  public IloOplElementDefinition getSimpleLBElement() {
    return lbElement;
  }

  public IloOplElementDefinition getSimpleUBElement() {
    return ubElement;
  }
}
