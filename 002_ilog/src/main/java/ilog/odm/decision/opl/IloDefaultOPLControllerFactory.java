package ilog.odm.decision.opl;

import ilog.concert.IloException;
import ilog.cplex.IloCplex;
import ilog.odm.decision.IloDecisionException;
import ilog.odm.decision.cplex.IloCplexController;
import ilog.odm.decision.cplex.IloCplexSharedDefs;
import ilog.odm.decision.cplex.IloDefaultControllerFactory;
import ilog.odm.decision.impl.modelFactory.IloOplRequirementTreeBuilder;
import ilog.odm.scenario.template.optim.IloOptimDesc;
import ilog.odm.utils.FileUtils;
import ilog.odms.utils.io.IloFileUtils;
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

/**
 * A factory of IloOplCplexController
 */
public class IloDefaultOPLControllerFactory extends IloDefaultControllerFactory {
	static final public String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012";

	/** List of data files */
	Collection<Object> _dataFiles = new ArrayList<Object>();

	/** List of settings files */
	Collection<URL> _settingFiles = new ArrayList<URL>();

	/** IloReportHandler */
	private IloReportHandler _reportHandler = new IloDefaultReportHandler();

	/**
	 * OPL Model source factory
	 */
	private final IloOplModelSourceFactory _modelSourceFactory;

	public IloDefaultOPLControllerFactory(IloOplModelSourceFactory modelSourceFactory) {
		_modelSourceFactory = modelSourceFactory;
	}

	// ---------------------------------------------------------------
	//
	// setReportHandler
	//
	// ---------------------------------------------------------------
	/**
	 * Sets the report handler
	 * 
	 * @param handler
	 *            IloReportHandler
	 */
	public void setReportHandler(IloReportHandler handler) {
		_reportHandler = handler;
	}

	// ---------------------------------------------------------------
	//
	// addDataFile
	//
	// ---------------------------------------------------------------
	/**
	 * Adds a data file
	 * 
	 * @param file
	 *            data file URL
	 */
	public void addDataFile(URL file) {
		_dataFiles.add(file);
	}

	// ---------------------------------------------------------------
	//
	// addSettingFile
	//
	// ---------------------------------------------------------------
	/**
	 * Adds a setting file
	 * 
	 * @param file
	 *            setting file URL
	 */
	public void addSettingFile(URL file) {
		_settingFiles.add(file);
	}

	/**
	 * Adds a data source factory
	 * 
	 * 
	 * @param datasource
	 *            data source factory
	 */
	public void addDataSourceFactory(IloOplDataSourceFactory datasource) {
		// Data source factories share the list with data file URLs. Both are added to the model in
		// insertion order when it is built.
		_dataFiles.add(datasource);
	}

	/**
	 * Makes a controller
	 * 
	 * @return IloOplCplexController
	 * @exception IloDecisionException
	 */
	public IloOplCplexController makeOPLController() throws IloDecisionException {
		return (IloOplCplexController) super.makeController();
	}

	/**
	 * Makes a controller
	 * 
	 * @return IloCplexController
	 * @exception IloDecisionException
	 */
	protected IloCplexController makeController(IloCplexSharedDefs defs) throws IloDecisionException {
		// createFactory initializes OPL before the first IloOplFactory exists.
		IloOplFactory factory = createFactory();
		try {
			// The CPLEX instance comes from the same OPL factory that later builds the model. The
			// model is created against this controller's CPLEX.
			IloOplCplexController ctler = createOPLController(factory.createCplex(), defs);
			createOPLModel(ctler, factory);
			return ctler;
		} catch (IloException e) {
			// Checked OPL and I/O failures surface as IloDecisionException.
			throw IloDecisionException.wrappedError(e);
		} catch (IOException e) {
 			throw IloDecisionException.wrappedError(e);
		}
	}

 
	protected IloOplCplexController createOPLController(IloCplex cplex, IloCplexSharedDefs defs) throws IloDecisionException {
      return IloOplCplexController.makeController(cplex, defs);
    }
	
	/**
	 * Makes a controller
	 * 
	 * @return IloCplexController
 	 */
	protected IloCplexController makeController(IloCplex cplex, IloCplexSharedDefs defs) throws IloDecisionException {
      // Externally supplied CPLEX instances are rejected. Controllers from this factory are built
      // only through makeController(defs), which creates CPLEX from the OPL factory.
      throw new IllegalArgumentException("OPL Model doesn't support provided instance of IloCplex");
    }
	
	private URL _mappingDefs;

	/**
	 * Replaces the mapping definitions file
	 * @param mapFile the mapping file URL
	 */
	public void updateMappingFile(URL mapFile) {
		_mappingDefs = mapFile;
	}

	/**
	 * Creates the factory
	 * 
	 * @return IloOplFactory
	 */
	private IloOplFactory createFactory()  {
		IloOplUtils.initOPL();
		IloOplFactory factory = new IloOplFactory();
		return factory;
	}

	/**
	 * Creates the OPLModel
	 * 
	 * @param factory
	 *            Factory
	 * @param controller
	 *            CplexController
	 * @throws IloDecisionException
	 * @throws IOException 
	 */
	private void createOPLModel(IloOplCplexController controller, IloOplFactory factory) throws IloDecisionException, IOException {
		IloOplModelSource source = _modelSourceFactory.createModelSource(factory);

		// setReportHandler accepts null, which would break this step.
		assert _reportHandler != null;
 		// we create an oplErrorHandler to transmitt to IloOplSettings
		IloOplErrorHandler oplErrorHandler = _reportHandler.getOplErrorHandler(factory);
		// Errors from reading the model go to this handler rather than being thrown. It is checked
		// right after read().
		IloOplSettings settings = factory.createOplSettings(oplErrorHandler);
		
		settings.setSkipWarnNeverUsedElements( true ) ;

		settings.setResourceResolver(new IloOdmAppOplResourceResolver(factory));

		IloOplModelDefinition definition = factory.createOplModelDefinition(source, settings);

		definition.read();
		// Stops before a model is built from a definition that failed to read.
		if (!oplErrorHandler.ok()) {
			throw IloDecisionException.modelContainsError();
		}
		IloOplModel model = factory.createOplModel(definition, controller.getCplex());
		int i = 0;
		ArrayList<String> files = new ArrayList<String>();
		for (URL settingFileURL : _settingFiles) {
			// ApplyProjectSettings takes file names, so a settings URL with no file behind it has
			// its content copied into a temporary file. The list keeps the order in which the
			// settings files were added.
			String fileName = FileUtils.getFileNameFromURL(settingFileURL);
			if (fileName == null) { // we were not able to get the filename, so
									// URL does not point to a file
				String modelText = FileUtils.parseInputStreamToString(settingFileURL.openStream());
				File tmpDir = IloFileUtils.createTempDir();
				String fileNameForTmp = settingFileURL.getFile();
				// Keeps only the last path segment. For example, "/a/b/x.ops" with i at 0 gives
				// "f_0_x.ops" in a new temporary directory.
				fileNameForTmp = fileNameForTmp.substring(fileNameForTmp.lastIndexOf("/") + 1);
				File file = FileUtils.createFile(tmpDir, "f_" + i + "_" + fileNameForTmp, true);
				PrintStream stream = new PrintStream(new FileOutputStream(file));
				stream.print(modelText);
				stream.flush();
				stream.close();
				fileName = file.getCanonicalPath();
			}
			files.add(fileName);
		}		
		
		// Project settings are applied only when at least one settings file was added.
		if (files.size() > 0) {
			IloStringArray array = new IloStringArray(factory.getEnv(), files.size());
			for (i = 0; i < files.size(); i++) {
				array.set(i, files.get(i));
			}
			IloOplProject.ApplyProjectSettings(array, model);
		}

		// we create the rmToOPLMappingHandler
		IloRMToOplMappingHandler rmToOplMappingHandler = new IloRMToOplMappingHandler(factory, definition, _reportHandler, controller.getIssuesReport());

		// we create the oplToRMMappingHandler
		IloOplToRMMappingHandler opltoRMMappingHandler = new IloOplToRMMappingHandler(definition, _reportHandler, controller.getIssuesReport());

		// The mapping-handler data source is added before the data files and data source factories
		// below.
		opltoRMMappingHandler.setOplModel(model);

		// We add the rmToOplMappingHandler OplDataSource to the OplModel
		model.addDataSource(rmToOplMappingHandler.getOplDatasource());
		
		// We Set the Model on the controller
		controller.getOplModelAccessor().setOplModel(factory, model);

		// We set the rmToOplMappingHandler
		controller.getMappingAccessor().setRMToOplMappingHandler(rmToOplMappingHandler);

		// We set the oplToRMMappingHandler
		controller.getMappingAccessor().setOplToRMMappingHandler(opltoRMMappingHandler);
		
		// We add the data files and data bases
		for (Object datFile : _dataFiles) {
			model.addDataSource(IloOplModelSourceFactory.makeDataSource(factory, datFile));
		}

		// _desc starts as a non-null IloOptimDesc, so the tree builder is installed unless
		// setOptimizationDescription(null) was called.
		if (_desc != null) {
			controller.setTreeBuilder(new IloOplRequirementTreeBuilder(controller, _desc));
		}
		
		// The same mapping definitions feed both directions, so the two handlers stay consistent.
		// Read and I/O failures surface as IloDecisionException.
		if (_mappingDefs != null) {
			try (InputStreamReader reader = new InputStreamReader(_mappingDefs.openStream())) {
				IloMappingDefinitionsList mappingDefs = new IloMappingDefinitionsList(_reportHandler);
				mappingDefs.read(reader);
				rmToOplMappingHandler.addMappings(mappingDefs);
				opltoRMMappingHandler.addMappings(mappingDefs);
			} catch (IloException e) {
				throw IloDecisionException.wrappedError(e);
			} catch (IOException e) {
				throw IloDecisionException.wrappedError(e);
			}
		}
		
	}

	/** IloOptimDesc */
	private IloOptimDesc _desc = new IloOptimDesc(null);

	// -------------------------------------------------------------------------
	//
	// setOptimizationDescription
	//
	// -------------------------------------------------------------------------
	/**
	 * Sets the optimization description
	 * 
	 * @param desc
	 *            Optimisation description
	 */
	public void setOptimizationDescription(IloOptimDesc desc) {
		// Passing null here means later controllers get no requirement tree builder.
		_desc = desc;
	}

	// -------------------------------------------------------------------------
	//
	// getOptimizationDescription
	//
	// -------------------------------------------------------------------------
	/**
	 * Gets the optimization description
	 * 
	 * @return Optimisation description
	 */
	public IloOptimDesc getOptimizationDescription() {
		return _desc;
	}

	public IloOplModelSourceFactory getModelSourceFactory() {
		return _modelSourceFactory;
	}

	public IloReportHandler getReportHandler() {
		return _reportHandler;
	}
}
