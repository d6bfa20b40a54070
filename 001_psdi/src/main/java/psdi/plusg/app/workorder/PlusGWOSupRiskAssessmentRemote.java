/*
 * Remote interface for the risk-assessment record; it adds nothing to its stateless base.
 */
package psdi.plusg.app.workorder;

import com.ibm.tivoli.maximo.oilandgas.mbo.PlusGBasicStatelessMboRemote;

public interface PlusGWOSupRiskAssessmentRemote extends PlusGBasicStatelessMboRemote
{
}
