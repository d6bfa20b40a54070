package ilog.odm.studio.docview;

import ilog.odm.config.dpc.IloDecisionProcessConfiguration;
import ilog.odm.dataproc.xml.IloODMConfigElements;
import ilog.odm.datasvc.IloDataService;
import ilog.odm.datasvc.IloScenarioLink;
import ilog.odm.datasvc.IloWorkspace;
import ilog.odm.decision.opl.IloOPLIDEInterface;
import ilog.odm.decision.opl.IloOplModelSourceFactory;
import ilog.odm.resource.IloOdmResourceProvider;
import ilog.odm.service.data.IloExportScenarioAsDatOperation;
import ilog.odm.studio.IloStudioApplication;
import ilog.odm.studio.docview.appframefixes.IloMessageMapperImpl;
import ilog.odm.tasksvc.IloProgressMonitor;
import ilog.odm.tasksvc.IloTask;
import ilog.odm.tasksvc.IloTaskService;
import ilog.odm.utils.IloLogger;
import ilog.odms.utils.validation.FileValidation;
import ilog.oplodm.util.IloDefaultReportHandler;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.ActionEvent;
import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.ConsoleHandler;
import java.util.logging.FileHandler;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.Action;

/**
 * A class that handles actions for the development UI.
 */
public class IloDevelopmentActionHandler extends
IloMessageMapperImpl {
	/**
	 * Kept as a public constant; nothing in this class reads it.
	 */
	public static final String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012";

	/*
	 * Export of scenarios as .dat files
	 */
	private static final String DAT_EXT = "dat";
	private static final String EXPORT_SCENARIO_AS_DAT = "ui.development.ExportScenarioAsDat";

	/**
	 * Static, so every instance shares it. Keys are only "console" and "file". If the root logger
	 * has two handlers of the same kind, the last one wins.
	 */
	private static final Map<String, Handler> handlersMap = new HashMap<String, Handler>(2);

	/**
	 * Initializes the handler. It registers the different single actions but also the dynamic actions based on various enumerations (handlers, loggers)
	 * @param application the associated studio application
	 * @param odmCfgElts static configuration elements from the xml file
	 */
	public IloDevelopmentActionHandler(IloStudioApplication application,
			IloODMConfigElements odmCfgElts) {
		super(new ActionsHandler(application, odmCfgElts));
		setErrorObserver(application);
		

		registerActionMethodAndState(EXPORT_SCENARIO_AS_DAT,
				"exportScenarioAsDat", "exportScenarioAsDatEnabled");

		registerActionMethod("ui.development.JVMDump.Java", "jvmJavaDump");
		registerActionMethod("ui.development.JVMDump.Heap", "jvmHeapDump");
		registerActionMethod("ui.development.JVMDump.System", "jvmSystemDump");

		// managing logging handlers
		Logger logger = IloLogger.getDesktopStudioLogger();
		// Climbs to the top-most logger, so only handlers attached at the root are offered in the
		// menu.
		while (logger.getParent() != null)
			logger = logger.getParent();

		Handler[] handlers = logger.getHandlers();
		for (Handler h : handlers) {
			if (h instanceof ConsoleHandler)
				handlersMap.put("console", h);
			else if (h instanceof FileHandler)
				handlersMap.put("file", h);
		}

		// manage logging level
		Level[] levels = { Level.SEVERE, Level.WARNING, Level.INFO, Level.FINE,
				Level.FINEST };
		for (Level l : levels) {
			String levelName = l.getName().toLowerCase();

			// Handler actions are registered only for handler kinds that were found at
			// construction time.
			for (String handlerType : handlersMap.keySet()) {
				// For example "ui.development.ManageHandlers.console.fine". manageHandler reads
				// the last two dot-separated segments, so neither the handler key nor the level
				// name may contain a dot.
				String action = "ui.development.ManageHandlers." + handlerType
						+ '.' + levelName;

				registerActionMethodAndState(action, "manageHandler",
						"manageHandlerEnabled");
			}

			for (IloLogger.LoggerTypes loggerType : IloLogger.LoggerTypes.values()) {
				// For example "ui.development.ManageLoggers.<type>.warning". The second-to-last
				// segment becomes the suffix of "ilog.odm." in manageLogger and
				// isLoggerLevelEnabled.
				String action = "ui.development.ManageLoggers."
						+ loggerType.name().toLowerCase() + '.' + levelName;
				registerActionMethodAndState(action, "manageLogger",
						"manageLoggerEnabled");
			}
		}
	}

	/**
	 * Class that handles action methods
	 */
	public static class ActionsHandler {

		private final IloStudioApplication _application;
		private final IloODMConfigElements _odmCfgElts;

		private ActionsHandler(IloStudioApplication application,
				IloODMConfigElements odmCfgElts) {
			_application = application;
			_odmCfgElts = odmCfgElts;

		}

		/*
		 * Scenario export
		 */
		public void exportScenarioAsDat() {
			// This can be null. The action is enabled only when exportScenarioAsDatEnabled finds a
			// current selection.
			IloScenarioLink selectedScenario = _application
			.getSelectionManager().getCurrentSelection();

			// Try to find a context specific interactor from the service. If
		      // not found fall back to a default one.
		      IloOPLIDEInterface service = _application.getApplicationContext().getService(IloOPLIDEInterface.class);
		      IloExportScenarioAsDatOperation.Interactor interactor = null;
		      if (service != null) {
		    	  interactor = service.newInteractor(IloExportScenarioAsDatOperation.Interactor.class);
		      }
		      if (interactor == null) {
		        interactor = new ExportScenarioAsDatInteractor();
		      }
		      
			new IloExportScenarioAsDatOperation(selectedScenario
					.getScenario(), new IloOplModelSourceFactory(_odmCfgElts
							.getOplModelURL()), new IloDefaultReportHandler(), _odmCfgElts
							.getMappingDatURL(),
							interactor
			).execute();

		}

		public boolean exportScenarioAsDatEnabled(Action action) {
			IloDecisionProcessConfiguration config = _application
			.getDecisionService().getProcessingService()
			.getConfiguration();
			// Enabled only when there is a selection and the processing configuration defines a
			// solve task.
			action
			.setEnabled(_application.getSelectionManager() != null
					&& _application.getSelectionManager()
					.getCurrentSelection() != null
					&& config.getSolveTask() != null);
			return true;
		}

		/**
		 * Triggers a Java dump of the JVM.
		 */
		public void jvmJavaDump() throws Exception {
			jvmDump("Java");
		}

		public void jvmHeapDump() throws Exception {
			jvmDump("Heap");
		}

		public void jvmSystemDump() throws Exception {
			jvmDump("System");
		}

		/**
		 * Invokes the matching dump method of com.ibm.jvm.Dump.
		 * @param dumpType the dump type (Java, Heap or System).
		 */
		public void jvmDump(String dumpType) throws Exception {
			// Loaded by reflection, so this runs only on a JVM that provides com.ibm.jvm.Dump. On
			// other JVMs the ClassNotFoundException reaches the caller. "Heap" resolves to the
			// static HeapDump(), which is why invoke gets a null target.
			Method m = Class.forName("com.ibm.jvm.Dump")
			.getMethod(dumpType + "Dump");
			m.invoke(null);
		}

		/**
		 * Analyzes source command and invoke the appropriate log level change
		 * actions.
		 * @param e the action event describing the call.
		 */
		public void manageHandler(ActionEvent e) throws Exception {
			Object src = e.getSource();
			if (src instanceof javax.swing.JCheckBoxMenuItem) {
				// The last segment is the level name and the one before it is the handlersMap key.
				// Level.parse throws IllegalArgumentException for an unknown name.
				String[] actionPaths = e.getActionCommand().toString().split("\\.");
				String levelName = actionPaths[actionPaths.length - 1];

				Level level = Level.parse(levelName.toUpperCase());
				// Also updates the sibling check boxes in the same menu.
				level = handleMenu((javax.swing.JCheckBoxMenuItem) src, level);
				Handler h = handlersMap.get(actionPaths[actionPaths.length - 2]);
				if (h != null) {
					h.setLevel(level);
				}
			}
		}

		public boolean manageHandlerEnabled(Action a) throws Exception {
			Object actionName = a.getValue(Action.NAME);
			if (actionName != null) {
				a.setEnabled(true);
				String [] actionPaths = actionName.toString()
				.split("\\.");
				String levelName = actionPaths[actionPaths.length - 1];
				Level level = Level.parse(levelName.toUpperCase());
				String handlerType = actionPaths[actionPaths.length - 2];
				Handler h = handlersMap.get(handlerType);
				if (h != null) {
					a
					.putValue(Action.SELECTED_KEY,
							h.getLevel().intValue() <= level.intValue());
				}
			}
			return true;
		}

		/**
		 * Analyzes source command and invoke the appropriate log level change
		 * actions.
		 * @param e the action event describing the call.
		 */
		public void manageLogger(ActionEvent e) throws Exception {
			Object src = e.getSource();
			if (src instanceof javax.swing.JCheckBoxMenuItem) {
				String[] actionPaths = e.getActionCommand().toString()
				.split("\\.");
				String levelName = actionPaths[actionPaths.length - 1];
				Level level = Level.parse(levelName.toUpperCase());

				String loggerSuffix = actionPaths[actionPaths.length - 2];
				// A suffix of "x" gives the logger "ilog.odm.x".
				Logger logger = IloLogger.getLogger("ilog.odm." + loggerSuffix);
				level = handleMenu((javax.swing.JCheckBoxMenuItem) src, level);
				// The change is logged at the new level itself.
				logger.setLevel(level);
				logger.log(level, "Set logger " + logger.getName()
						+ " level to " + level.getName());

			}
		}

		/**
		 * Handles the boolean logic between menu items who change the installed log level in CheckBox mode
		 * @param checkBox the menu item to check
		 * @param level the requested level
		 * @return the resulting level to set on the loggers
		 */
		private Level handleMenu(javax.swing.JCheckBoxMenuItem checkBox,
				Level level) {
			// Works on the sibling items of the same parent menu. Each sibling check box needs a
			// name whose last dot-separated segment is a level name; a sibling without a name
			// throws.
			Container parent = checkBox.getParent();
			Level lowestLevelAbove = null;
			for (Component c : parent.getComponents()) {
				if (c instanceof javax.swing.JCheckBoxMenuItem
						&& !c.equals(checkBox)) {
					String menuId = c.getName();
					String[] menuActionPaths = menuId.split("\\.");
					String menuLevelName = menuActionPaths[menuActionPaths.length - 1];
					Level menuLevel = Level.parse(menuLevelName.toUpperCase());

					// the menu is checked if its level is higher than the
					// requested level
					((javax.swing.JCheckBoxMenuItem) c)
					.setSelected(menuLevel.intValue() > level.intValue());

					// find the lowest menu level above the requested level
					if (menuLevel.intValue() > level.intValue()
							&& (lowestLevelAbove == null || menuLevel.intValue() < lowestLevelAbove
									.intValue()))
						lowestLevelAbove = menuLevel;
				}
			}

			// By now the state already reflects the user's click.
			boolean newState = checkBox.getState();

			// Returns Level.OFF when the item was unchecked and no sibling check box lies above it.
			if (!newState) // if we unchecked the menu then put its predecessor
				// as the level
				level = lowestLevelAbove != null ? lowestLevelAbove : Level.OFF;
			return level;
		}

		public boolean manageLoggerEnabled(Action a) throws Exception {
			Object actionName = a.getValue(Action.NAME);
			if (actionName != null) {
				a.setEnabled(true);
				a.putValue(Action.SELECTED_KEY, isLoggerLevelEnabled(actionName
						.toString()));
			}
			return true;
		}

		private boolean isLoggerLevelEnabled(String actionName) {
			String[] actionPaths = actionName.toString().split("\\.");
			String levelName = actionPaths[actionPaths.length - 1];
			Level level = Level.parse(levelName.toUpperCase());

			String loggerSuffix = actionPaths[actionPaths.length - 2];
			Logger logger = IloLogger.getLogger("ilog.odm." + loggerSuffix);

			// isLoggable follows the effective level, so a level inherited from a parent counts.
			return logger != null && logger.isLoggable(level);
		}

		/**                
		 * Loads the most recent closed workspace.
		 * @return the most recent closed workspace. May be null.
		 */
		public IloWorkspace loadMostRecentWorkspace() {

			// With no recent files there is nothing to load.
			if (_application.getRecentFileList().getRecentFileCount() <= 0)
				return null;

			IloDataService dataService = _application.getDecisionService()
			.getDataService();

			// Index 0 is the most recent entry.
			String workspaceID = _application.getRecentWorkspaceID(0);

			// A data service of another implementation class fails here with a ClassCastException.
			return ((ilog.odm.datasvc.internal.IloDataService) dataService)
			.getWorkspace(workspaceID);
		}
		
		private class ExportScenarioAsDatInteractor extends IloExportScenarioAsDatOperation.Interactor {
			public void doSelectOutput () {
			      // A scenario named "base" gives "base.dat", provided the name is already valid.
			      final File defaultFile = new File (
			         FileValidation.forceToValid (
			            (getOperation().getScenario()).getName()) + '.' +DAT_EXT);
			      // With a null configurator the last directory is not remembered.
			      // selectFileToWrite asks before overwriting an existing file.
			      final File selectedFile = 
			    	  IloFileChooserHelper.selectFileToWrite (
			            _application.getFrame(),
			            defaultFile,
			            IloOdmResourceProvider.getResourceProvider().getFormattedString(
			            "Development.DatFile.Description", new Object [] { DAT_EXT }),
			            DAT_EXT,
			            IloOdmResourceProvider.getResourceProvider().getFormattedString(
			            "Development.ExportScenarioAsDat.ExportButton", null),
			            null
			         );
			      if (selectedFile != null) {
			         // The write runs as a task submitted to the task service, not inside the file
			         // dialog call.
			         final IloTask exportAsDat = new IloTask (null){
			            public void run (final IloProgressMonitor monitor)
			               throws Exception {
			               // If opening fails, the exception is thrown before setOutput. Otherwise
			               // the stream is closed even when writing fails.
			               final FileOutputStream output = new FileOutputStream (selectedFile);
			               getOperation().setOutput (output);
			               try {
			                  proceedToWriteDat ();
			               }
			               finally {
			                  output.close ();
			               }
			            }
			         };
			         _application.getApplicationContext().getService(IloTaskService.class).submit(exportAsDat);
			      }
			}
		}
	}
}
