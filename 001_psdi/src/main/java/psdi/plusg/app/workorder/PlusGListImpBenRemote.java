/*
 * Remote interface for PlusGListImpBen records; adds no members to MboRemote.
 */
package psdi.plusg.app.workorder;

import psdi.mbo.MboRemote;

public interface PlusGListImpBenRemote extends MboRemote
{
}
