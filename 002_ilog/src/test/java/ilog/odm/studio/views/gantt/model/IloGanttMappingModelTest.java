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
import ilog.odm.studio.util.eval.IloAttributeBasedExpressionEvaluator;
import ilog.odm.studio.util.eval.IloDomAttributeExpressionEvaluator;
import ilog.odm.studio.util.eval.IloValueFormatter;
import ilog.oplodm.service.IloOplDecisionService;
import ilog.views.gantt.IlvGanttModel;
import ilog.views.gantt.IlvReservation;
import ilog.views.gantt.IlvResource;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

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
			assertEquals("lathe M1 [drilling 1-4, turning 0-3], mill M2 [milling 3-5]", describe(workshopMapping(service, true)));
		} finally {
			service.dispose();
		}
	}

	@Test
	void aReservationCollectorAddedToTheLoadedMappingMapsItsReservations() throws Exception {
		IloOplDecisionService service = ShopExample.start();
		try {
			IloGanttMappingModel<ShopModel> mapping = workshopMapping(service, false);
			assertEquals("lathe M1 [], mill M2 []", describe(mapping));

			// as the gantt editor adds a custom class to the mapping of the view shown
			mapping.addReservationCollector(new Allocations());
			assertEquals("lathe M1 [drilling 1-4, turning 0-3], mill M2 [milling 3-5]", describe(mapping));
		} finally {
			service.dispose();
		}
	}

	/**
	 * The gantt model of the sample's workshop view over a new scenario with the workshop's rows;
	 * without allocations, the view's mapping of the machines and tasks only.
	 */
	static IloGanttMappingModel<ShopModel> workshopMapping(IloOplDecisionService service, boolean allocations) throws Exception {
		service.initialize();
		IloWorkspace workspace = service.getDataService().createWorkspace();
		workspace.addLock(IloLockable.USE_LOCK);
		IloScenario scenario = workspace.createChildScenario(0).getScenario();
		IloLock lock = scenario.addLock(IloLockable.EXCLUSIVE_WRITE_LOCK);
		scenario.beginModifications();
		ShopScenarios.addWorkshop(scenario);
		scenario.endModifications();
		scenario.removeLock(lock);

		Class.forName(ShopModel.class.getName());
		IloDomEditModelManager<ShopModel> manager = IloDomEditModelManagerFactory.createModelManager(ShopModel.MODEL_ID);
		manager.synchronize(manager.getEntities());
		manager.connect(scenario);
		IloGanttViewDescription description = (IloGanttViewDescription) new IloViewDescriptionSetResourceManager()
				.read(URI.createFileURI(new File(ShopExample.SAMPLE, "extendedViews.xml").getAbsolutePath()))
				.getViewDescriptionByUUID("workshop");
		if (!allocations) {
			description.getViewMappingModel().getViewMappers().get(3).getRootNode().getChildNodes().clear();
		}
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
		return mapping;
	}

	/** The allocations of the workshop, each a reservation of its machine for its task. */
	public static class Allocations extends IloReservationCollector<ShopModel, ShopModel.Allocation> {

		@Override
		public Class getEntityClass() {
			return ShopModel.Allocation.class;
		}

		@Override
		public List<ShopModel.Allocation> getObjects(IloDomModelManager<ShopModel> ds, Object parent) {
			List<ShopModel.Allocation> result = new ArrayList<ShopModel.Allocation>();
			for (Object o : ds.getEntityObjects(ShopModel.Allocation.class))
				result.add((ShopModel.Allocation) o);
			return result;
		}

		@Override
		protected Object getActivity(ShopModel.Allocation allocation) {
			return allocation.eGet(allocation.eClass().getEStructuralFeature("refTask"));
		}

		@Override
		protected Object getResource(ShopModel.Allocation allocation) {
			return allocation.eGet(allocation.eClass().getEStructuralFeature("refMachine"));
		}
	}

	@Test
	void aLabelOfTwoPropertiesBackToBackShowsBothValues() {
		// a label expression such as a view's mapping gives, here over a task's name and machine
		IloAttributeBasedExpressionEvaluator evaluator = new IloAttributeBasedExpressionEvaluator() {
			@Override
			protected Object getPropertyValue(String propertyName, Object object) {
				return ((Map<?, ?>) object).get(propertyName);
			}
		};
		IloValueFormatter formatter = new IloValueFormatter();
		formatter.setTextFormatting(true);
		Map<String, String> task = new HashMap<String, String>();
		task.put("name", "drilling");
		task.put("machine", "M1");
		assertEquals("drillingM1",
				evaluator.evaluateExpression(evaluator.parseExpression("${name}${machine}", formatter), task, formatter));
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
