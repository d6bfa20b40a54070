// Stand-in for the modelling engine's definition of a decision expression (dexpr). Its indexes,
// the dexprs it uses and whether the objective names it come from the declarations; the stand-in
// does not analyse expressions, so none is taken for linear-simple goal or non-linear.
package ilog.opl;

import java.util.ArrayList;
import java.util.List;

public class IloOplDecisionExprDefinition extends IloOplElementDefinition {
  final List<String> indexNames = new ArrayList<String>();
  final List<IloOplElementDefinition> indexCollections = new ArrayList<IloOplElementDefinition>();
  final List<IloOplElementDefinition> used = new ArrayList<IloOplElementDefinition>();
  boolean inObjective;
  String expression;

  IloOplDecisionExprDefinition(String name, IloOplElementDefinitionType.Type type) {
    super(name, type);
    dexpr = true;
  }

  public boolean isUsedInObjective() {
    return inObjective;
  }

  public boolean isNonLinear() {
    return false;
  }

  public boolean isSimpleGoal() {
    return false;
  }

  public boolean isSimpleGoalMinimize() {
    return false;
  }

  public String getSimpleGoalCoef() {
    return null;
  }

  public int getUsedDecisionExprCount() {
    return used.size();
  }

  public IloOplElementDefinition getUsedDecisionExpr(int i) {
    return used.get(i);
  }

  public int getExpandIndexCount() {
    return indexNames.size();
  }

  public String getExpandIndexName(int i) {
    return indexNames.get(i);
  }

  public boolean hasExpandIndexCollection(int i) {
    return indexCollections.get(i) != null;
  }

  public IloOplElementDefinition getExpandIndexCollection(int i) {
    return indexCollections.get(i);
  }

  /** The type of the index: the item of its collection. */
  public IloOplElementDefinition getExpandIndexType(int i) {
    IloOplElementDefinition c = indexCollections.get(i);
    return c.type == IloOplElementDefinitionType.Type.RANGE ? new IloOplElementDefinition("int", IloOplElementDefinitionType.Type.INTEGER) : c.item;
  }
}
