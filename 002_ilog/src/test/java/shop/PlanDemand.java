package shop;

import ilog.odm.datasvc.IloRow;
import ilog.odm.datasvc.IloScenario;
import ilog.odm.datasvc.IloTable;
import ilog.odm.processingsvc.IloCustomTaskContext;
import ilog.odm.processingsvc.IloCustomTaskImplementation;
import ilog.odm.processingsvc.scenario.IloScenarioCustomTaskContext;

import java.util.Map;

/**
 * The custom Java task of the sample application "shop" (task PlanDemand of samples/shop): it plans
 * to make each product's whole demand, without regard to the machine hours.
 */
public class PlanDemand implements IloCustomTaskImplementation {

	@Override
	public boolean run(IloCustomTaskContext ctx) {
		IloScenario scenario = ((IloScenarioCustomTaskContext) ctx).getExecutionScope().getScenario();
		IloTable plan = scenario.getTable("output.Plan");
		for (IloRow product : scenario.getTable("input.Product").getRows()) {
			IloRow row = plan.makeNewRow();
			row.setIntValue("product", product.getIntValue("id"));
			row.setDoubleValue("quantity", product.getDoubleValue("demand"));
			plan.addRow(row);
		}
		return true;
	}

	@Override
	public void setUp(IloCustomTaskContext ctx) {
	}

	@Override
	public void tearDown(IloCustomTaskContext ctx) {
	}

	@Override
	public void abort(IloCustomTaskContext ctx) {
	}

	@Override
	public void interaction(IloCustomTaskContext ctx, String key, Map<String, String> data) {
	}
}
