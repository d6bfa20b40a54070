/*
 * Remote interface for the custom workflow assignment set.
 */
package cpc.workflow;

import psdi.workflow.WFAssignmentSetRemote;

public interface CustWFAssignmentSetRemote extends WFAssignmentSetRemote {
}
