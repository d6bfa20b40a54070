// Stand-in for an expression of the modelling language's scripts. The stand-in engine runs no
// script, so a model makes none (see IloOplModel.makeScriptExpression).
package ilog.opl;

import ilog.opl_core.cppimpl.IloMapIndexArray;
import ilog.opl_core.cppimpl.IloOplObject;
import ilog.opl_core.cppimpl.IloStringArray;

public abstract class IloOplScriptExpression {
  private IloOplScriptExpression() {
  }

  public abstract void updateSharedContext(IloStringArray names, IloMapIndexArray values, boolean keep);

  public abstract IloOplObject evalObject();

  public abstract void end();
}
