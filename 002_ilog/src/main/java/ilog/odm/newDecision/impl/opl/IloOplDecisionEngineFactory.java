package ilog.odm.newDecision.impl.opl;

import ilog.concert.IloException;
import ilog.odm.datasvc.IloScenario;
import ilog.odm.decision.IloDecisionException;
import ilog.odm.decision.opl.IloOdmAppOplResourceResolver;
import ilog.odm.decision.opl.IloOplDataSourceFactory;
import ilog.odm.decision.opl.IloOplModelSourceFactory;
import ilog.odm.decision.util.IloEngineLoggingHelper;
import ilog.odm.newDecision.impl.IloOplMappingAccessor;
import ilog.odm.newDecision.impl.IloOplModelAccessor;
import ilog.odm.newDecision.impl.cp.IloCPDecisionEngine;
import ilog.odm.newDecision.impl.multimodel.IloMultiModelDecisionEngine;
import ilog.odm.newDecision.legacyImpl.IloLegacyCplexDecisionEngine;
import ilog.odm.processingsvc.action.IloPrepareAppModelMappingToOpl;
import ilog.odm.scenario.template.IloODMOptimElements;
import ilog.odm.scenario.template.optim.IloOptimDesc;
import ilog.odm.service.IloApplicationContext;
import ilog.odm.service.internal.IloApplicationContextImpl;
import ilog.odm.service.internal.IloHookService;
import ilog.odm.utils.FileUtils;
import ilog.odms.utils.io.IloFileUtils;
import ilog.opl.IloOplDataSource;
import ilog.opl.IloOplErrorHandler;
import ilog.opl.IloOplFactory;
import ilog.opl.IloOplModel;
import ilog.opl.IloOplModelDefinition;
import ilog.opl.IloOplModelSource;
import ilog.opl.IloOplProject;
import ilog.opl.IloOplSettings;
import ilog.opl_core.cppimpl.IloStringArray;
import ilog.oplodm.mapping.IloMappingDefinitionsList;
import ilog.oplodm.mapping.IloOplToRMMappingHandler;
import ilog.oplodm.mapping.IloOplUtils;
import ilog.oplodm.mapping.IloRMToOplMappingHandler;
import ilog.oplodm.util.IloDefaultReportHandler;
import ilog.oplodm.util.IloReportHandler;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

/**
 * A factory object used to create decision engine objects.
 * 
 * 
 */
public class IloOplDecisionEngineFactory {
	/**
	 * Holds both URLs and IloOplDataSourceFactory objects. Each becomes a data source through
	 * IloOplModelSourceFactory.makeDataSource, in insertion order.
	 */
	private final Collection<Object> _dataFiles = new ArrayList<Object>();
	private final Collection<URL> _settingFiles = new ArrayList<URL>();
	private final IloReportHandler _reportHandler;
	private URL _mappingDefsUrl;
	/**
	 * Used until setOptimizationDescription replaces it.
	 */
	private IloOptimDesc _desc = new IloOptimDesc(null);
	private final IloOplModelSourceFactory _modelSourceFactory;
	/** Copyright notice. */
	public static final String COPYRIGHT_NOTICE = "Copyright Example Vendor 2005,2012";

	private final IloApplicationContext _applicationContext;

	/**
	 * Constructs a new IloOplDecisionEngineFactory using the given model
	 * source factory, report handler and application context.
	 * 
	 * @param oplModelSourceFactory
	 *            The factory used to create the OPL model source
	 * @param reportHandler
	 *            An IloReportHandler used to report potential errors
	 * @param applicationContext
	 *            The application context
	 */
	public IloOplDecisionEngineFactory(
			IloOplModelSourceFactory oplModelSourceFactory,
			IloReportHandler reportHandler,
			IloApplicationContext applicationContext) {
		_modelSourceFactory = oplModelSourceFactory;
		_reportHandler = reportHandler;
		_applicationContext = applicationContext;
	}

	/**
	 * Constructs a new IloOplDecisionEngineFactory using the given model
	 * source factory, a default report handler and a new application context.
	 * 
	 * @param oplModelSourceFactory
	 *            The factory used to create the OPL model source
	 * @throws Exception
	 */
	public IloOplDecisionEngineFactory(
			IloOplModelSourceFactory oplModelSourceFactory) throws Exception {
		_modelSourceFactory = oplModelSourceFactory;
		_reportHandler = new IloDefaultReportHandler();
		_applicationContext = new IloApplicationContextImpl(false);
	}

	/**
	 * Constructs an IloOplDecisionEngineFactory. Uses the information in the
	 * package to construct the required mapping files.
	 * 
	 * @param desc
	 *            the optimization description to use
	 * @param appPackage
	 *            The scenario repository package containing the OPL files
	 * @param rh
	 *            An IloReportHandler used to report potential errors.
	 * @param appContext
	 *            The application context
	 */
	public IloOplDecisionEngineFactory(IloOptimDesc desc,
			IloODMOptimElements appPackage, IloReportHandler rh,
			IloApplicationContext appContext) {
		// The delegated constructor sets the model source first. The description, mapping file,
		// settings URLs and complementary data URLs are then all taken from the package.
		this(new IloOplModelSourceFactory(appPackage.getOplModelURL()), rh,
				appContext);
		setOptimizationDescription(desc);
		updateMappingFile(appPackage.getMappingDatURL());

		// set the settings file to be used
		Iterator<URL> settingsIt = appPackage.getSettingsURLs();
		while (settingsIt.hasNext()) {
			_settingFiles.add(settingsIt.next());
		}

		// set the data files
		Iterator<URL> dataIt = appPackage.getComplementaryDataURLs();
		while (dataIt.hasNext()) {
			addDataFile(dataIt.next());
		}
	}

	/**
	 * Adds a data file (.dat, .xml) to include when building a decision engine.
	 * 
	 * @param file
	 *            The data file
	 */
	public void addDataFile(URL file) {
		_dataFiles.add(file);
	}

	/**
	 * Adds a IloOplDataSourceFactory to use to retrieve data when building a
	 * decision engine.
	 * 
	 * @param datasource
	 *            The datasource object
	 */
	public void addDataSourceFactory(IloOplDataSourceFactory datasource) {
		_dataFiles.add(datasource);
	}

	/**
	 * @return the {@link IloReportHandler} associated to this Factory.
	 */
	public IloReportHandler getReportHandler() {
		return this._reportHandler;
	}

	/**
	 * Replaces the current mapping-definition file with the input argument.
	 * 
	 * @param mapFile
	 *            The new mapping definition file.
	 */
	public void updateMappingFile(URL mapFile) {
		this._mappingDefsUrl = mapFile;
	}

	/**
	 * @return The OPL model factory used by this factory to create the model
	 *         object.
	 */
	public IloOplModelSourceFactory getOplSourceFactory() {
		return _modelSourceFactory;
	}

	private void makeOplODMDataMapping(IloOplFactory oplFactory,
			IloOplModel model, IloOplDecisionEngine engine)
			throws IloDecisionException {

		IloOplMappingAccessor mappingAccessor = engine.getMappingAccessor();
		IloOplModelDefinition oplModelDef = model.getModelDefinition();
		IloRMToOplMappingHandler handler = new IloRMToOplMappingHandler(
				oplFactory, oplModelDef, _reportHandler, null);
		IloOplToRMMappingHandler opltoRMhandler = new IloOplToRMMappingHandler(
				oplModelDef, _reportHandler, null);
		opltoRMhandler.setOplModel(model);
		// The mapping data source is added to the model before the files and factories that
		// addDataSources adds later in makeDecisionEngine.
		model.addDataSource(handler.getOplDatasource());
		mappingAccessor.setRMToOplMappingHandler(handler);
		mappingAccessor.setOplToRMMappingHandler(opltoRMhandler);

		IloMappingDefinitionsList mappings = new IloMappingDefinitionsList(
				_reportHandler);
		// With no mapping URL the definitions list stays empty, but the hook below still runs.
		// Read failures of either kind are wrapped as IloDecisionException.
		if (_mappingDefsUrl != null) {
			InputStreamReader reader = null;
			try {
				reader = new InputStreamReader(_mappingDefsUrl
						.openStream());
				mappings.read(reader);
			} catch (IloException e) {
				throw IloDecisionException.wrappedError(e);
			} catch (IOException e) {
				throw IloDecisionException.wrappedError(e);
			} finally {
				if (reader != null) {
					try {
						reader.close();
					} catch (IOException e) {
						// ignore close failure
					}
				}
			}
		}

		// Requires the application context to provide IloHookService. The hook is given the engine
		// together with the definitions just read.
		IloHookService hookService = _applicationContext
				.getService(IloHookService.class);
		hookService
				.getHook(IloPrepareAppModelMappingToOpl.class)
				.invoke(
						new IloPrepareAppModelMappingToOpl.Parameters(engine,
								mappings));

	}

	private void addDataSources(IloOplFactory oplFactory, IloOplModel model)
			throws IOException {
		Iterator<Object> iter = _dataFiles.iterator();
		while (iter.hasNext()) {
			Object datFile = iter.next();
			IloOplDataSource datasource = IloOplModelSourceFactory
					.makeDataSource(oplFactory, datFile);
			model.addDataSource(datasource);

		}
	}

	private void addSettings(IloOplFactory oplFactory, IloOplModel oplModel)
			throws IOException {
		ArrayList<String> files = new ArrayList<String>();
		int nFiles = 0;
		for (URL settingFile : _settingFiles) {
			String fileName = FileUtils.getFileNameFromURL(settingFile);
			// A null name means the URL is not a local file, so its contents are copied into a new
			// temporary directory. The name keeps the text after the last "/" (the whole path when
			// there is none, since -1 + 1 = 0) and prefixes "f" plus the index, e.g. the second
			// entry ".../x.ops" becomes "f1_x.ops".
			if (fileName == null) {
				// the settings are not a local file: copy them to a temporary file
				String modelText = FileUtils.readIntoString(settingFile
						.openStream());

				File tmpDir = IloFileUtils.createTempDir();
				String fileNameForTmp = settingFile.getFile();
				fileNameForTmp = fileNameForTmp.substring(fileNameForTmp
						.lastIndexOf("/") + 1);
				File file = FileUtils.createFile(tmpDir, "f" + nFiles + "_"
						+ fileNameForTmp, true);
				PrintStream stream = new PrintStream(new FileOutputStream(file));
				stream.print(modelText);
				stream.flush();
				stream.close();
				fileName = file.getCanonicalPath();
			}
			files.add(fileName);
			// Counts every entry, local or copied, so nFiles always equals files.size().
			nFiles++;
		}
		// ApplyProjectSettings is called only when at least one settings file exists.
		if (nFiles > 0) {

			IloStringArray settings = new IloStringArray(oplFactory.getEnv(),
					nFiles);
			for (int i = 0; i < nFiles; i++) {
				settings.set(i, files.get(i));
			}

			IloOplProject.ApplyProjectSettings(settings, oplModel);
		}
	}

	/**
	 * Set the optimization description used when building a decision engine
	 * from the factory.
	 * 
	 * @param desc
	 */
	public void setOptimizationDescription(IloOptimDesc desc) {

		this._desc = desc;
	}

	/**
	 * Return the optimization description that will be used to build engines
	 * 
	 * @return the optimization description associated with this factory
	 */
	public IloOptimDesc getOptimizationDescription() {
		return _desc;
	}

	/**
	 * Constructs and return an IloOplDecisionEngine initialized using the
	 * information stored in this factory.
	 * 
	 * @param scenario
	 * @return The new decision engine.
	 */
	public IloOplDecisionEngine makeDecisionEngine(IloScenario scenario)
			throws IloDecisionException {
		IloOplDecisionEngine engine = null;
		try {
			assert _reportHandler != null;

			IloOplUtils.initOPL();
			IloOplFactory oplFactory = new IloOplFactory();
			IloEngineLoggingHelper.setLogging(oplFactory);
			IloOplModelSource oplSource = _modelSourceFactory
					.createModelSource(oplFactory);

			IloOplErrorHandler errorHandler = _reportHandler
					.getOplErrorHandler(oplFactory);
			IloOplSettings settings = oplFactory
					.createOplSettings(errorHandler);
			settings.setResourceResolver(new IloOdmAppOplResourceResolver(
					oplFactory));
			IloOplModelDefinition oplModelDef = oplFactory
					.createOplModelDefinition(oplSource, settings);

			// Read errors are reported to errorHandler rather than thrown, so ok() must be checked
			// before an engine is built.
			oplModelDef.read();

			if (!errorHandler.ok()) {
				throw IloDecisionException.modelContainsError();
			}
			engine = makeOplDecisionEngine(oplModelDef, scenario);
			IloOplModel oplModel = engine.makeModelAndEngine(oplFactory,
					oplModelDef);
			// Settings are applied to the model object, so this must come after
			// makeModelAndEngine.
			addSettings(oplFactory, oplModel);
			settings.setSkipWarnNeverUsedElements(true);
			IloOplModelAccessor modelAccessor = engine.getOplModelAccessor();
			modelAccessor.setOplModel(oplFactory, oplModel);
			// The model is set on the accessor before the mapping hook receives the engine.
			makeOplODMDataMapping(oplFactory, oplModel, engine);
			addDataSources(oplFactory, oplModel);
		} catch (IOException e) {
			throw IloDecisionException.wrappedError(e);
		}
		return engine;
	}

	private IloOplDecisionEngine makeOplDecisionEngine(
			IloOplModelDefinition oplmodelDef, IloScenario scenario) {
		IloOplDecisionEngine engine = null;
		// Checked in this order: a model with a main block gets the multi-model engine even if it
		// also uses CPLEX or CP.
		if (oplmodelDef.hasMain()) {
			engine = makeMultiModelEngine(scenario);
		} else if (oplmodelDef.isUsingCplex()) {
			engine = makeCplexEngine(scenario);
		} else if (oplmodelDef.isUsingCP()) {
			engine = makeCPEngine(scenario);
		}
		return engine;
	}

	private IloCPDecisionEngine makeCPEngine(IloScenario scenario) {
		return new IloCPDecisionEngine(getOptimizationDescription(), scenario);
	}

	private IloLegacyCplexDecisionEngine makeCplexEngine(IloScenario scenario) {
		return new IloLegacyCplexDecisionEngine(getOptimizationDescription(),
				scenario);
	}

	private IloOplDecisionEngine makeMultiModelEngine(IloScenario scenario) {
		// Only the multi-model engine receives the application context.
		return new IloMultiModelDecisionEngine(getOptimizationDescription(),
				scenario, _applicationContext);
	}

}
