/*
 * Builds a decision process configuration from a set of config elements and turns task configs
 * into localized display names and descriptions. migrateDecisionProcessConfig creates an empty
 * configuration through the factory and passes it to initDecisionProcessConfig. That method adds a
 * Solve task and a FindGoalBounds task only when an OPL model URL exists. Both tasks then get the
 * same optimization description, mapping, main model, first sub-model and first settings paths.
 * computeURL makes each path relative to the base URLs and decodes it.
 */
package ilog.odm.dataproc.xml;

import ilog.odm.config.dpc.IloDecisionProcessConfiguration;
import ilog.odm.config.dpc.IloDpcFactory;
import ilog.odm.config.dpc.IloFindGoalBoundsTaskConfig;
import ilog.odm.config.dpc.IloOdmeOplTaskConfig;
import ilog.odm.config.dpc.IloSolveTaskConfig;
import ilog.odm.config.dpc.IloTaskConfig;
import ilog.odm.resource.IloOdmResourceProvider;

import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class IloDecisionProcessConfigHelper {

	public static final String COPYRIGHT_NOTICE = "Copyright Sample Vendor 2005,2012";

	/**
	 * Fixed names given to the two default tasks that createDefaultOPLTasks asks the configuration
	 * to create.
	 */
	public static final String SOLVE_NAME = "Solve"; //$NON-NLS-1$
	public static final String FIND_GOAL_BOUNDS_NAME = "FindGoalBounds"; //$NON-NLS-1$

	public static IloDecisionProcessConfiguration migrateDecisionProcessConfig(URL[] baseUrls,
			IloODMConfigElements configElement) {
		IloDecisionProcessConfiguration dpc = IloDpcFactory.eINSTANCE.createIloDecisionProcessConfiguration();
		initDecisionProcessConfig(dpc, baseUrls, configElement);
		return dpc;
	}

	/**
	 * Returns the solve task first and the goal task second, both with an empty description and no
	 * file paths yet.
	 */
	public static List<IloOdmeOplTaskConfig> createDefaultOPLTasks(IloDecisionProcessConfiguration dpc) {
		List<IloOdmeOplTaskConfig> list = new ArrayList<IloOdmeOplTaskConfig>();
		IloOdmeOplTaskConfig solveTask = dpc.newSolveTask(SOLVE_NAME);
		solveTask.setDescription(""); //$NON-NLS-1$
		IloOdmeOplTaskConfig goalTask = dpc.newGoalTask(FIND_GOAL_BOUNDS_NAME);
		goalTask.setDescription(""); //$NON-NLS-1$
		list.add(solveTask);
		list.add(goalTask);
		return list;
	}

	/**
	 * When the config elements have no OPL model URL, dpc gets no tasks and the caller receives an
	 * immutable empty list; otherwise the two filled tasks are returned.
	 */
	public static List<IloOdmeOplTaskConfig> initDecisionProcessConfig(IloDecisionProcessConfiguration dpc,
			URL[] baseUrls, IloODMConfigElements configElement) {
		if (configElement.getOplModelURL() != null) {
			List<IloOdmeOplTaskConfig> tasks = createDefaultOPLTasks(dpc);
			for (IloOdmeOplTaskConfig task : tasks) {
				initOdmeOplTaskConfig(task, baseUrls, configElement);
			}
			return tasks;
		}
		return Collections.emptyList();
	}

	private static void initOdmeOplTaskConfig(IloOdmeOplTaskConfig oplTask, URL[] baseUrls,
			IloODMConfigElements configElement) {
		// Only the first element of each iterator is used and the rest are ignored; an empty
		// iterator leaves that file unset (null).
		Iterator<URL> settingsURLs = configElement.getSettingsURLs();
		Iterator<URL> oplSubModelURLs = configElement.getOplSubModelURLs();

		// No OPL project is set, so every task relies on the individual file paths alone.
		initOdmeOplTaskConfig(oplTask, null,
				computeURL(baseUrls, configElement.getOptimDescURL()),
				computeURL(baseUrls, configElement.getMappingDatURL()),
				computeURL(baseUrls, configElement.getOplModelURL()),
				oplSubModelURLs.hasNext() ? computeURL(baseUrls, oplSubModelURLs.next()) : null,
				settingsURLs.hasNext() ? computeURL(baseUrls, settingsURLs.next()) : null);
	}

	private static void initOdmeOplTaskConfig(IloOdmeOplTaskConfig oplTask, String oplProject,
			String optimizationModelFile, String runtimeMappingFile, String oplMainModelFile, String oplOdmModelFile,
			String oplSettingsFile) {
		oplTask.setOplProject(oplProject);
		oplTask.setOptimizationModelFile(optimizationModelFile);
		oplTask.setRuntimeMappingFile(runtimeMappingFile);
		oplTask.setOplMainModelFile(oplMainModelFile);
		oplTask.setOplOdmModelFile(oplOdmModelFile);
		oplTask.setOplSettingsFile(oplSettingsFile);
	}

	/**
	 * Strips any matching base URL prefix and then URL-decodes the remainder as UTF-8, giving null
	 * for a null url. Bases are tested in array order against the already shortened string.
	 * Example: base "file:/app/" and url "file:/app/my%20model.mod" give "my model.mod". With no
	 * matching base, the whole external form is decoded.
	 */
	private static String computeURL(URL[] baseUrls, URL url) {
		if (url == null) {
			return null;
		}
		String surl = url.toExternalForm();
		if (baseUrls != null) {
			for (URL baseurl : baseUrls) {
				String sbaseurl = baseurl.toExternalForm();
				if (surl.startsWith(sbaseurl)) {
					surl = surl.substring(sbaseurl.length());
				}
			}
		}
		try {
			// URLDecoder also turns '+' into a space, so a literal plus sign in a path does not
			// survive.
			return URLDecoder.decode(surl, "UTF-8"); //$NON-NLS-1$
		} catch (UnsupportedEncodingException e) {
			// should not occur ... but it returns null
			return null;
		}
	}

	public static String getTaskName(IloTaskConfig task) {
		// Solve and FindGoalBounds tasks take their localized name
		// and description from dedicated resource keys.
		if (task instanceof IloSolveTaskConfig) {
			return IloOdmResourceProvider.getResourceProvider().getFormattedString(
					"ilog.odm.dataproc.xml.IloDecisionProcessConfigHelper.SolveTask", null); //$NON-NLS-1$
		} else if (task instanceof IloFindGoalBoundsTaskConfig) {
			return IloOdmResourceProvider.getResourceProvider().getFormattedString(
					"ilog.odm.dataproc.xml.IloDecisionProcessConfigHelper.FindGoalBounds", null); //$NON-NLS-1$
		} else {
			// Any other task type passes its stored name to getGlobalizedString, which looks it up
			// as a resource key.
			return IloOdmResourceProvider.getResourceProvider().getGlobalizedString(task.getName());
		}
	}

	/**
	 * Mirrors getTaskName, using the ".description" resource keys for the two built-in task types
	 * and the stored description otherwise.
	 */
	public static String getTaskDescription(IloTaskConfig task) {
		if (task instanceof IloSolveTaskConfig) {
			return IloOdmResourceProvider.getResourceProvider().getFormattedString(
					"ilog.odm.dataproc.xml.IloDecisionProcessConfigHelper.SolveTask.description", null); //$NON-NLS-1$
		} else if (task instanceof IloFindGoalBoundsTaskConfig) {
			return IloOdmResourceProvider.getResourceProvider().getFormattedString(
					"ilog.odm.dataproc.xml.IloDecisionProcessConfigHelper.FindGoalBounds.description", null); //$NON-NLS-1$
		} else {
			return IloOdmResourceProvider.getResourceProvider().getGlobalizedString(task.getDescription());
		}
	}

}
