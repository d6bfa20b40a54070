// Stand-in for the modelling engine's projects: applying a project's settings files (engine
// parameters) to a model. The stand-in engine reads no settings file.
package ilog.opl;

import ilog.opl_core.cppimpl.IloStringArray;

public class IloOplProject {
  public static void ApplyProjectSettings(IloStringArray files, IloOplModel model) {
    throw new UnsupportedOperationException("the stand-in engine reads no settings file: " + files.get(0));
  }
}
