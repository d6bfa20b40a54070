// Stand-in for the settings of a model run of the modelling engine: its error handler, execution
// controller, resource resolver and profiler.
package ilog.opl;

public class IloOplSettings {
  private final IloOplErrorHandler errorHandler;
  private final IloOplExecutionController controller = new IloOplExecutionController(System.out);
  private Object resourceResolver;
  private Object profiler;
  private boolean skipWarnNeverUsedElements, withNames;

  IloOplSettings(IloOplErrorHandler errorHandler) {
    this.errorHandler = errorHandler;
  }

  public IloOplErrorHandler getErrorHandler() {
    return errorHandler;
  }

  public IloOplExecutionController getExecutionController() {
    return controller;
  }

  public void setResourceResolver(Object resolver) {
    resourceResolver = resolver;
  }

  public void setSkipWarnNeverUsedElements(boolean skip) {
    skipWarnNeverUsedElements = skip;
  }

  boolean isSkipWarnNeverUsedElements() {
    return skipWarnNeverUsedElements;
  }

  /** Whether the engine's messages name the elements; the stand-in keeps the setting. */
  public void setWithNames(boolean withNames) {
    this.withNames = withNames;
  }

  public boolean hasProfiler() {
    return profiler != null;
  }

  /** The profiler (an IloOplProfiler, whose class lies above this stand-in). */
  @SuppressWarnings("unchecked")
  public <T> T getProfiler() {
    return (T) profiler;
  }

  public void setProfiler(Object profiler) {
    this.profiler = profiler;
  }
}
