/*
 * Stand-in for the maintenance host's remote interface of a workflow assignment record.
 */
package psdi.workflow;

import psdi.mbo.MboRemote;

public interface WFAssignmentRemote extends MboRemote
{
}
