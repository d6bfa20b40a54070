// Stand-in for the modelling engine's native cell array: the values of one tuple being built.
package ilog.opl_core.cppimpl;

import ilog.concert.cppimpl.IloEnv;
import ilog.concert.cppimpl.IloSymbol;

public class IloTupleCellArray {
  private Object[] cells;

  public IloTupleCellArray(IloEnv env, int size) {
    cells = new Object[size];
  }

  public void setIntValue(int i, int value) {
    cells[i] = value;
  }

  public void setNumValue(int i, double value) {
    cells[i] = value;
  }

  public void setSymbolValue(int i, IloSymbol value) {
    cells[i] = value.getString();
  }

  public int getSize() {
    return cells.length;
  }

  /** The cells' values; the cells are empty again after. */
  Object[] take() {
    Object[] values = cells.clone();
    java.util.Arrays.fill(cells, null);
    return values;
  }

  public void end() {
    cells = null;
  }
}
