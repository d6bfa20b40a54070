// Stand-in for the modelling engine's definition of a labelled constraint. The stand-in reads no
// constraint of the modelling language, so none is ever made.
package ilog.opl;

public class IloOplConstraintDefinition extends IloOplElementDefinition {
  private IloOplConstraintDefinition(String name) {
    super(name, IloOplElementDefinitionType.Type.CONSTRAINT);
  }

  public int getIndexCount() {
    return 0;
  }

  public String getIndexName(int i) {
    throw new IndexOutOfBoundsException("index " + i);
  }

  public boolean hasIndexCollection(int i) {
    return false;
  }

  public IloOplElementDefinition getIndexCollection(int i) {
    throw new IndexOutOfBoundsException("index " + i);
  }

  public IloOplElementDefinition getIndexType(int i) {
    throw new IndexOutOfBoundsException("index " + i);
  }

  public boolean hasMid() {
    return false;
  }

  public boolean hasBounds() {
    return false;
  }

  public boolean isLogical() {
    return false;
  }
}
