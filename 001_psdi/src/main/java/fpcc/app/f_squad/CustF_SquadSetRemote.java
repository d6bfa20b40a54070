/*
 * Remote interface for the squad set, with no added members.
 */
package fpcc.app.f_squad;

import psdi.mbo.custapp.CustomMboSetRemote;

public interface CustF_SquadSetRemote extends CustomMboSetRemote
//---------------------------------------------------------------------
{
}
