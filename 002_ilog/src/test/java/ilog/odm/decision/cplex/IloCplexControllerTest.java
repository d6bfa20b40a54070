package ilog.odm.decision.cplex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import ilog.concert.IloNumVar;
import ilog.concert.IloObjectiveSense;
import ilog.concert.IloRange;
import ilog.cplex.IloCplex;
import ilog.odm.decision.IloPriority;
import ilog.odm.decision.IloRequirement;
import ilog.odm.decision.IloDecisionObjective;
import ilog.odm.decision.IloExplanation;
import ilog.odm.decision.IloObjectiveId;
import ilog.odm.decision.cplex.sessionmodelerimpl.IloRangeActivation;
import ilog.odm.decision.impl.IloRequirementConnectorImpl;
import ilog.odm.datasvc.IloTableContainer;
import ilog.odm.datasvc.persist.data.IloTableContainerImpl;
import ilog.odm.datasvc.persist.model.IloCatalog;
import ilog.odm.scenario.IloNamespaceView;
import ilog.odm.scenario.IloTableIds;
import ilog.odm.scenario.data.IloRowKeyImpl;
import ilog.odm.scenario.report.IloRequirementAssociation;
import ilog.odm.scenario.report.IloSolutionReport;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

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

	@Test
	void aFilteredExplanationKeepsEveryChildUnderItsContainer() throws Exception {
		IloCplexController controller = new IloDefaultControllerFactory().makeController();
		IloCplex cplex = controller.getCplex();
		IloCplexModelingFactory f = controller.getModelingFactory();
		IloNumVar x = cplex.numVar(0, 10, "x");
		IloCplexCompositeRequirement box = f.compositeRequirement("box", "box");
		controller.registerRequirement(box, null);
		box.registerRequirement(f.rangeRequirement("low", (IloRange) cplex.add(cplex.ge(x, 1, "low")), "low"));
		box.registerRequirement(f.rangeRequirement("high", (IloRange) cplex.add(cplex.le(x, 9, "high")), "high"));
		controller.registerRequirement(f.rangeRequirement("alone", (IloRange) cplex.add(cplex.le(x, 8, "alone")), "alone"), null);

		IloExplanation e = controller.explainRequirements(
				controller.filteredReqIterator(controller.requirementsIterator(), null), null, 0, false);
		List<String> top = new ArrayList<String>(), inBox = new ArrayList<String>();
		for (Iterator<?> it = e.requirementIterator(); it.hasNext();) {
			IloExplanation.Requirement r = (IloExplanation.Requirement) it.next();
			top.add(r.getName());
			if (r.getName().equals("box"))
				for (Iterator<?> c = r.elementIterator(); c.hasNext();)
					inBox.add(((IloExplanation.Element) c.next()).getName());
		}
		assertEquals(2, top.size(), top.toString());
		assertTrue(top.contains("alone"), top.toString());
		assertEquals(List.of("low", "high"), inBox);
		controller.end();
	}

	@Test
	void aRangeReactivatedOverASharedScopeIsRelaxedAgainWhenDeactivated() throws Exception {
		IloCplex cplex = new IloCplex();
		IloRange cap = (IloRange) cplex.add(cplex.le(cplex.numVar(0, 10, "x"), 4, "cap"));
		IloRangeActivation shared = new IloRangeActivation(cplex), local = new IloRangeActivation(cplex);
		local.setSharedScope(shared);
		shared.deactivateRange(cap);
		local.reactivateRange(cap);
		assertEquals(4, cap.getUB());
		local.deactivateRange(cap);
		assertEquals(Double.MAX_VALUE, cap.getUB());
		local.reactivateRange(cap);
		assertEquals(4, cap.getUB());
	}

	@Test
	void theAssociationTableHoldsTheAssociationsOfEveryAncestorConnector() throws Exception {
		IloCplexController controller = new IloDefaultControllerFactory().makeController();
		IloCplex cplex = controller.getCplex();
		IloRangeRequirement cap = controller.buildRequirement((IloRange) cplex.add(cplex.le(cplex.numVar(0, 10, "x"), 4, "cap")));
		IloRequirementConnectorImpl grandparent = new IloRequirementConnectorImpl();
		IloRequirementConnectorImpl child = new IloRequirementConnectorImpl(new IloRequirementConnectorImpl(grandparent));
		grandparent.associateRequirement(cap, "Product", 1, new IloRowKeyImpl("p1"));
		child.associateRequirement(cap, "Product", 2, new IloRowKeyImpl("p2"));
		IloCatalog catalog = new IloCatalog("report");
		catalog.addSchema(IloRequirementAssociation.makeSchema(IloTableIds.RequirementAssociation().toString()));
		IloSolutionReport report = new IloSolutionReport((IloNamespaceView) null) {
			public IloTableContainer getTableContainer() {
				return new IloTableContainerImpl(catalog);
			}
		};

		assertEquals(2, child.makeTable(new IloRequirement.Status[] { cap.getStatus() }, report).getRows().size());
		controller.end();
	}

	@Test
	void anObjectiveIdentifierInputStandsForItsObjective() throws Exception {
		IloCplexController controller = new IloDefaultControllerFactory().makeController();
		IloCplex cplex = controller.getCplex();
		IloNumVar x = cplex.numVar(0, 10, "x");
		IloWeightedObjective cost = controller.registerWeightedObjective("cost",
				controller.getModelingFactory().decisionVariable(cplex.prod(2, x), "cost"), IloObjectiveSense.Minimize);

		assertSame(cost, controller.interpretInput(IloObjectiveId.instantiate("cost"), IloDecisionObjective.class));
		controller.end();
	}
}
