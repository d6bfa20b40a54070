/*
 * Writes a scenario's data out through an OPL model to an output stream chosen by a pluggable
 * Interactor. The constructor binds the Interactor to the operation, and execute only asks it to
 * pick an output. The Interactor then calls setOutput and, if it wants the export,
 * proceedToWriteDat, in that order. proceedToWriteDat parses the model, attaches the scenario as a
 * data source through the mapping definitions, loads the data and prints the model's external data
 * to the stream. It swaps the thread's context class loader and owns the OPL factory, restoring
 * and ending both however the call ends.
 */
package ilog.odm.service.data;

import ilog.odm.datasvc.IloDataException;
import ilog.odm.datasvc.IloScenario;
import ilog.odm.decision.IloDecisionException;
import ilog.odm.decision.opl.IloOdmAppOplResourceResolver;
import ilog.odm.decision.opl.IloOplModelSourceFactory;
import ilog.odms.core.ModelOperation;
import ilog.opl.IloOplErrorHandler;
import ilog.opl.IloOplFactory;
import ilog.opl.IloOplModel;
import ilog.opl.IloOplModelDefinition;
import ilog.opl.IloOplModelSource;
import ilog.opl.IloOplSettings;
import ilog.oplodm.mapping.IloMappingDefinitionsList;
import ilog.oplodm.mapping.IloRMToOplMappingHandler;
import ilog.oplodm.util.IloReportHandler;

import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.URL;

public class IloExportScenarioAsDatOperation extends ModelOperation {

  public static final String COPYRIGHT_NOTICE =
    "Copyright Example Vendor 2005,2012";

  /**
   * Bridge between the operation and whatever chooses the output, such as a dialog or a test; its
   * protected helpers only forward to the operation bound by setOperation in the operation's
   * constructor.
   */
  public static abstract class Interactor extends
      ModelOperation.Interactor<IloExportScenarioAsDatOperation> {

    /**
     * This operation will select a stream process given the implementation of
     * the Interactor.
     * <p>
     * Either invoke setOutput to provide the stream or do nothing if user input
     * interaction is not used for instance when a test is running.
     */
    public abstract void doSelectOutput();

    /**
     * Set the stream to which the scenario should be written.
     * This should be called in the implementation of doSelectOutput
     * @param output the output stream
     */
    protected void setOutput(OutputStream output){
      getOperation().setOutput(output);
    }
    /**
     * This operation will do write the scenario to the selected stream.
     * setOutput must have been called prior to this method call.
     * @throws IloDataException when something goes wrong.
     */
    protected void proceedToWriteDat() throws IloDataException{
      // proceedToWriteDat is private in the enclosing class, but as a nested class the Interactor
      // may still call it.
      getOperation().proceedToWriteDat();
    }
  }

  private final IloScenario _scenario;
  private final IloOplModelSourceFactory _modelSourceFactory;
  private final IloReportHandler _reportHandler;
  private final URL _mappingDefsLocation;
  private final Interactor _interactor;
  /**
   * Not final because it is supplied after construction through setOutput; it stays null until the
   * Interactor provides a stream.
   */
  private OutputStream _output;

  public IloExportScenarioAsDatOperation(IloScenario scenario, IloOplModelSourceFactory modelSourceFactory, IloReportHandler reportHandler,URL mappingDefsLocation, Interactor interactor) {
    _scenario = scenario;
    _modelSourceFactory = modelSourceFactory;
    _reportHandler = reportHandler;
    _mappingDefsLocation = mappingDefsLocation;
    _interactor = interactor;
    // Binds the Interactor before execute can run, so getOperation inside it returns this
    // instance.
    _interactor.setOperation(this);
  }

  public void execute() {
    // Nothing is written here; output happens only if the Interactor later calls
    // proceedToWriteDat.
    _interactor.doSelectOutput();
  }

  public IloScenario getScenario() {
    return _scenario;
  }
  public void setOutput(OutputStream output){
    _output = output;
  }
  private void proceedToWriteDat() throws IloDataException
  {
    IloOplFactory factory = new IloOplFactory();
    // Saved so the finally block can put the caller's class loader back after the OPL work.
    ClassLoader cl = Thread.currentThread().getContextClassLoader();
    try {
      Thread.currentThread().setContextClassLoader(
          ilog.odm.utils.IloClassUtils.getExtensionClassLoader());
      IloOplErrorHandler oplErrorHandler = _reportHandler.getOplErrorHandler(factory);
      IloOplModelSource modelSource = _modelSourceFactory.createModelSource(factory);
      IloOplSettings oplSettings = factory.createOplSettings(oplErrorHandler);
      oplSettings.setResourceResolver(new IloOdmAppOplResourceResolver(factory));
      IloOplModelDefinition modelDefinition = factory.createOplModelDefinition(modelSource, oplSettings);
      
      modelDefinition.read();
      // Parse errors are collected by the error handler rather than thrown, so the model is only
      // built once the handler reports no errors.
      if (!oplErrorHandler.ok())
        throw IloDecisionException.modelContainsError();
      IloOplModel model = null;
      // The engine follows the model definition: a CP engine when the model uses CP, otherwise
      // CPLEX.
      if (modelDefinition.isUsingCP())
        model = factory.createOplModel
        (modelDefinition, factory.createCP());
      else
        model = factory.createOplModel
        (modelDefinition, factory.createCplex());

      IloRMToOplMappingHandler rmToOplMappingHandler =
        new IloRMToOplMappingHandler(factory, modelDefinition, _reportHandler, _scenario.getIssuesReport());
      // The scenario serves as the table source, and the handler's data source is added to the
      // model before mappings and data loading.
      rmToOplMappingHandler.setTableProvider(_scenario);
      model.addDataSource(rmToOplMappingHandler.getOplDatasource());
      IloMappingDefinitionsList mappingDefs = new IloMappingDefinitionsList(_reportHandler);
      InputStreamReader mappingDefsReader =
          new InputStreamReader(_mappingDefsLocation.openStream());
      // The reader is closed in the finally block even when parsing the mapping definitions
      // throws.
      try {
        mappingDefs.read(mappingDefsReader);
      }
      finally {
        mappingDefsReader.close();
      }
      rmToOplMappingHandler.addMappings(mappingDefs);

      // The string cache is on only while loading, and the finally block turns it off even if
      // loading fails.
      ilog.concert.cppimpl.concert_wrapJNI.enableStringCache();
      try{
        model.loadDataOnly();
      }
      finally{
        ilog.concert.cppimpl.concert_wrapJNI.disableStringCache();
      }
      model.printExternalData(_output);
      // Errors reported while loading or printing surface here and are raised as an internal
      // error.
      if (!oplErrorHandler.ok()) {
        throw IloDecisionException.internalError();
      }
    }catch(Exception ex){
      throw new IloDataException(ex.getLocalizedMessage(),ex);
    }
    finally
    {
      Thread.currentThread().setContextClassLoader(cl);
      // Ending the factory releases what was created through it, so the model and settings must
      // not be used after this call.
      factory.end();
    }

  }

}
