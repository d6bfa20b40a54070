package ilog.odm.studio.docview;

import ilog.odm.scenario.template.IloFormTemplate;
import ilog.odm.scenario.template.IloScenarioSourceTemplate;
import ilog.odm.studio.IloStudioApplication;
import ilog.odm.studio.swing.form.IloFormHelper;
import ilog.odm.utils.FileUtils;
import ilog.odms.utils.io.IloFileUtils;
import ilog.oplodm.service.IloOplOdmLauncher;
import ilog.views.appframe.IlvAction;
import ilog.views.appframe.settings.xml.IlvXMLSettings;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;

import javax.swing.Action;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * 
 * Declare to application loaders all add/update and export source actions
 * Source actions for copy and update have the same id + COPY_SUFFIX or UPDATE_SUFFIX
 * Export source action is equal to EXPORT_ACTION_PREFIX + the id of its template.
 * 
 */
public class IloDataActionsUpdater {
	
	public static final String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012";
	private static final String COPY_SUFFIX = ".copy";
	private static final String DATA_ACTION_PREFIX = "dataAction.";
	private static final String EXPORT_ACTION_PREFIX = "exportAction.";
	private static final String UPDATE_SUFFIX = ".update";
	// For save the scenario source template in the action
	private static final String SCENARIO_SOURCE = "scenarioSource";
	private static final String SCENARIO_EXPORTER = "ScenarioExporter";

	private final IloStudioApplication _studioApplication;
	private IloXmlDataActionGenerator _generator = new IloXmlDataActionGenerator(); 

	public IloDataActionsUpdater(IloStudioApplication application) {
		_studioApplication = application;
	}
	
	/**
	 * Before the application is initialized, actions are emitted as XML settings handed to the
	 * application; afterwards they are created or updated as live Action objects.
	 */
	boolean usingXmlSettings() {
		return ! _studioApplication.isInitialized();
	}
	
    /**
     * Declares an action for each add/replace scenario source and for each scenario exporter.<br>
     * When the application is not yet initialized, the actions and the menu entries
     * are generated as XML settings and added to the application.<br>
     * In the GUI, the source actions display the name of the scenario source.<br>
     */
    public void declareDataActions(Collection scenarioSources, Collection scenarioExporterTemplates) { 
    	// Each XML pass starts from a fresh generator, so commands and menu entries collected in
    	// an earlier pass are not written again; each generator makes its own temp directory.
    	if (usingXmlSettings()) {
    		_generator = new IloXmlDataActionGenerator();
    	}
		if (scenarioSources != null) {
			Iterator iter = scenarioSources.iterator();
			while (iter.hasNext()) {
				IloScenarioSourceTemplate scenarioSource = (IloScenarioSourceTemplate) iter.next();
				// Null and internal templates get no action. A source that is both in add and in
				// replace gets two actions, told apart by the .copy and .update suffixes.
				if (scenarioSource != null && ! scenarioSource.isInternal()) {
					if (scenarioSource.isInAdd()) {
						declareDataAction(scenarioSource, true);
					}
					if (scenarioSource.isInReplace()) {
						declareDataAction(scenarioSource, false);
					}
                }
            }
        }
        // Declare Scenario Exporter actions
    	if (scenarioExporterTemplates != null) {
    		Iterator iter = scenarioExporterTemplates.iterator();
            while (iter.hasNext()) {
            	declareExporterActions((IloFormTemplate) iter.next());
            }
		
        }
		// declare it into the application.
        if (usingXmlSettings()) {
        	// Settings are added only in XML mode. The menu completion refers to the action
        	// commands declared in the first settings.
        	_studioApplication.addSettings(_generator.createXmlActionSettings());
        	_studioApplication.addSettings(_generator.createScenarioContextPopupCompletionSettings());
        } 
    }

    /**
     * 
     * Add/Update the copy or update action of a scenario source in the application.
     * 
     * If Copy and Update are true, then there are two actions while
     * if Copy or Update is true, then there is only one action
     * 
     * If the action already exist in the action manager, then reuse the previous one.
     */
	private void declareDataAction(IloScenarioSourceTemplate scenarioSource, boolean isCopy) {
		// In reviewer mode no copy or update action is declared in either mode, while exporter
		// actions still are.
		if (IloOplOdmLauncher.getODMStudioType() == IloOplOdmLauncher.ODMStudioType.ODM_REVIEWER)
			return; // Do not import new data when decision studio is in review mode.

		String label = IloFormHelper.MakeLabel(scenarioSource);
		// For a template id "sales" this gives "dataAction.sales.copy" or
		// "dataAction.sales.update".
		String command = isCopy ? getCopyActionName(scenarioSource) : getUpdateActionName(scenarioSource); 
		if (usingXmlSettings()) {
			HashMap map = new HashMap();
			map.put("actionCommand", command);
			map.put("name", label);
			// A copy action goes only to the add menus and an update action only to the replace
			// menus. No template is attached in XML mode; only the string properties are kept.
			_generator.declareAction(command, map, isCopy, ! isCopy, false);
		} else {
			// An existing action is reused and keeps its old name and description. The template
			// attached to it is always replaced, and updateAction is called on every declaration.
			Action action = _studioApplication.getAction(command);
			if( action == null){
				action = new IlvAction();
				action.putValue(Action.ACTION_COMMAND_KEY, command);
				action.putValue(Action.NAME, label);
				action.putValue(Action.LONG_DESCRIPTION, label);
				_studioApplication.addAction(action);
			}
			setScenarioSource(action, scenarioSource);
			_studioApplication.updateAction(action);
		}
	}

	/**
	 * Add/Update the export source action to the application
	 * If the action already exist in the action manager, then reuse the previous one.
	 */
	private void declareExporterActions(IloFormTemplate template) {
		String label = IloFormHelper.MakeLabel(template);
		String command = getExportActionName(template);
		if (usingXmlSettings()) {
			HashMap map = new HashMap();
			map.put("actionCommand", command);
			map.put("name", label);
			_generator.declareAction(command, map, false, false, true);
		} else {
			Action action = _studioApplication.getAction(command);
			if (action == null) {
				action = new IlvAction();
				action.putValue(Action.ACTION_COMMAND_KEY, command);
				action.putValue(Action.NAME, label);
				action.putValue(Action.LONG_DESCRIPTION, label);
				_studioApplication.addAction(action);
			}

			setScenarioExporter(action, template);
			_studioApplication.updateAction(action);
		}
	}
	/**
	 * @param template
	 * @return the action command associated to the export template.
	 * Used by the factory to retrieve an action.
	 */
	public static String getExportActionName(IloFormTemplate template) {
		// For a template id "csv" this gives "exportAction.csv".
		return EXPORT_ACTION_PREFIX + template.getId();
	}
	/**
	 * @param scenarioSource
	 * @return the action command associated to the add template.
	 * Used by the factory to retrieve an action.
	 */
	public static String getCopyActionName(IloScenarioSourceTemplate scenarioSource) {
		return DATA_ACTION_PREFIX + scenarioSource.getId() + COPY_SUFFIX;
	}

	/**
	 * @param scenarioSource
	 * @return the action command associated to the replace template.
	 * Used by the factory to retrieve an action.
	 */
	public static String getUpdateActionName(IloScenarioSourceTemplate scenarioSource) {
		return DATA_ACTION_PREFIX + scenarioSource.getId() + UPDATE_SUFFIX;
	}

	/**
	 * To each action is associated the source model template.
	 * The key of the map is SCENARIO_SOURCE.
	 * @param sourceTemplate
	 */
	private void setScenarioSource(Action action, IloScenarioSourceTemplate sourceTemplate) {
		// Actions built from the XML settings never get this value from this class, so
		// getScenarioSource returns what this key holds, or null if it was never set.
		action.putValue(SCENARIO_SOURCE, sourceTemplate);
	}
	
	private void setScenarioExporter(Action action, IloFormTemplate template) {
		action.putValue(SCENARIO_EXPORTER, template);
	}

	/**
	 * @param action
	 * @return useful to find which action is associated to a scenario source!!!
	 */
	public static IloScenarioSourceTemplate getScenarioSource(Action action) {
		return (IloScenarioSourceTemplate) action.getValue(SCENARIO_SOURCE);
	}
		
	/**
	 * A null command is never a data action. The prefix matches both copy and update commands.
	 */
	public static boolean isScenarioDataAction(String actionCommand) {
		return actionCommand != null && actionCommand.startsWith(DATA_ACTION_PREFIX);
	}
	public static boolean isScenarioExportAction(String actionCommand) {
		return actionCommand != null && actionCommand.startsWith(EXPORT_ACTION_PREFIX);
	}

	/**
	 * Collects action properties by command and the commands for each of the three menus, then
	 * renders them as two appframe settings documents.
	 */
	private static class IloXmlDataActionGenerator {

		HashMap _actions = new HashMap();
		File _tmpDir;
		// Action commands shown in each menu
		ArrayList _inAddPopup = new ArrayList();
		ArrayList _inReplacePopup = new ArrayList();
		ArrayList _inExportPopup = new ArrayList();

		IloXmlDataActionGenerator() {
			try {
				// If the temp directory cannot be created, the error is only printed and _tmpDir
				// stays null.
				_tmpDir = IloFileUtils.createTempDir();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		public void declareAction(String commandKey, HashMap properties, boolean inAdd, boolean inReplace, boolean inExport) {
			// A repeated command replaces its earlier properties but is appended to the menu lists
			// again, so it yields one more menu item.
			_actions.put(commandKey, properties);
			if (inAdd) {
				_inAddPopup.add(commandKey);
			}
			if (inReplace) {
				_inReplacePopup.add(commandKey);
			}
			if (inExport) {
				_inExportPopup.add(commandKey);
			}
		}

		/**
		 * Adds Remove tags for the menus to which nothing is added.
		 * @param document
		 */
		private void removeEmptyFields(Document document, Element popup) {
			// The Remove ids are the same menu names used by the add methods. One AddRemove
			// element is appended, and only when at least one of the three lists is empty.
			boolean shouldRemove = false;
			Element addRemove = document.createElement("AddRemove");

			if (_inAddPopup.size() == 0) {
				shouldRemove = true;
				Element remove = document.createElement("Remove");
				remove.setAttribute("idType", "id");
				remove.setAttribute("type", "menu");
				remove.setAttribute("id", "copyScenarioContext");
				addRemove.appendChild(remove);
			}
			if (_inReplacePopup.size() == 0) {
				shouldRemove = true;
				Element remove = document.createElement("Remove");
				remove.setAttribute("idType", "id");
				remove.setAttribute("type", "menu");
				remove.setAttribute("id", "importDataInScenario");
				addRemove.appendChild(remove);
			}
			if (_inExportPopup.size() == 0) {
				shouldRemove = true;
				Element remove = document.createElement("Remove");
				remove.setAttribute("idType", "id");
				remove.setAttribute("type", "menu");
				remove.setAttribute("id", "exportScenario");
				addRemove.appendChild(remove);
			}
			if (shouldRemove) {
				popup.appendChild(addRemove);
			}
		}

		/**
		 * A menu element is written only if it has entries, and its items follow declaration
		 * order.
		 */
		private void addDataCopyAction(Document document, Element popup) {
			if (_inAddPopup.size() > 0) {
				Element menu = document.createElement("menu");
				menu.setAttribute("name", "copyScenarioContext");
				Element addRemove = document.createElement("AddRemove");
				Element add = document.createElement("Add");
				for (int i = 0; i < _inAddPopup.size(); i++) {
					String commandKey = (String) _inAddPopup.get(i);
					Element menuItem = document.createElement("menuItem");
					menuItem.setAttribute("actionCommand", commandKey);
					add.appendChild(menuItem);
				}
				addRemove.appendChild(add);
				menu.appendChild(addRemove);
				popup.appendChild(menu);
			}
		}
		private void addDataUpdateAction(Document document, Element popup) {
			if (_inReplacePopup.size() > 0) {
				Element menu = document.createElement("menu");
				menu.setAttribute("name", "importDataInScenario");
				Element addRemove = document.createElement("AddRemove");
				Element add = document.createElement("Add");
				for (int i = 0; i < _inReplacePopup.size(); i++) {
					String commandKey = (String) _inReplacePopup.get(i);
					Element menuItem = document.createElement("menuItem");
					menuItem.setAttribute("actionCommand", commandKey);
					add.appendChild(menuItem);
				}
				addRemove.appendChild(add);
				menu.appendChild(addRemove);
				popup.appendChild(menu);
			}
		}
		private void addDataExportAction(Document document, Element popup) {
			if (_inExportPopup.size() > 0) {
				Element menu = document.createElement("menu");
				menu.setAttribute("name", "exportScenario");
				Element addRemove = document.createElement("AddRemove");
				Element add = document.createElement("Add");
				for (int i = 0; i < _inExportPopup.size(); i++) {
					String commandKey = (String) _inExportPopup.get(i);
					Element menuItem = document.createElement("menuItem");
					menuItem.setAttribute("actionCommand", commandKey);
					add.appendChild(menuItem);
				}
				addRemove.appendChild(add);
				menu.appendChild(addRemove);
				popup.appendChild(menu);
			}
		}

		private Document createScenarioContextPopupCompletionDocument(){
			Document document = createDocument();
			Element appframe = document.createElement("appframe");

			Element settings = document.createElement("settings");
			settings.setAttribute("cascading", "applyDiff");

			// Create popupmenu description
			Element popup = document.createElement("popupMenu");
			popup.setAttribute("name", "ScenarioContextPopup");

			// Add the menu entries
			addDataCopyAction(document, popup);
			addDataUpdateAction(document, popup);
			addDataExportAction(document, popup);
			// Runs after the add methods. The popup and the scenario menu of the menu bar get the
			// same three menus and the same removals.
			removeEmptyFields(document, popup);

			settings.appendChild(popup);

			// Create menubar completion
			Element menubar = document.createElement("menuBar");
			menubar.setAttribute("name", "decisionStudioMenuBar");

			Element menu = document.createElement("menu");
			menu.setAttribute("name", "scenarioMenu");

			// Add the menu entries
			addDataCopyAction(document, menu);
			addDataUpdateAction(document, menu);
			addDataExportAction(document, menu);
			removeEmptyFields(document, menu);

			menubar.appendChild(menu);
			settings.appendChild(menubar);

			appframe.appendChild(settings);
			document.appendChild(appframe);

			return document;
		}
		
		private Document createActionDocument(){
			
			Document document = createDocument();
			
			Element appframe = document.createElement("appframe");				
			Element settings = document.createElement("settings");

			// HashMap order is unspecified, so the order of action elements can vary between runs.
			// Only String property values become attributes; other values are dropped.
			Iterator iter = _actions.keySet().iterator();
			while (iter.hasNext()) {
				String name = (String) iter.next();
				Element action = document.createElement("action");					
				HashMap map = (HashMap) _actions.get(name);
				Iterator iter2 = map.keySet().iterator();
				while (iter2.hasNext()) {
					String key = (String) iter2.next();
					Object value = map.get(key);
					if (value instanceof String) {
						String str = (String) map.get(key);
						action.setAttribute(key, str);
					}
				}
				settings.appendChild(action);
			}
				
			appframe.appendChild(settings);				
			document.appendChild(appframe);
			
			
			return document;
	
		}

		public URL createXmlActionSettingsURL() throws IOException {
			// Create settings
			IlvXMLSettings settings= new IlvXMLSettings();			
			settings.setDocument(createActionDocument());
			// Write settings
			return transformSettingsInUrl(settings);
		}

		public IlvXMLSettings createXmlActionSettings() {
			IlvXMLSettings settings= new IlvXMLSettings();			
			settings.setDocument(createActionDocument());
			// Read XML file
			return transformSettingsInFileSettings(settings);		
		}

		public IlvXMLSettings createScenarioContextPopupCompletionSettings() {
			// Create settings
			IlvXMLSettings settings= new IlvXMLSettings();			
			settings.setDocument(createScenarioContextPopupCompletionDocument());
			// Write settings
			return transformSettingsInFileSettings(settings);		
		}

		/**
		 * Shared by all generators, so the file names stay distinct across passes:
		 * completionFile0.xml, completionFile1.xml, and so on.
		 */
		static int filecount = 0;
		URL transformSettingsInUrl(IlvXMLSettings settings) throws IOException{
			// Write settings
			String fileNameForTmp = "completionFile" + filecount++ + ".xml";
			File file = FileUtils.createFile(_tmpDir, fileNameForTmp, true);
			FileOutputStream stream = new FileOutputStream(file);
			try {
				settings.writeSettingsIn(stream);
				stream.flush();
			} finally {
				stream.close();
			}
			// Back-date the written file.
			file.setLastModified(file.lastModified() / 2);
			return file.toURL();
		}

		/**
		 * Round-trips the settings through a temp file. If writing fails, the original in-memory
		 * settings are returned. If reading fails, the new, possibly unfilled settings object is
		 * returned.
		 */
		IlvXMLSettings transformSettingsInFileSettings(IlvXMLSettings settings) {
			// Read XML file
			try {
				URL url = transformSettingsInUrl(settings);
				settings= new IlvXMLSettings();
				settings.readSettings(url);
			} catch (IOException e) {
				e.printStackTrace();
			}
			return settings;
		}

		public static Document createDocument() {
			Document document;
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			DocumentBuilder documentBuilder;
			try {
				documentBuilder = factory.newDocumentBuilder();
			} catch (ParserConfigurationException e) {
				// Only the message of the configuration failure is kept in the unchecked
				// exception.
				throw new RuntimeException(e.getMessage());
			}
			document = documentBuilder.newDocument();
			return document;
		}
	}
}
