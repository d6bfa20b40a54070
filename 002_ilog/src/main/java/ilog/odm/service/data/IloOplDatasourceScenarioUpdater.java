/*
 * Fills a scenario's tables from OPL data, meaning data files added by URL and data source
 * factories added in order. updateScenario parses the model given by the model source factory,
 * loads every added source into it, reads the mapping file and empties the tables targeted by the
 * OPL-to-RM mappings. It then writes each mapped external element into its table, one table at a
 * time, committing between tables when configured. An optional restricted input list limits which
 * tables are written. Visitor injects the report handler and model source factory into updaters of
 * this type, and an inner dispatcher forwards messages to the report handler while keeping the
 * last error for exception text.
 */
package ilog.odm.service.data;

import ilog.concert.IloException;
import ilog.odm.dataproc.datasource.IloAbstractScenarioUpdater;
import ilog.odm.dataproc.datasource.IloScenarioSourceProvider;
import ilog.odm.dataproc.xml.datasources.IloHelper;
import ilog.odm.datasvc.IloDataException;
import ilog.odm.datasvc.IloDataServiceContext;
import ilog.odm.datasvc.IloScenario;
import ilog.odm.datasvc.IloScenarioExporter;
import ilog.odm.datasvc.IloScenarioUpdater;
import ilog.odm.datasvc.IloTable;
import ilog.odm.datasvc.IloTemplateInstance;
import ilog.odm.decision.IloDecisionException;
import ilog.odm.decision.opl.IloOdmAppOplResourceResolver;
import ilog.odm.decision.opl.IloOplDataSourceFactory;
import ilog.odm.decision.opl.IloOplModelSourceFactory;
import ilog.odm.scenario.data.IloTableId;
import ilog.odm.utils.IloIssueReporter;
import ilog.opl.IloOplDataSource;
import ilog.opl.IloOplElement;
import ilog.opl.IloOplElementDefinition;
import ilog.opl.IloOplErrorHandler;
import ilog.opl.IloOplFactory;
import ilog.opl.IloOplModel;
import ilog.opl.IloOplModelDefinition;
import ilog.opl.IloOplModelSource;
import ilog.opl.IloOplSettings;
import ilog.oplodm.mapping.IloMapper;
import ilog.oplodm.mapping.IloMappingDefinition;
import ilog.oplodm.mapping.IloMappingDefinitionsList;
import ilog.oplodm.mapping.IloOplToRMMappingHandler;
import ilog.oplodm.util.IloReportHandler;
import ilog.oplodm.util.IloReportHandlerBase;

import java.io.InputStreamReader;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.logging.Level;

public class IloOplDatasourceScenarioUpdater extends IloAbstractScenarioUpdater {

  public static final String COPYRIGHT_NOTICE =
    "Copyright Example Vendor 2005,2012";

  /**
   * Raw list mixing URL and IloOplDataSourceFactory entries; updateScenario turns each into a data
   * source with makeDataSource, in insertion order.
   */
  private final List _oplSources = new ArrayList();

  /**
   * Null means every table is accepted; otherwise it holds table id strings that accept matches
   * against.
   */
  private Set<String> _inputList = null;

  private final URL _mappingFile;
  private IloReportHandler _reportHandler;
  /**
   * Not final because Visitor can replace it after construction through setModelSourceFactory.
   */
  private IloOplModelSourceFactory _modelSourceFactory;


  public IloOplDatasourceScenarioUpdater(URL mappingFile, IloOplModelSourceFactory modelSourceFactory,  boolean commitBetweenTables) {
    super(commitBetweenTables);
    _modelSourceFactory=modelSourceFactory;
    _mappingFile = mappingFile;
  }

  public void addDatFile(URL file) {
    _oplSources.add(file);
  }

  public void addOPLDataSourceFactory(IloOplDataSourceFactory factory) {
    _oplSources.add(factory);
  }

  /**
   * @param tableIds if not null, the tables to be imported. If null import all
   *                 tables.
   */
  public void setRestictedInputList(IloTableId[] tableIds) {
    // With two ids the set holds their two toString values; an empty array yields an empty set, so
    // accept rejects every table.
    if (tableIds == null)
      _inputList = null;
    else {
      _inputList = new HashSet<String>();
      for (int i = 0; i < tableIds.length; i++)
        _inputList.add(tableIds[i].toString());
    }
  }

  public void setReportHandler(IloReportHandler reportHandler){
    _reportHandler=reportHandler;
  }

  public void updateScenario(IloScenario scenario,
                             IloTemplateInstance query,
                             IloDataServiceContext dataService) throws Exception {
    // OPL is initialised before the factory is created.
    ilog.oplodm.mapping.IloOplUtils.initOPL();
    IloOplFactory factory = new IloOplFactory();
    ClassLoader cl = Thread.currentThread().getContextClassLoader();
    // Created outside the try so both catch blocks can add its last recorded error to the message.
    IloReportHandlerBaseDispatcher dispatcher=new IloReportHandlerBaseDispatcher(_reportHandler);
    try {
      Thread.currentThread().setContextClassLoader(
          ilog.odm.utils.IloClassUtils.getExtensionClassLoader());
      IloOplModelSource modelSource = _modelSourceFactory.createModelSource(factory);
      // The error handler comes from the dispatcher, so OPL errors pass through outputError and
      // are recorded for getError.
      IloOplErrorHandler oplErrorHandler = dispatcher.getOplErrorHandler(factory);
      IloOplSettings oplSettings = factory.createOplSettings(oplErrorHandler);
      oplSettings.setResourceResolver(new IloOdmAppOplResourceResolver(factory));
      IloOplModelDefinition definition = factory.createOplModelDefinition(modelSource, oplSettings);
      definition.read();
      if (!oplErrorHandler.ok())
         throw IloDecisionException.modelContainsError();
      IloOplModel model = null;
      // The engine follows the model definition: a CP engine when it uses CP, otherwise CPLEX.
      if (definition.isUsingCP())
        model = factory.createOplModel(definition, factory.createCP());
      else
        model = factory.createOplModel(definition, factory.createCplex());
      // Every added source is attached, in the order it was added.
      Iterator itDF = _oplSources.iterator();
      while (itDF.hasNext()) {
        IloOplDataSource dataSource = IloOplModelSourceFactory.makeDataSource(factory, itDF.next());
        model.addDataSource(dataSource);
      }
      LOG.fine("start loading data in dummy opl model");
      model.loadDataOnly();
      // Load failures are logged with the dispatcher's last error and raised as an internal error.
      if (!oplErrorHandler.ok()) {
        LOG.log(Level.FINE, "Problem loading data:" +dispatcher.getError());
        throw IloDecisionException.internalError();
      }
      LOG.fine("end loading data in dummy opl model");
      // The list reports through the dispatcher, so mapping parse errors reach the same error
      // handler checked just below.
      IloMappingDefinitionsList mappingDefs =
        new IloMappingDefinitionsList(dispatcher);
      // try-with-resources closes the mapping reader even when reading throws.
      try (InputStreamReader reader = new InputStreamReader(_mappingFile.openStream())) {
        mappingDefs.read(reader);
      }
      if (!oplErrorHandler.ok()) {
        LOG.log(Level.FINE, "Problem loading mapping:" + dispatcher.getError());
        throw IloDecisionException.internalError();
      }
      // Publishers in the model only produce a warning; the import continues.
      if (model.hasPublishers())
        dispatcher.warning("warning_opl_datasource_had_publishers");
      // Empties the target tables of the OPL-to-RM mappings, except for
      // mapping types 1 and 3
      Iterator<IloMappingDefinition> iter=mappingDefs.getMappings().iterator();
      while(iter.hasNext()){
        IloMappingDefinition def = iter.next();
        // Tables are emptied before any element is written and without consulting the restricted
        // input list, so a table that accept later rejects is still emptied.
        if (def.isOplToRM()&&def.getMappingType()!=IloMappingDefinition.MAPPING_TYPE_SKIP&&def.getMappingType()!=IloMappingDefinition.MAPPING_TYPE_INTERNAL){
          LOG.fine("emptying table "+def.getTableID());
          IloTable table=scenario.getTable(IloHelper.makeFullAppId(scenario.getSchemaCatalog(),def.getTableID()));
          table.removeAllRows();
        }
      }
      // The handler writes into the scenario's tables, and the loaded model is set before any
      // element is written.
      IloOplToRMMappingHandler mappingHandler =
        new IloOplToRMMappingHandler(definition,
                                     dispatcher,
                                     scenario.getIssuesReport());
      mappingHandler.addMappings(mappingDefs);
      mappingHandler.setTableContainer(scenario);

      mappingHandler.setOplModel(model);
      ilog.concert.cppimpl.concert_wrapJNI.enableStringCache();
      try{
        Iterator<IloMappingDefinition> iter1 = mappingDefs.getMappings().iterator();
        while(iter1.hasNext()){
          IloMappingDefinition def = iter1.next();

          // Sub-mappings, skip mappings and internal mappings are not written directly in this
          // loop.
          if (def.isOplToRM() && ! def.isSubMapping()
            &&def.getMappingType()!=IloMappingDefinition.MAPPING_TYPE_SKIP
            &&def.getMappingType()!=IloMappingDefinition.MAPPING_TYPE_INTERNAL ){
            IloOplElement elt = model.getElement(def.getOplElementName());
            IloOplElementDefinition eltDef = definition.getElementDefinition(def.getOplElementName());
            // Only elements declared as external data are written; getMapper may return null, in
            // which case the element is passed over.
            if (eltDef.isExternalData()){
              IloMapper mapper = mappingHandler.getMapper(elt, false);
              if (mapper != null) {
                String fullId = IloHelper.makeFullAppId(scenario.getSchemaCatalog(), mapper.getMappingDef().getTableID());
                // Tables are matched by their full application id, built from the scenario's
                // schema catalog and the mapping's table id.
                if (accept(fullId)) {
                  IloTable table = scenario.getTable(fullId);
                  LOG.fine("importing table " + fullId);
                  try {
                    // endModifications runs even when the write throws, and commitIfNeeded is
                    // reached only after a successful write.
                    table.beginModifications(false);
                    mappingHandler.write(elt);
                  } finally {
                    table.endModifications();
                  }
                  commitIfNeeded(scenario, table);
                }
              }
            }
          }
        }
      }
      finally{
        ilog.concert.cppimpl.concert_wrapJNI.disableStringCache();
      }
      // A final check catches errors the mapping handler reported without throwing.
      if (!oplErrorHandler.ok())
        throw IloDecisionException.internalError();
    } catch (IloException ex) {
      throw new IloDataException(ex.getLocalizedMessage()+" ("+dispatcher.getError()+")",
                                 ex);
    }
    catch(Exception ex){
      throw new IloDataException(ex.getLocalizedMessage(),ex);
    }
    finally
    {
      Thread.currentThread().setContextClassLoader(cl);
      // Ending the factory releases the model and definition created through it.
      factory.end();

    }
  }

  private boolean accept(String tableID) {
    if (_inputList == null)
      return true;
    return _inputList.contains(tableID);
  }

  public void setModelSourceFactory(IloOplModelSourceFactory modelSourceFactory){
    _modelSourceFactory=modelSourceFactory;
  }
  /**
   * Configures updaters found by a scenario source provider; exporters and updaters of other types
   * are left unchanged.
   */
  public static class Visitor implements IloScenarioSourceProvider.Visitor
  {
    private final IloReportHandler _reportHandler;
    private final IloOplModelSourceFactory _modelSourceFactory;
    public Visitor(IloOplModelSourceFactory modelSourceFactory, IloReportHandler reportHandler){
      _modelSourceFactory=modelSourceFactory;
      _reportHandler=reportHandler;
    }
    public void visitScenarioExporter(IloScenarioExporter exporter) {
    }

    public void visitScenarioUpdater(IloScenarioUpdater updater) {
      if (updater instanceof IloOplDatasourceScenarioUpdater) {
        IloOplDatasourceScenarioUpdater oplUdater =
                (IloOplDatasourceScenarioUpdater) updater;
        oplUdater.setReportHandler(_reportHandler);
        oplUdater.setModelSourceFactory(_modelSourceFactory);
      }
    }
  }

  /**
   * Inner class that forwards each message to the report handler when one is set and keeps only
   * the most recent error text for exception messages.
   */
  private class IloReportHandlerBaseDispatcher extends IloReportHandlerBase
  {

    private final IloIssueReporter _reporter;
    private String error="";
    public IloReportHandlerBaseDispatcher(IloIssueReporter reporter){
      _reporter = reporter;
    }

    public String getError(){
      return error;
    }

    protected void outputError(String msg) {
      error=msg;
      if (_reporter!=null)
      _reporter.error(msg);
    }

    protected void outputInfo(String msg) {
      if (_reporter!=null)
      _reporter.info(msg);
    }

    protected void outputWarning(String msg) {
      if (_reporter!=null)
      _reporter.warning(msg);
    }

  }

}
