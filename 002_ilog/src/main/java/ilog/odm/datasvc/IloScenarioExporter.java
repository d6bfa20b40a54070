package ilog.odm.datasvc;

/**
 * A scenario exporter moving data from the scenario to its walkthrough file.
 */
public interface IloScenarioExporter {

  /**
   * exportScenario fills the given template instance from the scenario, and the walkthrough file
   * is built from that instance. Any exception propagates to the caller.
   */
  public static final String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012";

  /**
   * Transfers data from the scenario to its template instance in order to build
   * the corresponding walkthrough file.
   * 
   * @param scenario the exported scenario
   * @param templateInstance the template instance to fill
   * @param context the data service offering various services, such as the
   * initial workspace or a dummy solution used by solution adapter for testing
   * @exception Exception on failure
   */
  void exportScenario(IloScenario scenario,
                      IloTemplateInstance templateInstance,
                      IloDataServiceContext context)
  throws Exception;

}
