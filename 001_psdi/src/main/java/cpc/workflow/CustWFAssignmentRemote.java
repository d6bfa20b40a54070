/*
 * Remote interface for the custom workflow assignment object.
 */
package cpc.workflow;

import psdi.workflow.WFAssignmentRemote;

public interface CustWFAssignmentRemote extends WFAssignmentRemote {
}
