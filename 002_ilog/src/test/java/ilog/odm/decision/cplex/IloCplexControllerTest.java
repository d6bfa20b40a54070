package ilog.odm.decision.cplex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import ilog.concert.IloNumVar;
import ilog.concert.IloRange;
import ilog.cplex.IloCplex;
import ilog.odm.decision.IloPriority;
import ilog.odm.decision.IloRequirement;

import org.junit.jupiter.api.Test;

/** The decision engine's Java modelling path: a model built through the modelling API, solved by its controller. */
class IloCplexControllerTest {

	@Test
	void theControllerSolvesATwoConstraintModelToItsOptimum() throws Exception {
		IloCplexController controller = new IloDefaultControllerFactory().makeController();
		IloCplex cplex = controller.getCplex();
		IloNumVar x = cplex.numVar(0, Double.MAX_VALUE, "x");
		IloNumVar y = cplex.numVar(0, Double.MAX_VALUE, "y");
		controller.buildRequirement((IloRange) cplex.add(cplex.le(cplex.sum(x, cplex.prod(2, y)), 14, "machine")));
		controller.buildRequirement((IloRange) cplex.add(cplex.le(cplex.sum(cplex.prod(3, x), y), 18, "labour")));
		cplex.add(cplex.maximize(cplex.sum(cplex.prod(3, x), cplex.prod(4, y))));

		assertTrue(controller.solve(-1));
		assertEquals(32.4, cplex.getObjValue(), 1e-6);
		assertEquals(4.4, cplex.getValue(x), 1e-6);
		assertEquals(4.8, cplex.getValue(y), 1e-6);
		controller.end();
	}

	@Test
	void aRequirementIsUnverifiedAfterAGoalBound() throws Exception {
		IloCplexController controller = new IloDefaultControllerFactory().makeController();
		IloCplex cplex = controller.getCplex();
		IloNumVar x = cplex.numVar(0, 10, "x");
		IloRangeRequirement cap = controller.buildRequirement((IloRange) cplex.add(cplex.le(x, 4, "cap")));
		controller.getDecisionModel().registerRequirement(cap, false);
		cplex.add(cplex.maximize(x));

		assertTrue(controller.findObjectiveBound("x", IloPriority.LOW, -1, true));
		assertEquals(IloRequirement.UNVERIFIED, controller.getRequirementStatus(cap));
		controller.end();
	}
}
