/*
 * Builds and fills Gantt view descriptions in memory through the view factory singleton.
 * createEmptyGanttViewDescription gives a preconfigured description whose model id is the given
 * name. configureGanttDescription makes sure a mapping model exists, then adds whichever resource,
 * activity, constraint and reservation mappers getViewMapper does not find, each with an empty
 * group node as its root. fillGanttViewDescription then writes fixed sample settings and hangs
 * group and collector nodes under those roots, so it expects the resource and activity mappers to
 * be in place first.
 */
package ilog.odm.config.views.util;

import ilog.odm.config.views.IloGanttActivityMapper;
import ilog.odm.config.views.IloGanttChartType;
import ilog.odm.config.views.IloGanttConstraintMapper;
import ilog.odm.config.views.IloGanttReservationMapper;
import ilog.odm.config.views.IloGanttResourceMapper;
import ilog.odm.config.views.IloGanttViewDescription;
import ilog.odm.config.views.IloViewFactory;
import ilog.odm.config.views.IloViewMapper;
import ilog.odm.config.views.IloViewMapperEntityNode;
import ilog.odm.config.views.IloViewMapperGroupNode;
import ilog.odm.config.views.IloViewMappingModel;

public class IloViewHelper {

	public static final String COPYRIGHT_NOTICE = "Copyright Example Software 2005,2012";

	/**
	 * The name ends up only as the model id; the rest of the content comes from the factory's
	 * preconfigured description.
	 */
	public static IloGanttViewDescription createEmptyGanttViewDescription(
			String name) {
		IloGanttViewDescription gantt = IloViewFactory.eINSTANCE
				.createPreconfiguredIloGanttViewDescription();
		gantt.setModelId(name);
		return gantt;
	}

	public static void configureGanttDescription(IloGanttViewDescription desc) {
		IloViewMappingModel mappingModel = desc.getViewMappingModel();
		if (mappingModel == null) {
			mappingModel = IloViewFactory.eINSTANCE
					.createIloGanttMappingModel();
			desc.setViewMappingModel(mappingModel);
		}
		// Each mapper type is added only when none is found, so calling this again does not add a
		// second mapper of a type already present.
		if (mappingModel.getViewMapper(IloGanttResourceMapper.class) == null) {
			configureViewMapper(mappingModel, IloViewFactory.eINSTANCE
					.createIloGanttResourceMapper());
		}
		if (mappingModel.getViewMapper(IloGanttActivityMapper.class) == null) {
			configureViewMapper(mappingModel, IloViewFactory.eINSTANCE
					.createIloGanttActivityMapper());
		}
		if (mappingModel.getViewMapper(IloGanttConstraintMapper.class) == null) {
			configureViewMapper(mappingModel, IloViewFactory.eINSTANCE
					.createIloGanttConstraintMapper());
		}
		if (mappingModel.getViewMapper(IloGanttReservationMapper.class) == null) {
			configureViewMapper(mappingModel, IloViewFactory.eINSTANCE
					.createIloGanttReservationMapper());
		}
	}

	private static void configureViewMapper(
			IloViewMappingModel mappingModel,
			IloViewMapper mapper) {
		// Links both ways: the model lists the mapper and the mapper points to the model; then a
		// new root group points back to the mapper.
		mappingModel.getViewMappers().add(mapper);
		mapper.setMappingModel(mappingModel);
		IloViewMapperGroupNode root = IloViewFactory.eINSTANCE
				.createIloViewMapperGroupNode();
		root.setViewMapper(mapper);
		mapper.setRootNode(root);
	}

	/**
	 * Overwrites chart type, customization class, model id and scope with fixed values, replacing
	 * any name set by createEmptyGanttViewDescription.
	 */
	public static void fillGanttViewDescription(IloGanttViewDescription desc) {
		desc.setChartType(IloGanttChartType.RESOURCE_ORIENTED);
		desc.setCustomizationClass("customView.gantt.GanttView");
		desc.setModelId("model_id");
		desc.setScope("schedule");
		// A null mapping model, resource mapper or activity mapper makes the calls below throw
		// NullPointerException; the casts also need group-node roots, as configureViewMapper
		// creates.
		IloViewMappingModel vmm = desc.getViewMappingModel();
		IloGanttResourceMapper rm = vmm.getViewMapper(IloGanttResourceMapper.class);
		IloViewMapperGroupNode resources = (IloViewMapperGroupNode) rm.getRootNode();
		// Under the resource root this builds Nurses, holding an entity node for
		// nurse.dom.NursesCollector, and Managers, which stays empty.
		IloViewMapperGroupNode nurses = addGroupNode(resources, "Nurses");
		IloViewMapperGroupNode managers = addGroupNode(resources, "Managers");
		resources.getChildNodes().add(nurses);
		resources.getChildNodes().add(managers);
		addCollectorNode(nurses, "nurse.dom.NursesCollector");
		IloGanttActivityMapper am = vmm.getViewMapper(IloGanttActivityMapper.class);
		IloViewMapperGroupNode activities = (IloViewMapperGroupNode) am.getRootNode();
		// The shift collector goes straight under the activity root, with no group in between.
		addCollectorNode(activities, "nurse.dom.ShiftCollector");
		IloGanttReservationMapper resMapper = vmm.getViewMapper(IloGanttReservationMapper.class);
		// The reservation mapper may be absent here; in that case the assignment collector is
		// simply skipped.
		if (resMapper != null) {
			IloViewMapperGroupNode reservations = (IloViewMapperGroupNode) resMapper.getRootNode();
			addCollectorNode(reservations, "nurse.dom.AssignmentCollector");
		}
	}

	private static IloViewMapperGroupNode addGroupNode(IloViewMapperGroupNode parent, String name) {
		IloViewMapperGroupNode node = IloViewFactory.eINSTANCE.createIloViewMapperGroupNode();
		node.setDisplayName(name);
		parent.getChildNodes().add(node);
		return node;
	}

	/**
	 * The collector class name is only stored as the node's DOM class; nothing here resolves or
	 * loads it.
	 */
	private static IloViewMapperEntityNode addCollectorNode(IloViewMapperGroupNode parent, String collector) {
		IloViewMapperEntityNode node = IloViewFactory.eINSTANCE.createIloViewMapperEntityNode();
		node.setDomClass(collector);
		parent.getChildNodes().add(node);
		return node;
	}
}
