/*
 * Holds one solve queue change, pairing the kind of change with the task info it concerns, in
 * final fields set at construction. toString prints both parts.
 */
package ilog.odm.service.solvequeue;

import java.io.Serializable;

public class QueueContentChangeEvent implements Serializable {
	public static final String COPYRIGHT_NOTICE = "Copyright Example Corp 2005,2012";
	private static final long serialVersionUID = 1L;

	public enum Type {
	 	TASK_ADDED,
	 	TASK_COMPLETED,
	 	TASK_CANCELLED,
	 	TASK_CANCELLED_BY_OTHER_USER
	}

	private final Type _type;
	private final OptimTaskInfo _taskInfo;

	public QueueContentChangeEvent(Type type, OptimTaskInfo info) {
		_type = type;
		_taskInfo = info;
	}

	public Type getType() {
		return _type;
	}

	public OptimTaskInfo getTaskInfo() {
		return _taskInfo;
	}

	@Override
	public String toString() {
		return "[type=" + getType() + ",taskInfo=" + getTaskInfo() + "]";
	}

}
