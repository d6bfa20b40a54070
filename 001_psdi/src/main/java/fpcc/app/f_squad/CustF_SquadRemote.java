/*
 * Remote interface for squad records, with no added members.
 */
package fpcc.app.f_squad;

import psdi.mbo.custapp.CustomMboRemote;

public interface CustF_SquadRemote extends CustomMboRemote
//---------------------------------------------------------
{
}
