package ilog.odm.config.dpc;

/**
 * The task that searches the bounds of a goal.
 */
public interface IloFindGoalBoundsTaskConfig extends IloOdmeOplTaskConfig {
}
