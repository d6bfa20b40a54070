/*
 * Sets the mapping from CSV files to tables on a scenario updater instance, and in the
 * updateCsvScenario variants also runs the update. One path asks the user through a file chooser
 * with an option panel as its accessory; the other matches files under a given root with no
 * dialog. Both start from the table mapping the data service reports for the template, and both
 * finish by storing the matched files on the instance. The overloads that take a context look up
 * the data service, the studio service (for the frame) and the settings manager by class before
 * delegating.
 */
package ilog.odm.studio.util;

import ilog.odm.dataproc.xml.datasources.IloFileDataSourceLocationType;
import ilog.odm.datasvc.IloDataServiceContext;
import ilog.odm.datasvc.IloScenario;
import ilog.odm.datasvc.IloTemplateInstance;
import ilog.odm.datasvc.internal.IloDataService;
import ilog.odm.resource.IloOdmResourceProvider;
import ilog.odm.scenario.template.IloBasicTemplate;
import ilog.odm.scenario.template.IloScenarioSourceTemplate;
import ilog.odm.studio.docview.IloFileChooserHelper;
import ilog.odm.studio.settings.IloSettingsManager;
import ilog.odm.studio.swing.inputdata.query.IloShowScenarioFactoryTemplateAction;
import ilog.odm.studiosvc.internal.IloStudioService;
import ilog.odm.utils.IloResourceProvider;

import java.awt.Frame;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.util.List;
import java.util.Map;

import javax.swing.JFileChooser;

/**
 * Helper to factorize file selection for scenario updates.
 */
public class IloScenarioUpdaterHelper {

	public static final String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012";

	/**
	 * Prepare a CSV updater
	 * 
	 * @param dataService
	 * @param scenario
	 * @param templateInstance
	 */
	public static void prepareCsvTemplateInstance(IloDataServiceContext dataService, IloScenario scenario,
			IloTemplateInstance templateInstance) {
		String updaterId = templateInstance.getTemplateId();

		// Each service is looked up in the context by its class; the frame comes from the studio
		// service and becomes the chooser's parent.
		IloDataService dataSvc = dataService.getService(IloDataService.class); // grab
																				// ilog.odm.datasvc.internal.IloDataService
		IloStudioService studioSvc = dataService.getService(IloStudioService.class); // grab
																						// ilog.odm.studiosvc.internal.IloStudioService
		Frame frame = studioSvc.getDecisionStudio().getFrame();
		IloSettingsManager settingssManager = dataService.getService(IloSettingsManager.class); // grab
																								// ilog.odm.studio.settings.IloSettingsManager

		prepareCsvTemplateInstance(frame, dataSvc, templateInstance, settingssManager, scenario, updaterId);
	}

	/**
	 * Dialog text comes from the shared ODM resource provider.
	 */
	public static void prepareCsvTemplateInstance(Frame frame, IloDataService dataSvc,
			IloTemplateInstance templateInstance, IloSettingsManager settingssManager, IloScenario scenario,
			String updaterId) {

		// ask user the csv file or directory to map
		updateCsvDatasourceMapping(frame, dataSvc, templateInstance, settingssManager, IloOdmResourceProvider.getResourceProvider());

	}
	
	/**
	 * Fetches the updater instance by id, lets the user map files through the dialog, then
	 * updates; if the user cancels, the instance keeps its earlier mapping and the update still
	 * runs.
	 */
	public static void updateCsvScenario(IloScenario scenario, IloTemplateInstance query, IloDataServiceContext dataService, String updaterId) throws Exception {
		IloDataService dataSvc = dataService.getService(IloDataService.class); // grab
		// ilog.odm.datasvc.internal.IloDataService

		IloTemplateInstance inst = dataSvc.getScenarioUpdaterInstance(updaterId);

		prepareCsvTemplateInstance(dataService, scenario, inst);

		dataSvc.updateScenario(scenario, inst);
	}	

	/**
	 * Matches the CSV files found under root without any dialog, sets the mapping on the updater
	 * instance and runs the scenario update.
	 */
	public static void updateCsvScenario(String root, IloScenario scenario, IloTemplateInstance query, IloDataServiceContext dataService, String updaterId) throws Exception {
		IloDataService dataSvc = dataService.getService(IloDataService.class); // grab
		// ilog.odm.datasvc.internal.IloDataService
		
		IloTemplateInstance inst = dataSvc.getScenarioUpdaterInstance(updaterId);
		
		updateCsvDatasourceMapping(root, dataSvc, inst);

		dataSvc.updateScenario(scenario, inst);
	}

	private static void updateCsvDatasourceMapping(String root, IloDataService dataSvc,
			IloTemplateInstance templateInstance) {

		// The template's table mapping drives the matcher, and whatever it matches under root
		// replaces the instance's mapping.
		Map<String, String> tableMapping = dataSvc.getScenarioFileDatasourceMapping(templateInstance.getTemplateId());

		IloShowScenarioFactoryTemplateAction.CsvFileMatcher fileMatcher = new IloShowScenarioFactoryTemplateAction.CsvFileMatcher(tableMapping);

		fileMatcher.processMapping(new File(root));

		templateInstance.setScenarioFileDatasourceMapping(fileMatcher.getMatchedFiles());
		
	}

	private static void updateCsvDatasourceMapping(Frame frame, IloDataService dataSvc,
			IloTemplateInstance templateInstance, IloSettingsManager settingssManager,
			IloResourceProvider provider) {
		// get matched files
		Map<String, String> tableMapping = dataSvc.getScenarioFileDatasourceMapping(templateInstance.getTemplateId());

		IloBasicTemplate template = templateInstance.getTemplate();

		// Only scenario-source templates get a dialog; other templates, or a template with no file
		// source types, leave the instance unchanged.
		if (template instanceof IloScenarioSourceTemplate) {
			List<IloFileDataSourceLocationType> types = ((IloScenarioSourceTemplate) template).getFileDataSourceTypes();
			if ((types == null) || (types.size() == 0)) {
				// empty source type, nothing to select
				return;
			}
			
			if (types == null || types.size() <= 0) {
				return;
			}

			final IloShowScenarioFactoryTemplateAction.OptionPanel optionPanel = new IloShowScenarioFactoryTemplateAction.OptionPanel(
					provider, tableMapping);

			// only the first source type is considered
			IloFileDataSourceLocationType locType = types.get(0);
			String type = locType.getType();
			// Only the first source type is considered, and the chooser opens only when that type
			// is "EXTERNAL".
			if ("EXTERNAL".equals(type)) {

				// If no default path is set, the chooser opens with nothing preselected.
				File defaultFile = IloShowScenarioFactoryTemplateAction.OptionPanel.DEFAULT_FILE_PATH == null ? null
						: new File(IloShowScenarioFactoryTemplateAction.OptionPanel.DEFAULT_FILE_PATH);
				// The chooser accepts a directory or a csv/zip file and keeps its preferences
				// under the "Data source chooser" key; the listener passes each newly selected
				// file to the option panel so it tracks the current selection.
				File selectedFile = IloFileChooserHelper.selectDirOrFileToRead(frame, provider
						.getString("DatasourceSelectionDialog.extensionDescription"), new String[] { "csv",
						"zip" }, provider.getString("DatasourceSelectionDialog.import"), defaultFile,
						new IloFileChooserHelper.FCConfiguratorPreference(settingssManager, "Data source chooser") {
							@Override
							public void configure(JFileChooser fc) {
								super.configure(fc);
								fc.setAccessory(optionPanel);
							}
						}, new PropertyChangeListener() {
							public void propertyChange(PropertyChangeEvent event) {
								if (JFileChooser.SELECTED_FILE_CHANGED_PROPERTY.equals(event.getPropertyName())) {
									File newFile = (File) event.getNewValue();
									optionPanel.setSelectedFile(newFile);
								}
							}
						});

				// A cancelled dialog or a path that does not exist leaves the mapping untouched.
				if ((selectedFile == null) || (!selectedFile.exists())) {
					return;
				}

				// Set once more with the confirmed file, so the matched paths read next come from
				// the final choice.
				optionPanel.setSelectedFile(selectedFile);

				Map<String, String> matchedFiles = optionPanel.getMatchedFilePaths();
				// The matched paths replace the instance's file mapping, which the update then
				// uses.
				templateInstance.setScenarioFileDatasourceMapping(matchedFiles);

			}
		}
	}
}
