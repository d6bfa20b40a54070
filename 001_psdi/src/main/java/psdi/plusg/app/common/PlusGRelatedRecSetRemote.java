/*
 * Declares the remote set interface for related records, with string constants for shift log
 * relate levels and related record classes.
 */
package psdi.plusg.app.common;

import psdi.mbo.MboSetRemote;

public interface PlusGRelatedRecSetRemote extends MboSetRemote
{
	public String SHIFTLOG_RELATE_LEVEL_LOG = "PLUSGSHIFTLOG";
	public String SHIFTLOG_RELATE_LEVEL_ENTRY = "PLUSGSHFTLOGENTRY";

	public String RELATED_REC_CLASS_SHIFT_LOG = "PLUSGSHIFTLOG";
	public String RELATED_REC_CLASS_SHIFT_LOG_ENTRY = "PLUSGLOGENTRY";
}
