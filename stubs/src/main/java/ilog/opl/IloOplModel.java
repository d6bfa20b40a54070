// Stand-in for a model of the modelling engine: its definition, engine, data sources and data.
// The stand-in loads the data that custom data sources give; it reads no data file and generates
// no model of the modelling language (no variable, constraint or objective), so a model run
// reports that and solves nothing.
package ilog.opl;

import ilog.concert.IloException;

import java.io.File;
import java.io.OutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class IloOplModel {
  static final String NO_MODEL = "the stand-in engine generates no model of the modelling language";
  private final IloOplFactory factory;
  private final IloOplModelDefinition definition;
  private final ilog.cplex.IloCplex cplex;
  private final ilog.cp.IloCP cp;
  private final List<IloOplDataSource> sources = new ArrayList<IloOplDataSource>();
  private final Map<String, IloCustomOplDataHandler> handlers = new LinkedHashMap<String, IloCustomOplDataHandler>();
  private final Map<String, Object> data = new LinkedHashMap<String, Object>();
  private boolean dataLoaded;

  IloOplModel(IloOplFactory factory, IloOplModelDefinition definition, ilog.cplex.IloCplex cplex, ilog.cp.IloCP cp) {
    this.factory = factory;
    this.definition = definition;
    this.cplex = cplex;
    this.cp = cp;
    definition.read();
  }

  IloOplFactory getFactory() {
    return factory;
  }

  public String getName() {
    return definition.getName();
  }

  public IloOplModelDefinition getModelDefinition() {
    return definition;
  }

  public IloOplSettings getSettings() {
    return definition.getSettings();
  }

  public boolean hasCplex() {
    return cplex != null;
  }

  public ilog.cplex.IloCplex getCplex() {
    return cplex;
  }

  public boolean hasCP() {
    return cp != null;
  }

  public ilog.cp.IloCP getCP() {
    return cp;
  }

  public void addDataSource(IloOplDataSource source) {
    sources.add(source);
  }

  public void registerCustomDataHandler(String name, IloCustomOplDataHandler handler) {
    handler.setDataHandler(newDataHandler());
    handlers.put(name, handler);
  }

  public void unregisterCustomDataHandler(String name) {
    handlers.remove(name);
  }

  IloOplDataHandler newDataHandler() {
    return new IloOplDataHandler(new IloOplDataHandler.Builder(this, null));
  }

  /** A path of a data file, against the current directory when relative. */
  public String resolvePath(String path) {
    return new File(path).getAbsolutePath();
  }

  /** The data that the model's data gave, by element. */
  Map<String, Object> getData() {
    return data;
  }

  void setData(String element, Object value) {
    data.put(element, value);
  }

  public IloOplElement getElement(String name) {
    definition.getElementDefinition(name);
    return new IloOplElement(this, name);
  }

  /** Reads the data sources, once; false when one failed. */
  public boolean loadDataOnly() {
    if (!dataLoaded) {
      dataLoaded = true;
      for (IloOplDataSource s : sources) s.read(this);
    }
    return getSettings().getErrorHandler().ok();
  }

  /**
   * Loads the data and writes it to the factory's output, then reports that the stand-in generates
   * no model; the failure of a generation comes as a runtime exception.
   */
  public void generate() {
    loadDataOnly();
    printExternalData(factory.getOut());
    getSettings().getErrorHandler().handleError(new IloOplMessage(NO_MODEL, getName()), null);
    throw new IllegalStateException(NO_MODEL + ": " + getName());
  }

  public void generate(IloCustomOplLabelCallback callback) {
    generate();
  }

  /** The main block of a model is a script, which the stand-in does not run. */
  public int main() throws IloException {
    throw new IloException("the stand-in engine runs no script: " + getName());
  }

  public void postProcess() throws IloException {
    throw new IloException("the stand-in engine runs no script: " + getName());
  }

  public IloOplScriptExpression makeScriptExpression(String expression, ilog.concert.IloStringArray names, String context) {
    throw new UnsupportedOperationException("the stand-in engine runs no script: " + expression);
  }

  public String getModelID() {
    return getName();
  }

  /** Whether a data source of the model publishes results; the stand-in's sources only read. */
  public boolean hasPublishers() {
    return false;
  }

  public void warnNeverUsedElements() {
  }

  /**
   * Reads the model's data, as the engine does before it generates the model, and gives the
   * engine's model that the generation would fill; the stand-in's stays empty.
   */
  public Object getModel() {
    loadDataOnly();
    return cplex != null ? cplex : cp;
  }

  public ilog.concert.IloObjective getObjective() {
    throw new IllegalStateException(NO_MODEL);
  }

  public IloOplSolutionGetter getSolutionGetter() {
    throw new IllegalStateException(NO_MODEL);
  }

  public void setStatusSolutionGetter(boolean status, boolean solution) {
  }

  public void setMIPInfoSolutionGetter(Object getter) {
  }

  public void resetSolutionGetter() {
  }

  /** The value of one side of a constraint of a generated model; the stand-in generates none. */
  public double evaluateConstraintLeft(ilog.opl_core.cppimpl.IloMapIndexArray names, ilog.opl_core.cppimpl.IloMapIndexArray values, ilog.concert.cppimpl.IloConstraint ct) throws IloException {
    throw new IloException(NO_MODEL);
  }

  public double evaluateConstraintMid(ilog.opl_core.cppimpl.IloMapIndexArray names, ilog.opl_core.cppimpl.IloMapIndexArray values, ilog.concert.cppimpl.IloConstraint ct) throws IloException {
    throw new IloException(NO_MODEL);
  }

  public double evaluateConstraintRight(ilog.opl_core.cppimpl.IloMapIndexArray names, ilog.opl_core.cppimpl.IloMapIndexArray values, ilog.concert.cppimpl.IloConstraint ct) throws IloException {
    throw new IloException(NO_MODEL);
  }

  public void processDecisionExprSolution(String name, IloCustomOplDecisionExprSolutionCallback callback) {
    throw new IllegalStateException(NO_MODEL);
  }

  public boolean isGenerated() {
    return false;
  }

  /** Writes the external data that the model holds, in the syntax of data files. */
  public void printExternalData(OutputStream out) {
    PrintStream p = new PrintStream(out, true);
    for (Map.Entry<String, Object> e : data.entrySet()) {
      IloOplElementDefinition d = definition.find(e.getKey());
      if (d == null || d.isExternalData()) p.println(e.getKey() + " = " + IloOplDataSerializer.print(e.getValue()) + ";");
    }
    p.flush();
  }

  public void end() {
    data.clear();
  }
}
