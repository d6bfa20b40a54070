/*
 * Reacts to scenario lifecycle events from the data service for one optimization profile. On
 * creation, it fills in missing goal weights from the profile's defaults and saves, all under an
 * exclusive write lock. On migration and update, it reruns a rule-category updater built from the
 * profile's rule categories. On check, it acknowledges issues that sit on inactive rule rows and
 * then clears the issues report through its internal form. The profile and the updater are fixed
 * at construction and shared by every event.
 */
package ilog.odm.scenario;

import ilog.odm.datasvc.IloDataException;
import ilog.odm.datasvc.IloDataServiceListener;
import ilog.odm.datasvc.IloIssue;
import ilog.odm.datasvc.IloLock;
import ilog.odm.datasvc.IloRow;
import ilog.odm.datasvc.IloScenarioUpdater;
import ilog.odm.datasvc.IloTable;
import ilog.odm.datasvc.impl.IloIssuesReportImpl;
import ilog.odm.datasvc.IloLockable;
import ilog.odm.scenario.template.IloDecisionServiceProfile;
import ilog.odm.scenario.template.optim.IloGoalDesc;
import ilog.odm.scenario.template.optim.IloGoalsDesc;
import ilog.odm.scenario.template.rule.IloRuleCategories;
import ilog.odm.scenario.template.rule.IloRuleTemplate;
import ilog.odm.viewconfig.rules.IloDefaultRuleCategoriesScenarioUpdater;

import java.util.ArrayList;
import java.util.List;

public class IloDataServiceOptimListener implements IloDataServiceListener {

	private final IloDecisionServiceProfile _optimProfile;
	private final IloScenarioUpdater _rulesScenarioUpdater;

	public IloDataServiceOptimListener(IloDecisionServiceProfile optimProfile) {
		_optimProfile = optimProfile;
		// The updater is built once from the profile's rule categories and is reused by both
		// scenarioMigrated and scenarioUpdated.
		_rulesScenarioUpdater = new IloDefaultRuleCategoriesScenarioUpdater(_optimProfile.getRuleCategorySet());
	}

	@Override
	public void scenarioCreated(ilog.odm.datasvc.IloScenario scenario) throws IloDataException {
		IloLock lock = null;
		try {
			// The lock covers the whole read, default and save sequence. The finally block
			// releases it only if addLock returned, so a failing addLock never leads to
			// removeLock(null).
			lock = scenario.addLock(IloLockable.EXCLUSIVE_WRITE_LOCK);
			IloScenarioInput input = IloScenarioHelper.getScenarioInput(scenario);
			IloGoalsDesc goalSet = _optimProfile.getGoalSet();
			if (goalSet != null) {
				for (IloGoalDesc goalDesc : goalSet.getGoals()) {
					String goalName = goalDesc.getName();
					try {
						// This call only probes whether a weight is stored and discards the value.
						// An IllegalArgumentException means the goal has no weight yet.
						input.getGoalSettings().getGoalWeight(goalName);
					} catch (IllegalArgumentException e) {
						// Data not set: apply default
						Double dv = _optimProfile.getGoalDefaultWeight(goalName);
						// The profile's default weight is used, or 1.0 when the profile gives
						// none. For example, a goal with no stored weight and a null default gets
						// 1.0.
						input.setGoalWeight(goalName, (dv == null ? 1.0 : dv));
					}
				}
			}
			// Saving happens inside the try, so the exclusive lock is still held while the
			// scenario is written.
			scenario.save();
		} finally {
			if (lock != null)
				scenario.removeLock(lock);
		}
	}

	@Override
	public void scenarioMigrated(ilog.odm.datasvc.IloScenario scenario) throws IloDataException {
		try {
			// Every failure here, runtime ones included, is wrapped in an IloDataException with
			// the ErrorMigratingRules key and the original message as its single parameter.
			_rulesScenarioUpdater.updateScenario(ilog.odm.datasvc.internal.IloScenario.As.internal(scenario), null, null);
		} catch (Exception e) {
			throw new IloDataException("ilog.odm.datasvc.ErrorMigratingRules", new Object[] { e.getMessage() }, e);
		}
	}

	@Override
	public void scenarioUpdated(ilog.odm.datasvc.IloScenario scenario) throws IloDataException {
		try {
			// Unlike migration, IloDataException and RuntimeException propagate unchanged, and
			// only other checked exceptions are wrapped.
			_rulesScenarioUpdater.updateScenario(ilog.odm.datasvc.internal.IloScenario.As.internal(scenario), null, null);
		} catch (IloDataException e) {
			throw e;
		} catch (RuntimeException e) {
			throw e;
		} catch (Exception e) {
			throw new IloDataException(e.getMessage(), e);
		}

	}
	@Override
	public void scenarioChecked(ilog.odm.datasvc.IloScenario scenario) throws IloDataException {
		 List<IloIssue> issues = new ArrayList<IloIssue>();
		 IloRuleCategories ruleCategories = _optimProfile.getRuleCategorySet();
	        if (ruleCategories != null) {
		           List<IloRuleTemplate> templates = 
		        		   ruleCategories.getAllRuleTemplates();
		           for(IloTable table: scenario.getTables()){
		        	   for(IloRuleTemplate template: templates){
		        		   // A table matches when its id equals the string form of the template's
		        		   // instance table id. A table matching several templates is processed
		        		   // once per template.
		        		   if( table.getId().equals(template.getInstanceTableId().toString())){
		        			    // The null arguments leave the other filters open, so all issues
		        			    // reported for this table are fetched.
		        			    issues = scenario.getIssuesReport().getIssues(null, table, null);
		        			    for (IloIssue issue : issues) {
								  IloRow row = issue.getLocation().getRow(scenario);
								  // The template supplies the column index of the active flag.
								  // Issues on rows where it is false are acknowledged, and issues
								  // on active rows are left as they are.
								  boolean active = row.getBooleanValue(template.getActiveColIndex());
								  if (!active) {
									  // Acknowledge issues on inactive rules
									  issue.setAcknowledged(true);
								  }
								}
		        		   }
		        	   }
		           }
	        }
	  // This runs even when the profile has no rule categories.
	  IloIssuesReportImpl.asInternal(scenario.getIssuesReport()).clearReport(null, true);
	}
}
