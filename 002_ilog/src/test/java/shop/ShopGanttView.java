package shop;

import ilog.odm.studio.views.IloGanttView;
import ilog.odm.studio.views.IloODMApplication;
import ilog.odm.studio.views.gantt.interactors.IloAbstractActivityMoveHandler;
import ilog.odm.studio.views.gantt.interactors.IloActivityMoveContext;
import ilog.odm.viewconfig.IloViewDescription;
import ilog.views.gantt.IlvHierarchyChart;

import java.util.Date;

import shop.ShopModel.Allocation;
import shop.ShopModel.Machine;
import shop.ShopModel.Task;

/**
 * The sample's gantt view (the customization class of its extended view description): a task
 * moved in the chart gets its new start and end times, a task moved to another machine's row its
 * new machine, in the domain object model, and so in the scenario.
 */
public class ShopGanttView extends IloGanttView<ShopModel> {

	public ShopGanttView(IloViewDescription viewDescription, IloODMApplication application) {
		super(viewDescription, application);
	}

	@Override
	protected IloAbstractActivityMoveHandler<Task, Allocation, Machine> createActivityMoveHandler(IlvHierarchyChart chart) {
		return new IloAbstractActivityMoveHandler<Task, Allocation, Machine>(this, chart) {
			@Override
			protected boolean validateActivityMove(Task task, Date start, Date end,
					IloActivityMoveContext<Task, Allocation, Machine> context) {
				return true;
			}

			@Override
			protected boolean validateResourceChange(Allocation allocation, Task task, Machine machine,
					IloActivityMoveContext<Task, Allocation, Machine> context) {
				return true;
			}

			@Override
			protected void activityMoved(Task task, Date start, Date end,
					IloActivityMoveContext<Task, Allocation, Machine> context) {
				task.eSet(task.eClass().getEStructuralFeature("startTime"), start);
				task.eSet(task.eClass().getEStructuralFeature("endTime"), end);
			}

			@Override
			protected void resourceChanged(Allocation allocation, Task task, Machine machine,
					IloActivityMoveContext<Task, Allocation, Machine> context) {
				allocation.eSet(allocation.eClass().getEStructuralFeature("refMachine"), machine);
			}
		};
	}
}
