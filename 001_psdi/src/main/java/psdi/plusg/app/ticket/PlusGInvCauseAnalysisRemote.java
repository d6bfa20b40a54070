/*
 * Remote marker interface for cause-analysis records, adding no methods.
 */
package psdi.plusg.app.ticket;

import psdi.mbo.MboRemote;

public interface PlusGInvCauseAnalysisRemote extends MboRemote {
	
}
