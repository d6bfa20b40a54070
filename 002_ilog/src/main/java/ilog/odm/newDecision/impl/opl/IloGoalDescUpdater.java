/*
 * Reads the OPL definition of the master model and of each sub-model and copies facts found there
 * into their ODM descriptions. For each model, updateGoals reads the source and gathers the names
 * of its OPL elements; completeModelDefinition then sets the CP algorithm type and objective flag,
 * and completeOPLScriptDefinition fills each goal's requirement support, objective use, default
 * weight and minimize flag, reporting goals with no matching element. The gathered names are
 * shared state: filled before completion reads them and reset afterwards.
 */
package ilog.odm.newDecision.impl.opl;

import ilog.odm.decision.IloDecisionException;
import ilog.odm.decision.opl.IloDecisionOplErrorMessage;
import ilog.odm.decision.opl.IloOdmAppOplResourceResolver;
import ilog.odm.decision.opl.IloOplModelSourceFactory;
import ilog.odm.scenario.template.IloODMOptimElements;
import ilog.odm.scenario.template.optim.IloGoalDesc;
import ilog.odm.scenario.template.optim.IloOptimDesc;
import ilog.odm.scenario.template.optim.IloSubModelCollectionDesc;
import ilog.odm.scenario.template.optim.IloSubModelDesc;
import ilog.odm.utils.IloClassUtils;
import ilog.odm.utils.IloIssueReporter;
import ilog.opl.IloOplDecisionExprDefinition;
import ilog.opl.IloOplElementDefinition;
import ilog.opl.IloOplFactory;
import ilog.opl.IloOplModelDefinition;
import ilog.opl.IloOplModelSource;
import ilog.opl.IloOplSettings;
import ilog.oplodm.mapping.IloOplUtils;
import ilog.oplodm.util.IloReportHandler;

import java.io.IOException;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Stack;

public class IloGoalDescUpdater {
	public final static String COPYRIGHT_NOTICE = "Copyright Example Vendor 2005,2012";
	IloReportHandler _reporterH;
	HashSet<String> _oplElementName = new HashSet<String>();
	/**
	 * Holds whether the master model has a main script; the results updateGoals returns for
	 * sub-models are not kept.
	 */
	boolean _masterScriptModel = false;

	public IloGoalDescUpdater(IloReportHandler reporterH) {
		_reporterH = reporterH;
	}

	public void updateGoalsDesc(IloOptimDesc optimDesc, IloODMOptimElements elements)
	throws IOException, IloDecisionException {

		IloSubModelDesc modelDesc = optimDesc.getMasterModel();

		IloOplModelSourceFactory modelF = new IloOplModelSourceFactory(
		    elements.getOplModelURL());

		_masterScriptModel = updateGoals(modelDesc, modelF);

		IloSubModelCollectionDesc subModelCollectionDesc = optimDesc.getSubModelCollectionDesc();
		// Each sub-model is read from its own URL, built from the path in its description.
		for (String subModelName : subModelCollectionDesc.getSubModelNames()) {
			IloSubModelDesc subModel = subModelCollectionDesc.getSubModelDesc(subModelName);
			updateGoals(subModel, new IloOplModelSourceFactory(
					elements.getOplSubModelURL(subModel.getPath())));
		}
	}

	public boolean updateGoals(IloSubModelDesc modelDesc,
			IloOplModelSourceFactory modS) throws IloDecisionException,
			IOException {

		IloOplUtils.initOPL();
		IloOplFactory factory = new IloOplFactory();
		ClassLoader cl = Thread.currentThread().getContextClassLoader();
		try {
			// The context class loader is switched while OPL reads the model and restored in the
			// finally block, which also ends the factory.
			Thread.currentThread().setContextClassLoader(
					IloClassUtils.getExtensionClassLoader());
			IloOplModelSource modelSource = modS.createModelSource(factory);
			IloOplSettings oplSettings = factory.createOplSettings(getReportHandler().getOplErrorHandler(factory));
			oplSettings.setResourceResolver(new IloOdmAppOplResourceResolver(factory));
			IloOplModelDefinition def = factory.createOplModelDefinition(
					modelSource, oplSettings);
			def.read();
			for (Iterator<?> iter = def.getElementDefinitionIterator(); iter
					.hasNext();) {
				IloOplElementDefinition element = (IloOplElementDefinition) iter
						.next();
				_oplElementName.add(element.getName());
			}

			boolean hasMain=def.hasMain();
			completeModelDefinition(modelDesc,
					def);
			// Cleared after each model so a goal in one model never matches an element name of a
			// previous model.
			_oplElementName = new HashSet<String>();
			return hasMain;
		} finally {
			Thread.currentThread().setContextClassLoader(cl);
			factory.end();
		}

	}

	private IloReportHandler getReportHandler() {
		return _reporterH;
	}

	private void completeOPLScriptDefinition(IloSubModelDesc modelDesc,
			IloOplModelDefinition def) throws IloDecisionException {
		boolean isSupportingReq = modelDesc.getModelProperties()
				.isSupportingRequirements();
		IloIssueReporter errorReporter = getReportHandler();

		IloDecisionException ex = null;
		for (IloGoalDesc goalDesc : modelDesc.getGoalsDesc().getGoals()) {
			goalDesc.setSupportingRequirements(isSupportingReq);
			// Reference goals get only the requirement flag; the lookup and all other settings are
			// skipped.
			if (goalDesc.isReference()) {
				continue;
			}
			String name = goalDesc.getName();
			IloOplElementDefinition elementDefinition = null;

			try {
				// Only names seen while reading are looked up; a lookup that throws leaves the
				// definition null, so that goal is also reported as unknown.
				if (_oplElementName.contains(name)) {
					elementDefinition = def.getElementDefinition(name);
				}
			} catch (Exception e2) {
				// Only the last such error is kept, and it is thrown after the loop, so every goal
				// is still processed first.
				ex = IloDecisionException.wrappedError(e2);
			}
			if (elementDefinition == null) {
				errorReporter.setProcessingContext(goalDesc.getLocalization());
				errorReporter.error(
						IloDecisionOplErrorMessage.UNKNOWN_DECISION_EXPR,
						new Object[] { name });
				errorReporter.setProcessingContext(null);
				continue;
			}

			if (elementDefinition.isDecisionExpression()) {
				IloOplDecisionExprDefinition exprDef = elementDefinition
						.asDecisionExpression();
				goalDesc.setIsInOplObjective(exprDef.isUsedInObjective());
				if (exprDef.isNonLinear()) {
					// Non-linear goals lose monitoring, goal constraints and bound finding only in
					// CPLEX models.
					if (def.isUsingCplex()) {
						goalDesc.setMonitored(Boolean.FALSE);
						goalDesc.setGoalConstraintEnabled(Boolean.FALSE);
						goalDesc.setFindGoalBoundEnabled(Boolean.FALSE);
					}
				}

				boolean isSafeDexpr = false;
				double numCoeff = 1.;
				// A coefficient such as "2.5" gives weight 2.5 and the expression's own minimize
				// flag; no coefficient gives weight 1 and uses isSimpleGoal; an unparsable one
				// gives weight 1 and always minimizes.
				String simpleGoalCoef = exprDef.getSimpleGoalCoef();
				if (simpleGoalCoef != null) {
					try {
						double d = Double.parseDouble(simpleGoalCoef);
						assert (d >= 0.);
						numCoeff = d;
						isSafeDexpr = true;
					} catch (NumberFormatException x) {
						System.err.println("Error parsing " + simpleGoalCoef
								+ ". Only numerical expression supported "
								+ "for the default weight of '" + name + "'.");
					}
				} else {
					isSafeDexpr = exprDef.isSimpleGoal();
				}

				goalDesc.setDefaultWeight(numCoeff);
				goalDesc.setIsMinimize(!isSafeDexpr
						|| exprDef.isSimpleGoalMinimize());

				/*
				 * Resolve the decision expressions used by this goal.
				 */

				Stack<IloOplDecisionExprDefinition> stack = new Stack<IloOplDecisionExprDefinition>();
				stack.push(exprDef);
				while (!stack.isEmpty()) {
					exprDef = stack.pop();
					IloOplDecisionExprDefinition[] subExpr = new IloOplDecisionExprDefinition[exprDef
							.getUsedDecisionExprCount()];
					for (int i = 0; i < subExpr.length; i++) {
						subExpr[i] = exprDef.getUsedDecisionExpr(i)
								.asDecisionExpression();
					}

				}
			}
		}
		if (ex != null) {
			throw ex;
		}
	}

	private void completeModelDefinition(IloSubModelDesc modelDesc,
			IloOplModelDefinition def) throws IloDecisionException {
		// CP models get algorithm type 2; other models keep the type they had.
		if (def.isUsingCP()) {
			// algorithm type used for CP models
			modelDesc.getModelProperties().getAlgorithmDesc()
					.setAlgoType(2);
		}

		modelDesc.getModelProperties().setModelWithObjective(def.hasObjective());
		completeOPLScriptDefinition(modelDesc, def);

	}
}
