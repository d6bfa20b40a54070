/*
 * Remote interface for the risk-assessment set; it declares nothing beyond MboSetRemote.
 */
package psdi.plusg.app.workorder;

import psdi.mbo.MboSetRemote;

public interface PlusGWOSupRiskAssessmentSetRemote extends MboSetRemote
{
}
