/*
 * Remote interface for component and tool records, with no added members.
 */
package fpcc.app.f_womi;

import psdi.mbo.custapp.CustomMboRemote;

public interface CustF_WOMIRemote extends CustomMboRemote
//---------------------------------------------------------------------------
{
}
