/*
 * Captures the solve queue at one moment as task infos plus an idle service count. Waiting and
 * running counts are computed once in the constructor, and lookups match scenarios by persistent
 * ID.
 */
package ilog.odm.service.solvequeue;

import ilog.odm.datasvc.internal.IloScenario;

import java.util.List;

public class QueueContentSnapshot {
	public static final String COPYRIGHT_NOTICE = "Copyright Example Corp 2005,2012";

	private final int _countWaitingTasks;
	private final int _countRunningTasks;
	private final int _countIdleOptimizationServices;
	private final List<OptimTaskInfo> _infos;

	public QueueContentSnapshot(List<OptimTaskInfo> infos, int countIdleOptimizationServices) {
		_infos = infos;

		int countWaitingTasks = 0;
		int countRunningTasks = 0;

		// The counts are taken once here. The list is kept by reference, so later changes to it
		// are not reflected in the counts. A task whose state is null counts in neither total.
		for (OptimTaskInfo taskInfo : infos) {
			if (OptimTaskInfo.State.WAITING == taskInfo.getState()) {
				countWaitingTasks++;
			} else if (OptimTaskInfo.State.RUNNING == taskInfo.getState()) {
				countRunningTasks++;
			}
		}

		_countWaitingTasks = countWaitingTasks;
		_countIdleOptimizationServices = countIdleOptimizationServices;
		_countRunningTasks = countRunningTasks;
	}

	public int countIdleOptimizationServices() {
		return _countIdleOptimizationServices;
	}

	public int countWaitingTasks() {
		return _countWaitingTasks;
	}

	public int countTotalTasks() {
		return _countWaitingTasks + _countRunningTasks;
	}

	public OptimTaskInfo getTaskInfo(IloScenario sce) {
		for (OptimTaskInfo info : _infos) {
			// A linear scan that returns the first task whose scenario has the same persistent ID,
			// or null if none matches.
			if (areScenariosEqual(IloScenario.As.internal(info.getScenario()), sce)) {
				return info;
			}
		}
		return null;
	}

	public OptimTaskInfo[] getAllTasksInfo() {
		// Builds a new array on each call, so changing the array does not touch the stored list.
		return _infos.toArray(new OptimTaskInfo[] { });
	}

	public int countRunningTasks() {
		return _countRunningTasks;
	}


	private static boolean areScenariosEqual(IloScenario sc1, IloScenario sc2) {
		return sc1.getPersistentID().equals(sc2.getPersistentID());
	}
}
