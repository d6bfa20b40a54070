package ilog.odm.studio.views.gantt.model;

import static org.junit.jupiter.api.Assertions.assertEquals;

import ilog.odm.config.views.IloGanttViewDescription;
import ilog.odm.config.views.resources.IloViewDescriptionSetResourceManager;
import ilog.odm.datasvc.IloLock;
import ilog.odm.datasvc.IloLockable;
import ilog.odm.datasvc.IloScenario;
import ilog.odm.datasvc.IloWorkspace;
import ilog.odm.dom.IloDomModelManager;
import ilog.odm.dom.ui.edit.IloDomEditModelManager;
import ilog.odm.dom.ui.edit.IloDomEditModelManagerFactory;
import ilog.odm.studio.util.eval.IloDomAttributeExpressionEvaluator;
import ilog.oplodm.service.IloOplDecisionService;
import ilog.views.gantt.IlvGanttModel;
import ilog.views.gantt.IlvReservation;
import ilog.views.gantt.IlvResource;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.emf.common.util.URI;
import org.junit.jupiter.api.Test;

import shop.ShopExample;
import shop.ShopModel;
import shop.ShopScenarios;

/**
 * The gantt model of the sample application's view (the workshop: tasks allocated to machines),
 * built by the mapping model of the view's description from the domain objects of a scenario's
 * tables.
 */
class IloGanttMappingModelTest {

	@Test
	void theGanttModelListsTheMachinesWithTheirTasksAndTimes() throws Exception {
		IloOplDecisionService service = ShopExample.start();
		try {
			service.initialize();
			IloWorkspace workspace = service.getDataService().createWorkspace();
			workspace.addLock(IloLockable.USE_LOCK);
			IloScenario scenario = workspace.createChildScenario(0).getScenario();
			IloLock lock = scenario.addLock(IloLockable.EXCLUSIVE_WRITE_LOCK);
			scenario.beginModifications();
			ShopScenarios.addWorkshop(scenario);
			scenario.endModifications();

			Class.forName(ShopModel.class.getName());
			IloDomEditModelManager<ShopModel> manager = IloDomEditModelManagerFactory.createModelManager(ShopModel.MODEL_ID);
			manager.synchronize(manager.getEntities());
			manager.connect(scenario);
			IloGanttViewDescription description = (IloGanttViewDescription) new IloViewDescriptionSetResourceManager()
					.read(URI.createFileURI(new File(ShopExample.SAMPLE, "extendedViews.xml").getAbsolutePath()))
					.getViewDescriptionByUUID("workshop");
			IloGanttMappingModel<ShopModel> mapping = new IloGanttMappingModel<ShopModel>();
			mapping.addExpressionEvaluator(new IloDomAttributeExpressionEvaluator() {
				@Override
				public IloDomModelManager getModelManager() {
					return manager;
				}
			});
			mapping.getViewMappingModel().setConfigMappingModel(description.getViewMappingModel());
			mapping.configureMapping(manager);
			mapping.initializeModel(manager);

			assertEquals("lathe M1 [drilling 1-4, turning 0-3], mill M2 [milling 3-5]", describe(mapping));
			scenario.removeLock(lock);
		} finally {
			service.dispose();
		}
	}

	/**
	 * The resources under the root (name, id in the model), each with its reservations'
	 * activities (by name) and their hours.
	 */
	static String describe(IloGanttMappingModel<?> mapping) {
		IlvGanttModel model = mapping.getIlvGanttModel();
		List<String> resources = new ArrayList<String>();
		IlvResource root = model.getRootResource();
		for (int i = 0; i < model.getChildResourceCount(root); i++) {
			IlvResource r = model.getChildResource(root, i);
			List<String> tasks = new ArrayList<String>();
			for (Iterator<IlvReservation> it = model.reservationIterator(r); it.hasNext();) {
				IlvReservation res = it.next();
				tasks.add(res.getActivity().getName() + " " + hours(res.getActivity().getStartTime().getTime()) + "-"
						+ hours(res.getActivity().getEndTime().getTime()));
			}
			tasks.sort(null);
			resources.add(r.getName() + " " + mapping.getResourceId(mapping.getResource(r)) + " " + tasks);
		}
		return String.join(", ", resources);
	}

	private static long hours(long time) {
		return (time - ShopScenarios.WORKSHOP_START) / 3600000L;
	}
}
